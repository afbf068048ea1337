/*
 * Holds a request's data, app id and signature as three mutable strings with plain getters and
 * setters.
 */
package com.syverio.client.webapi.vo;

public class RequestInfo {

    private String data;
    private String xgAppId;
    private String sign;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getXgAppId() {
        return xgAppId;
    }

    public void setXgAppId(String xgAppId) {
        this.xgAppId = xgAppId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
