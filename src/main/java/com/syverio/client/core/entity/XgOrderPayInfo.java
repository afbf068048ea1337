/*
 * Holds one order record: the platform trade number, a creation time, a numeric id, and a PayInfo
 * flattened to a JSON string. setPayInfoStringFrom writes the PayInfo fields into that string
 * under fixed keys. getPayInfoObject parses the same keys back into a new PayInfo, so the two
 * methods must agree on every key name and value type. Only the string is kept, not the PayInfo
 * object itself.
 */
package com.syverio.client.core.entity;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.utils.JSONUtils;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONException;
import org.json.JSONObject;

public class XgOrderPayInfo {
    /**
     * Neither constructor sets this, so it stays 0 until setId is called.
     */
    private int id;
    //西瓜平台的订单号
    private String xgTradeNo;
    //创建时间
    private Long createTime;
    //PayInfo的序列化数据
    private String payInfoString;

    /**
     * Leaves every field at its default so that callers can fill the record through the setters.
     */
    public XgOrderPayInfo() {

    }

    /**
     * Serializes payInfo at construction, so later changes to that PayInfo object never reach the
     * stored string.
     */
    public XgOrderPayInfo(PayInfo payInfo, String xgTradeNo) {
        setPayInfoStringFrom(payInfo);
        this.xgTradeNo = xgTradeNo;
        this.createTime = createTime;
    }

    public String getXgTradeNo() {
        return xgTradeNo;
    }

    public void setXgTradeNo(String xgTradeNo) {
        this.xgTradeNo = xgTradeNo;
    }


    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }


    public String getPayInfoString() {
        return payInfoString;
    }

    public void setPayInfoString(String payInfoString) {
        this.payInfoString = payInfoString;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Builds a fresh JSONObject on each call, so any earlier string is fully replaced. org.json's
     * put removes the key when the value is null, so PayInfo fields that return null are left out
     * of the JSON rather than stored as null.
     */
    public void setPayInfoStringFrom(PayInfo payInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", payInfo.getUid());
            jsonObject.put("productId", payInfo.getProductId());
            jsonObject.put("productName", payInfo.getProductName());
            jsonObject.put("productDesc", payInfo.getProductDesc());
            jsonObject.put("productUnit", payInfo.getProductUnit());
            jsonObject.put("productUnitPrice", payInfo.getProductUnitPrice());
            jsonObject.put("productQuantity", payInfo.getProductQuantity());
            jsonObject.put("totalAmount", payInfo.getTotalAmount());
            jsonObject.put("payAmount", payInfo.getPayAmount());
            jsonObject.put("currencyName", payInfo.getCurrencyName());
            jsonObject.put("roleId", payInfo.getRoleId());
            jsonObject.put("roleName", payInfo.getRoleName());
            jsonObject.put("roleLevel", payInfo.getRoleLevel());
            jsonObject.put("roleVipLevel", payInfo.getRoleVipLevel());
            jsonObject.put("serverId", payInfo.getServerId());
            jsonObject.put("zoneId", payInfo.getZoneId());
            jsonObject.put("partyName", payInfo.getPartyName());
            jsonObject.put("virtualCurrencyBalance", payInfo.getVirtualCurrencyBalance());
            jsonObject.put("customInfo", payInfo.getCustomInfo());
            jsonObject.put("gameTradeNo", payInfo.getGameTradeNo());
            jsonObject.put("gameCallbackUrl", payInfo.getGameCallbackUrl());
            jsonObject.put("additionalParams", payInfo.getAdditionalParams());
        } catch (JSONException e) {
            e.printStackTrace();
            XGLog.e("setPayInfoStringFrom error ");
        }
        setPayInfoString(jsonObject.toString());
    }

    /**
     * The four amount fields are read as ints, matching how they were written.
     */
    public PayInfo getPayInfoObject() throws JSONException {
        // Throws JSONException when payInfoString is not JSON object text. Each key is read back
        // under the same name that setPayInfoStringFrom wrote, so renaming a key on only one side
        // loses that field.
        JSONObject jsonObject = new JSONObject(payInfoString);
        PayInfo payInfo = new PayInfo();
        payInfo.setUid(JSONUtils.getString(jsonObject, "uid"));
        payInfo.setProductId(JSONUtils.getString(jsonObject, "productId"));
        payInfo.setProductName(JSONUtils.getString(jsonObject, "productName"));
        payInfo.setProductDesc(JSONUtils.getString(jsonObject, "productDesc"));
        payInfo.setProductUnit(JSONUtils.getString(jsonObject, "productUnit"));
        payInfo.setProductUnitPrice(JSONUtils.getInt(jsonObject, "productUnitPrice"));
        payInfo.setProductQuantity(JSONUtils.getInt(jsonObject, "productQuantity"));
        payInfo.setTotalAmount(JSONUtils.getInt(jsonObject, "totalAmount"));
        payInfo.setPayAmount(JSONUtils.getInt(jsonObject, "payAmount"));
        payInfo.setCurrencyName(JSONUtils.getString(jsonObject, "currencyName"));
        payInfo.setRoleId(JSONUtils.getString(jsonObject, "roleId"));
        payInfo.setRoleName(JSONUtils.getString(jsonObject, "roleName"));
        payInfo.setRoleLevel(JSONUtils.getString(jsonObject, "roleLevel"));
        payInfo.setRoleVipLevel(JSONUtils.getString(jsonObject, "roleVipLevel"));
        payInfo.setServerId(JSONUtils.getString(jsonObject, "serverId"));
        payInfo.setZoneId(JSONUtils.getString(jsonObject, "zoneId"));
        payInfo.setPartyName(JSONUtils.getString(jsonObject, "partyName"));
        payInfo.setVirtualCurrencyBalance(JSONUtils.getString(jsonObject, "virtualCurrencyBalance"));
        payInfo.setCustomInfo(JSONUtils.getString(jsonObject, "customInfo"));
        payInfo.setGameTradeNo(JSONUtils.getString(jsonObject, "gameTradeNo"));
        payInfo.setGameCallbackUrl(JSONUtils.getString(jsonObject, "gameCallbackUrl"));
        payInfo.setAdditionalParams(JSONUtils.getString(jsonObject, "additionalParams"));
        return payInfo;
    }

}
