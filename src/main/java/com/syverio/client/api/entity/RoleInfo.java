/*
 * Holds one game role's account, identity, progress and location values as strings, filled by
 * parseJson from same-named JSON keys. Because levels and ages are text, comparing them needs an
 * explicit parse: as strings "10" sorts before "9". Only uid, roleId, zoneId and serverId have
 * setters, so code can point a parsed role at another account, role, server or zone but cannot
 * change its other values. toString prints every field, with "null" for the ones the JSON lacked.
 */
package com.syverio.client.api.entity;

import com.syverio.client.api.utils.JSONUtils;

import org.json.JSONObject;

/**
 * A game role as the game reports it; the levels and ages hold numeric text.
 */
public class RoleInfo {
	/**
	 * The JSON keys are the field names; a missing key leaves the field null.
	 */
	static public RoleInfo parseJson(JSONObject jo) {
		// Each key is read independently, so a partial JSON object gives a partly filled role.
		RoleInfo info = new RoleInfo();
		info.uid = JSONUtils.getString(jo, "uid");
		info.balance = JSONUtils.getString(jo, "balance");
		info.roleId = JSONUtils.getString(jo, "roleId");
		info.roleName = JSONUtils.getString(jo, "roleName");
		info.roleLevel = JSONUtils.getString(jo, "roleLevel");
		info.roleVipLevel = JSONUtils.getString(jo, "roleVipLevel");
		// roleCreateTime stays as the game sent it; nothing here parses or checks its format.
		info.roleCreateTime = JSONUtils.getString(jo, "roleCreateTime");
		info.roleFigure = JSONUtils.getString(jo, "roleFigure");
		info.zoneName = JSONUtils.getString(jo, "zoneName");
		info.zoneId = JSONUtils.getString(jo, "zoneId");
		info.roleType = JSONUtils.getString(jo, "roleType");
		info.serverName = JSONUtils.getString(jo, "serverName");
		info.serverId = JSONUtils.getString(jo, "serverId");
		info.gender = JSONUtils.getString(jo, "gender");
		info.ageInGame = JSONUtils.getString(jo, "ageInGame");
		info.accountAgeInGame = JSONUtils.getString(jo, "accountAgeInGame");
		// ext is kept as one opaque string; any structure inside it is not parsed here.
		info.ext = JSONUtils.getString(jo, "ext");
		info.partyName = JSONUtils.getString(jo, "partyName");
		return info;
	}

	// 账号ID
	private String uid;
	// 游戏币余额
	private String balance;
	// 角色ID
	private String roleId;
	// 角色名
	private String roleName;
	// 角色等级
	private String roleLevel;
	// VIP等级
	private String roleVipLevel;
	// 角色创建时间
	private String roleCreateTime;
	// 角色形象
	private String roleFigure;
	// 区名
	private String zoneName;
	// 区ID
	private String zoneId;
	// 角色类型
	private String roleType;
	// 服名
	private String serverName;
	// 服ID
	private String serverId;
	// 性别
	private String gender;
	// 游戏内年龄
	private String ageInGame;
	// 账号游戏内年龄
	private String accountAgeInGame;
	// 扩展信息
	private String ext;
	// 帮派名
	private String partyName;

	public String getUid() {
		return uid;
	}

	/**
	 * Setting uid changes only this object; nothing checks it against roleId or serverId.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getBalance() {
		return balance;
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

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getRoleVipLevel() {
		return roleVipLevel;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}

	public String getRoleFigure() {
		return roleFigure;
	}

	public String getZoneName() {
		return zoneName;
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

	public String getServerName() {
		return serverName;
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

	public String getAgeInGame() {
		return ageInGame;
	}

	public String getAccountAgeInGame() {
		return accountAgeInGame;
	}

	public String getExt() {
		return ext;
	}

	public String getPartyName() {
		return partyName;
	}

	/**
	 * Plain concatenation prints "null" for unset fields, so the output shows which keys were
	 * missing.
	 */
	@Override
	public String toString() {
		return "RoleInfo [uid=" + uid
				+ ", balance=" + balance
				+ ", roleId=" + roleId
				+ ", roleName=" + roleName
				+ ", roleLevel=" + roleLevel
				+ ", roleVipLevel=" + roleVipLevel
				+ ", roleCreateTime=" + roleCreateTime
				+ ", roleFigure=" + roleFigure
				+ ", zoneName=" + zoneName
				+ ", zoneId=" + zoneId
				+ ", roleType=" + roleType
				+ ", serverName=" + serverName
				+ ", serverId=" + serverId
				+ ", gender=" + gender
				+ ", ageInGame=" + ageInGame
				+ ", accountAgeInGame=" + accountAgeInGame
				+ ", ext=" + ext
				+ ", partyName=" + partyName + "]";
	}

}
