/*
 * Holds one payment as plain fields with no constructor logic and no validation, so every value
 * stays null or 0 until its setter runs, and the setters store whatever they get.
 */
package com.fenredor.data.client.whalesdk;

/**
 * Pay report; the same fields as the SDK's own PayInfo, which XGWhaleUtils copies in.
 */
public class PayInfo {
    /**
     * Getters exist for uid, product unit, pay amount, currency name, the role fields, server,
     * zone, party and trade number.
     */
    private String uid;
    private String productId;
    private String productName;
    private String productDesc;
    private String productUnit;
    /**
     * The four money and count fields are int; an unset one reads as 0, which cannot be told apart
     * from a real zero.
     */
    private int productUnitPrice;
    private int productQuantity;
    private int totalAmount;
    /**
     * payAmount sits beside totalAmount with no rule tying them, and nothing here checks that one
     * matches or stays below the other.
     */
    private int payAmount;
    private String currencyName;
    /**
     * Role and server identity is all text, levels included, so a level such as "10" is stored as
     * a string and is not parsed.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVipLevel;
    private String serverId;
    private String zoneId;
    private String partyName;
    /**
     * Kept as a string, unlike the int amounts above, so any number format passes through
     * unchanged.
     */
    private String virtualCurrencyBalance;
    private String customInfo;
    /**
     * getGameTradeNo returns this exactly as set, and nothing checks its format or uniqueness.
     */
    private String gameTradeNo;
    private String gameCallbackUrl;
    private String additionalParams;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * productId, productName, productDesc, the unit price, quantity, total, balance, custom info,
     * callback URL and additional params have setters but no getters in this class.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public void setProductUnitPrice(int productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setVirtualCurrencyBalance(String virtualCurrencyBalance) {
        this.virtualCurrencyBalance = virtualCurrencyBalance;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public void setGameCallbackUrl(String gameCallbackUrl) {
        this.gameCallbackUrl = gameCallbackUrl;
    }

    public void setAdditionalParams(String additionalParams) {
        this.additionalParams = additionalParams;
    }
}
