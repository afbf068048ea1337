/*
 * Holds a purchase's data string and signature, optionally with role info and a plan id, and
 * writes them out as JSON text built by joining strings.
 */
package com.syverio.pay.google.entity;

import com.syverio.client.api.entity.RoleInfo;

public class ConsumeInfo {
    private String purchaseData;
    private String signature;

    private RoleInfo roleInfo;

    /**
     * Defaults to empty, and planId appears in the output only when roleInfo is set.
     */
    private String planId = "";

    public ConsumeInfo(String purchaseData, String signature) {
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public ConsumeInfo(String purchaseData, String signature, RoleInfo roleInfo, String planId) {
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.roleInfo = roleInfo;
        this.planId = planId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String toJsonStr() {
        String jsonStr;
        // With role info, the JSON carries the two purchase fields plus roleId, uid, zoneId,
        // serverId and planId. Without it, the JSON carries only the two purchase fields.
        if (roleInfo != null) {
            // Double quotes in purchaseData get a backslash so the nested JSON stays one string
            // value, so {"a":1} is written as {\"a\":1}. The signature and role values are
            // inserted unchanged.
            jsonStr = "{\"INAPP_PURCHASE_DATA\":\"" + purchaseData.replace("\"", "\\\"")
                    + "\",\"INAPP_DATA_SIGNATURE\":\"" + signature + "\""
                    + ",\"roleId\":\"" + roleInfo.getRoleId()
                    + "\",\"uid\":\"" + roleInfo.getUid()
                    + "\",\"zoneId\":\"" + roleInfo.getZoneId()
                    + "\",\"serverId\":\"" + roleInfo.getServerId()
                    + "\",\"planId\":\"" + planId + "\"}";
        } else {
            jsonStr = "{\"INAPP_PURCHASE_DATA\":\"" + purchaseData.replace("\"", "\\\"")
                    + "\",\"INAPP_DATA_SIGNATURE\":\"" + signature + "\"}";
        }
        return jsonStr;
    }
}
