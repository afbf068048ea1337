/*
 * Game-side analytics hooks covering role milestones, payments, announcements, virtual currency,
 * fun codes, missions, pushes and load stages. Most take plain values, while the role and payment
 * hooks take RoleInfo, PayInfo or PushInfo entities.
 */
package com.syverio.client.api;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.RoleInfo;

import org.json.JSONObject;

public interface IDataMonitor {

	public void onEnterGame(RoleInfo roleInfo);
	public void onCreateRole(RoleInfo roleInfo);
	public void onRoleLevelup(RoleInfo roleInfo);
	/**
	 * Kept only for compatibility; the overload below takes the same event data without a
	 * RoleInfo.
	 */
	@Deprecated
	public void onEvent(RoleInfo roleInfo, String eventId, String label, int acc, JSONObject customKV);
	/**
	 * customKV carries extra key/value pairs alongside the fixed eventId, label and acc count.
	 */
	public void onEvent(String eventId, String label, int acc, JSONObject customKV);
	public void onPayFinish(PayInfo payInfo);
	public void onOpenAnnouncement();
	public void onCloseAnnouncement();
	/**
	 * Amounts are ints, so fractional real-currency values cannot be passed.
	 */
	public void onVirtualCurrencyPurchase(int inAppCurrencyAmount, String virtualCurrencyType, int realCurrencyAmount, String paymentMethod);
	public void onVirtualCurrencyReward(int inAppCurrencyAmount, String virtualCurrencyType, int virtualCurrencyBalance, String reason, String item, String source);
    public void onVirtualCurrencyConsume(int inAppCurrencyAmount, String virtualCurrencyType, int itemAmount, String item, int virtualCurrencyBalance, String source);
	public void onPrivateFunCodeUse(String rightsType, String activityId, String serverId, String groupId);
	public void onPublicFunCodeUse(String rightsType, String activityId, String serverId, String groupId);
	/**
	 * Takes a single string key/value pair per call.
	 */
	public void addCommonAttribute(String key, String value);
	/**
	 * The begin, fail and success hooks share one parameter list; isOnline and isSuccess are ints
	 * rather than booleans.
	 */
	public void onMissionBegin(String missionId, String missionType, int isOnline, int isSuccess);
	public void onMissionFail(String missionId, String missionType, int isOnline, int isSuccess);
	public void onMissionSuccess(String missionId, String missionType, int isOnline, int isSuccess);
	public void onNewUserMission();
	public void onPushMessage(PushInfo pushInfo);
	public void onGameLoadConfig();
	public void onGameLoadResource();
}
