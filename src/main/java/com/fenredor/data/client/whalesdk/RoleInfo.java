/*
 * Holds a game role's details as text fields for the data reports, every one a String, including
 * levels, times, ages and balance. It does not extend BaseInfo, so its ext is a single string
 * rather than a map, and nothing here parses or checks it.
 */
package com.fenredor.data.client.whalesdk;

/**
 * Role of the data reports; ext is the text of a JSON object.
 */
public class RoleInfo {
    private String uid;
    /**
     * balance and roleCreateTime have setters but no getters here, so this class offers no way to
     * read them back.
     */
    private String balance;
    private String roleId;
    private String roleName;
    /**
     * Levels are strings, so "10" is kept as text and is never converted to a number here.
     */
    private String roleLevel;
    private String roleVipLevel;
    /**
     * Creation time is text with no format imposed, and a setter call stores it unchanged.
     */
    private String roleCreateTime;
    private String roleFigure;
    private String zoneName;
    private String zoneId;
    private String roleType;
    private String serverName;
    /**
     * serverId and zoneId sit beside their names, and nothing keeps an id and its name in step.
     */
    private String serverId;
    private String gender;
    /**
     * ageInGame and accountAgeInGame are separate texts with no rule relating them.
     */
    private String ageInGame;
    private String accountAgeInGame;
    /**
     * Stored as given; text that is not valid JSON is accepted and kept as it is.
     */
    private String ext;
    private String partyName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBalance(String balance) {
        this.balance = balance;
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

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleFigure() {
        return roleFigure;
    }

    public void setRoleFigure(String roleFigure) {
        this.roleFigure = roleFigure;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAgeInGame() {
        return ageInGame;
    }

    public void setAgeInGame(String ageInGame) {
        this.ageInGame = ageInGame;
    }

    public String getAccountAgeInGame() {
        return accountAgeInGame;
    }

    public void setAccountAgeInGame(String accountAgeInGame) {
        this.accountAgeInGame = accountAgeInGame;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }
}
