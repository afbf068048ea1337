/*
 * Holds one push message record as seven text fields, each with a plain getter and setter; nothing
 * is parsed, checked or defaulted, so unset fields read as null.
 */
package com.fenredor.data.client.whalesdk;

/**
 * Push message report.
 */
public class PushInfo {
    private String msgId;
    private String process;
    private String msgType;
    private String afterOpen;
    /**
     * Stored exactly as given, with no length or format check on the token.
     */
    private String deviceToken;
    private String alias;
    /**
     * alias and aliasType have independent setters, and nothing keeps them set together.
     */
    private String aliasType;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getAfterOpen() {
        return afterOpen;
    }

    public void setAfterOpen(String afterOpen) {
        this.afterOpen = afterOpen;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAliasType() {
        return aliasType;
    }

    public void setAliasType(String aliasType) {
        this.aliasType = aliasType;
    }
}
