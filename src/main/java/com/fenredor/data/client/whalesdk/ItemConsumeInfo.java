/*
 * Describes an item being used up, adding the consumption channel and its type to the item fields
 * kept by ItemInfo; IWhaleSDK.onItemConsume receives it.
 */
package com.fenredor.data.client.whalesdk;

public class ItemConsumeInfo extends ItemInfo {
    private String consumeChannel; //物品消耗渠道
    private String consumeChannelType; //物品消耗类型

    public ItemConsumeInfo() {
    }

    public ItemConsumeInfo(int itemId, String itemName, String itemType, int itemCount, String consumeChannel, String consumeChannelType) {
        // Item ID, name, type and count go to the ItemInfo constructor, so this class stores only
        // the two consumption-channel strings.
        super(itemId, itemName, itemType, itemCount);
        this.consumeChannel = consumeChannel;
        this.consumeChannelType = consumeChannelType;
    }

    public String getConsumeChannel() {
        return consumeChannel;
    }

    public void setConsumeChannel(String consumeChannel) {
        this.consumeChannel = consumeChannel;
    }

    public String getConsumeChannelType() {
        return consumeChannelType;
    }

    public void setConsumeChannelType(String consumeChannelType) {
        this.consumeChannelType = consumeChannelType;
    }
}
