/*
 * Describes one payment request: the buyer's uid, the product, the amount and currency, the game
 * role and server it belongs to, and the game's own trade number and callback URL. parseJson fills
 * a new instance from a JSONObject through JSONUtils, reading most values as strings, payAmount as
 * an int and fromScanQrCode as a boolean. Callers can then change or add values through the
 * setters, and toString prints them on one bracketed line. The product unit, unit price, quantity
 * and total amount are not read from JSON, so only their setters change them.
 */
package com.syverio.client.api.entity;

import com.syverio.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class PayInfo {

    /**
     * Every setter here runs exactly once, so a key missing from jo stores whatever the JSONUtils
     * helper returns for it rather than keeping the field's initializer.
     */
    static public PayInfo parseJson(JSONObject jo){
        PayInfo info=new PayInfo();
        info.setUid(JSONUtils.getString(jo, "uid"));
        info.setProductId(JSONUtils.getString(jo, "productId"));
        info.setProductName(JSONUtils.getString(jo, "productName"));
        info.setProductDesc(JSONUtils.getString(jo, "productDesc"));
        // payAmount is the only integer taken from JSON; role levels, the VIP level and the
        // currency balance stay strings even when they hold numbers.
        info.setPayAmount(JSONUtils.getInt(jo, "payAmount"));
        info.setCurrencyName(JSONUtils.getString(jo, "currencyName"));
        info.setRoleId(JSONUtils.getString(jo, "roleId"));
        info.setRoleName(JSONUtils.getString(jo, "roleName"));
        info.setRoleLevel(JSONUtils.getString(jo, "roleLevel"));
        info.setRoleVipLevel(JSONUtils.getString(jo, "roleVipLevel"));
        info.setServerId(JSONUtils.getString(jo, "serverId"));
        info.setZoneId(JSONUtils.getString(jo, "zoneId"));
        info.setPartyName(JSONUtils.getString(jo, "partyName"));
        info.setVirtualCurrencyBalance(JSONUtils.getString(jo, "virtualCurrencyBalance"));
        info.setCustomInfo(JSONUtils.getString(jo, "customInfo"));
        info.setGameTradeNo(JSONUtils.getString(jo, "gameTradeNo"));
        info.setGameCallbackUrl(JSONUtils.getString(jo, "gameCallbackUrl"));
        info.setAdditionalParams(JSONUtils.getString(jo, "additionalParams"));
        // Replaces the false initializer with getBoolean's result, so that default only applies to
        // instances built with new and filled through setters.
        info.setFromScanQrCode(JSONUtils.getBoolean(jo, "fromScanQrCode"));
        return info;
    }

    private String uid;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * productUnit, productUnitPrice, productQuantity and totalAmount are untouched by parseJson;
     * they keep null, 0, 1 and 0 unless a caller sets them.
     */
    private String productUnit;
    private int productUnitPrice;
    /**
     * Starts at 1 rather than 0; nothing in this class derives totalAmount from unit price times
     * quantity, so totalAmount changes only through its own setter.
     */
    private int productQuantity = 1;
    private int totalAmount;
    /**
     * Filled from the payAmount key and independent of totalAmount; no unit conversion happens in
     * this class.
     */
    private int payAmount;
    private String currencyName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVipLevel;
    private String serverId;
    private String zoneId; // 分区ID
    private String partyName;
    /**
     * Kept as a string, so parseJson does no numeric parsing or validation on it.
     */
    private String virtualCurrencyBalance;
    private String customInfo;
    private String gameTradeNo;
    private String gameCallbackUrl;
    private String additionalParams;
    private boolean fromScanQrCode = false;
    
    public String getAdditionalParams() {
        return additionalParams;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public String getGameCallbackUrl() {
        return gameCallbackUrl;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public int getProductUnitPrice() {
        return productUnitPrice;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public String getUid() {
        return uid;
    }

    public String getVirtualCurrencyBalance() {
        return virtualCurrencyBalance;
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean isFromScanQrCode() {
        return fromScanQrCode;
    }

    public void setAdditionalParams(String additionalParams) {
        this.additionalParams = additionalParams;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setFromScanQrCode(boolean fromScanQrCode) {
        this.fromScanQrCode = fromScanQrCode;
    }

    public void setGameCallbackUrl(String gameCallbackUrl) {
        this.gameCallbackUrl = gameCallbackUrl;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * No range check: zero or negative amounts are stored as given.
     */
    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Accepts any int, including zero or negative, and does not recompute totalAmount.
     */
    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public void setProductUnitPrice(int productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVirtualCurrencyBalance(String virtualCurrencyBalance) {
        this.virtualCurrencyBalance = virtualCurrencyBalance;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public String toString() {
        // Fields are joined by commas without spaces, unlike the other entity classes here;
        // fromScanQrCode does not appear, so two instances that differ only in that flag print
        // identically.
        return "PayInfo [uid=" + uid + ",productId=" + productId
                + ",productName=" + productName + ",productDesc="
                + productDesc + ",productUnit=" + productUnit
                + ",productUnitPrice=" + productUnitPrice
                + ",productQuantity=" + productQuantity + ",totalAmount="
                + totalAmount + ",payAmount=" + payAmount
                + ",currencyName=" + currencyName
                + ",roleId=" + roleId + ",roleName=" + roleName
                + ",roleLevel=" + roleLevel + ",roleVipLevel=" + roleVipLevel
                + ",serverId=" + serverId + ",zoneId=" + zoneId
                + ",partyName=" + partyName
                + ",virtualCurrencyBalance=" + virtualCurrencyBalance
                + ",customInfo=" + customInfo + ",gameTradeNo=" + gameTradeNo 
                + ",gameCallbackUrl=" + gameCallbackUrl
                + ",additionalParams=" + additionalParams
                + "]";
    }
}
