package com.fenredor.data.client.whalesdk;

/**
 * Currency spent on an item; adds the item bought to the base amount, order number, type and
 * balance.
 */
public class VirtualCurrencyConsumeInfo extends VirtualCurrencyInfo {
    private String itemName; //物品名称
    private int itemNum; //物品数量
    private String itemType; //物品类型

    /**
     * Leaves every field at its default: null for text and 0 for numbers.
     */
    public VirtualCurrencyConsumeInfo() {

    }

    public VirtualCurrencyConsumeInfo(int amount, String gameTradeNo, String virtualCurrencyType, int virtualCurrencyTotal, String itemName, int itemNum, String itemType) {
        // The amount, order number, currency type and total stay in VirtualCurrencyInfo; only the
        // item fields live here.
        super(amount, gameTradeNo, virtualCurrencyType, virtualCurrencyTotal);
        this.itemName = itemName;
        this.itemNum = itemNum;
        this.itemType = itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemNum() {
        return itemNum;
    }

    public String getItemType() {
        return itemType;
    }
}
