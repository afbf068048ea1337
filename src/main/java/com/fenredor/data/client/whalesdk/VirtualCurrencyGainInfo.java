/*
 * Describes virtual currency gained, extending VirtualCurrencyInfo with the channel it came from
 * and that channel's type; IWhaleSDK.onVirtualCurrencyGain receives it.
 */
package com.fenredor.data.client.whalesdk;

public class VirtualCurrencyGainInfo extends VirtualCurrencyInfo {
    private String gainChannel;
    private String gainChannelType;

    public VirtualCurrencyGainInfo() {

    }

    public VirtualCurrencyGainInfo(int amount, String gameTradeNo, String virtualCurrencyType, int virtualCurrencyTotal, String gainChannel, String gainChannelType) {
        // Amount, order number, currency type and balance are stored by VirtualCurrencyInfo, and
        // only the two channel strings live here.
        super(amount, gameTradeNo, virtualCurrencyType, virtualCurrencyTotal);
        this.gainChannel = gainChannel;
        this.gainChannelType = gainChannelType;
    }

    public String getGainChannel() {
        return gainChannel;
    }

    public void setGainChannel(String gainChannel) {
        this.gainChannel = gainChannel;
    }

    public String getGainChannelType() {
        return gainChannelType;
    }

    public void setGainChannelType(String gainChannelType) {
        this.gainChannelType = gainChannelType;
    }

}
