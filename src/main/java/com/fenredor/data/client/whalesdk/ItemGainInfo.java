/*
 * Describes an item being obtained, adding the gain channel and its type to the item fields kept
 * by ItemInfo; IWhaleSDK.onItemGain receives it.
 */
package com.fenredor.data.client.whalesdk;

public class ItemGainInfo extends ItemInfo {
    private String gainChannel; //物品获得渠道
    private String gainChannelType; //物品获得类型

    public ItemGainInfo() {
    }

    public ItemGainInfo(int itemId, String itemName, String itemType, int itemCount, String gainChannel, String gainChannelType) {
        // The first four arguments are handed to the ItemInfo constructor, and only the
        // gain-channel strings are kept here.
        super(itemId, itemName, itemType, itemCount);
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
