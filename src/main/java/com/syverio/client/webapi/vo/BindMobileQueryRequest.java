/*
 * Plain bean of three String fields: app id, uid and mobile. Each is read and written only through
 * its getter and setter, with no checks, so an unset field stays null.
 */
package com.syverio.client.webapi.vo;

public class BindMobileQueryRequest {

    private String appId;
    private String uid;
    private String mobile;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
