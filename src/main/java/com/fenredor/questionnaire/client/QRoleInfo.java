/*
 * Process-wide mutable bag of role attributes: setters overwrite fields and values persist until
 * set again, so a field not set for the current role keeps the previous value, or null or 0 if
 * never set. Only the mission id, mission name and ext can be read back through getters; the other
 * fields are reachable only reflectively, where their declared names become keys, as in
 * JSONUtil.toJsonValue.
 */
package com.fenredor.questionnaire.client;

/**
 * The role the questionnaire is asked for; one shared instance, filled before each refresh and
 * sent (as the fields below) with the refresh request and the questionnaire URL.
 */
public class QRoleInfo {
	/**
	 * Static, so a reflective walk over declared non-static fields such as JSONUtil.toJsonValue
	 * skips it and does not recurse into the instance.
	 */
	public static final QRoleInfo instance = new QRoleInfo();

	private String account;
	private String roleId;
	private String gender;
	private String partyName;
	private int roleLevel;
	private String roleName;
	private String roleType;
	private int roleVipLevel;
	private String serverId;
	private String serverName;
	private String zoneId;
	private String zoneName;
	private String roleFigure;
	private int ageInGame;
	private int accountAgeInGame;
	private String missionId;
	private String missionName;
	private String questId;
	private String questName;
	private String ext;

	/**
	 * Private, so instance is the only object of this type; there is no reset, and fields are
	 * overwritten but never cleared.
	 */
	private QRoleInfo() {
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public void setRoleVipLevel(int roleVipLevel) {
		this.roleVipLevel = roleVipLevel;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public void setRoleFigure(String roleFigure) {
		this.roleFigure = roleFigure;
	}

	public void setAgeInGame(int ageInGame) {
		this.ageInGame = ageInGame;
	}

	public void setAccountAgeInGame(int accountAgeInGame) {
		this.accountAgeInGame = accountAgeInGame;
	}

	public String getMissionId() {
		return missionId;
	}

	public void setMissionId(String missionId) {
		this.missionId = missionId;
	}

	public String getMissionName() {
		return missionName;
	}

	public void setMissionName(String missionName) {
		this.missionName = missionName;
	}

	public void setQuestId(String questId) {
		this.questId = questId;
	}

	public void setQuestName(String questName) {
		this.questName = questName;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
}
