/*
 * Mutable record of one purchase, passed to the adapter's purchase callback: product identity,
 * quantity, channel, currency, total price and outcome. String fields start empty, number and
 * totalPrice start at 0, and success starts false. The full constructor copies every argument as
 * given.
 */
package com.fenredor.data.client.whalesdk.impl.media;

public class MediaPurchaseInfo {
    public String productType = "";
    public String productName = "";
    public String productId = "";
    public int number = 0;
    public String channel = "";
    public String currency = "";
    /**
     * Whole-number amount; no unit is fixed here, so the caller and the adapter must use the same
     * one.
     */
    public int totalPrice = 0;
    public boolean success = false;

    public MediaPurchaseInfo() {
    }

    public MediaPurchaseInfo(String productType, String productName, String productId, int number, String channel, String currency, int totalPrice, boolean success) {
        super();
        this.productType = productType;
        this.productName = productName;
        this.productId = productId;
        this.number = number;
        this.channel = channel;
        this.currency = currency;
        this.totalPrice = totalPrice;
        this.success = success;
    }

}
