/*
 * Request bean naming the mobile number, the user, the role (server, zone, role id and name), the
 * app, channel and device, and a timestamp. BindMobileRequest extends it, so both requests share
 * these fields. Getters and setters only pass references through, and nothing is filled in by
 * default, so each field is null until set.
 */
package com.syverio.client.webapi.vo;

public class SmsCaptchaRequest {

    private String mobile;
    private String uid;
    private String serverId;
    private String zoneId;
    private String roleId;
    private String roleName;
    private String xgAppId;
    private String channelId;
    private String deviceId;
    /**
     * Left null unless set; RequestUtils.getTs returns a fourteen-digit yyyyMMddHHmmss string in
     * the default time zone that can be stored here.
     */
    private String ts;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getXgAppId() {
        return xgAppId;
    }

    public void setXgAppId(String xgAppId) {
        this.xgAppId = xgAppId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
