/*
 * Records one virtual currency movement (how much, which currency, the game order it belongs to
 * and the current balance). IWhaleSDK.onVirtualCurrencyGainForPurchased takes it directly, and
 * VirtualCurrencyGainInfo builds on it.
 */
package com.fenredor.data.client.whalesdk;

public class VirtualCurrencyInfo extends BaseInfo {
    /**
     * The class never derives amount and virtualCurrencyTotal from each other. Gaining 50 with a
     * prior balance of 100 means the caller passes 50 and 150.
     */
    private int amount; //虚拟币数量
    private String gameTradeNo; //游戏订单号
    private String virtualCurrencyType; //虚拟币类型
    private int virtualCurrencyTotal; //虚拟币当前余额

    /**
     * Fields stay null or 0 until set, and nothing checks that any were filled before the object
     * is passed on.
     */
    public VirtualCurrencyInfo() {

    }

    public VirtualCurrencyInfo(int amount, String gameTradeNo, String virtualCurrencyType, int virtualCurrencyTotal) {
        this.amount = amount;
        this.gameTradeNo = gameTradeNo;
        this.virtualCurrencyType = virtualCurrencyType;
        this.virtualCurrencyTotal = virtualCurrencyTotal;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getVirtualCurrencyType() {
        return virtualCurrencyType;
    }

    public void setVirtualCurrencyType(String virtualCurrencyType) {
        this.virtualCurrencyType = virtualCurrencyType;
    }

    public int getVirtualCurrencyTotal() {
        return virtualCurrencyTotal;
    }

    public void setVirtualCurrencyTotal(int virtualCurrencyTotal) {
        this.virtualCurrencyTotal = virtualCurrencyTotal;
    }
}
