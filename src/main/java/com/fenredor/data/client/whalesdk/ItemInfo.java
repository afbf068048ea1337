/*
 * Holds one item change record built through either constructor; the no-argument form leaves every
 * field at zero or null for the setters to fill.
 */
package com.fenredor.data.client.whalesdk;

/**
 * Item record; itemCount from the constructor is the amount of this change.
 */
public class ItemInfo extends BaseInfo {
    private int itemId; //物品ID
    private String itemName; //物品名称
    private String itemType; //物品类型
    private int amount; //物品变化数量
    private int itemTotal; //物品当前总数

    public ItemInfo() {
    }

    /**
     * itemTotal is not set here, so it stays 0 until setItemTotal is called; itemId has no getter
     * in this class.
     */
    public ItemInfo(int itemId, String itemName, String itemType, int itemCount) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemType = itemType;
        this.amount = itemCount;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemType() {
        return itemType;
    }

    public int getItemTotal() {
        return itemTotal;
    }

    public void setItemTotal(int itemTotal) {
        this.itemTotal = itemTotal;
    }
}
