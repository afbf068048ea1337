/*
 * Holds a mobile number and the account, server, zone and role it is bound to, all as plain
 * strings. Instances come from parseJson, which reads each field from the JSON key of the same
 * name, or from the constructor followed by the setters. Nothing here checks that any field is set
 * or well formed.
 */
package com.syverio.client.api.entity;

import com.syverio.client.api.utils.JSONUtils;

import org.json.JSONObject;

/**
 * The mobile number to bind and the role it is bound for.
 */
public class BindMobileInfo {
	/**
	 * The JSON keys are the field names; a missing key leaves the field null.
	 */
	static public BindMobileInfo parseJson(JSONObject jo) {
		// Fields are assigned directly rather than through the setters, so parsing is one pass
		// with no side effects.
		BindMobileInfo info = new BindMobileInfo();
		info.mobile = JSONUtils.getString(jo, "mobile");
		info.uid = JSONUtils.getString(jo, "uid");
		info.serverId = JSONUtils.getString(jo, "serverId");
		info.zoneId = JSONUtils.getString(jo, "zoneId");
		info.roleId = JSONUtils.getString(jo, "roleId");
		info.roleName = JSONUtils.getString(jo, "roleName");
		return info;
	}

	/**
	 * All six fields start null and stay null until parseJson or a setter fills them.
	 */
	private String mobile;
	private String uid;
	private String serverId;
	private String zoneId;
	private String roleId;
	private String roleName;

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

}
