/*
 * Contract for a component that receives the SDK's user, pay and exit callbacks, along with
 * Application and Activity lifecycle hooks and game analytics events such as missions, roles,
 * fun-code use and virtual currency. No method has a body, so an implementer must supply all of
 * them, and each lifecycle hook is forwarded from the matching host callback.
 */
package com.syverio.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.RoleInfo;

import org.json.JSONObject;

public interface XGDataMonitor extends  UserCallBack, PayCallBack, ExitCallBack{


	/**
	 * 在Application的attachBaseContext中调用
	 */
	public abstract void onApplicationAttachBaseContext(Context context);

	/**
	 * 在Application的onCreate中调用
	 */
	public abstract void onApplicationCreate(Context context);

	/**
	 * 在Activity的onCreate中执行
	 * @param activity
	 */
	public abstract void onCreate(Activity activity);

	/**
	 * 在Activity的onNewIntent中调用
	 */
	public abstract void onNewIntent(Activity activity,Intent intent);

	/**
	 * 在Activity的onStart中调用
	 */
	public abstract void onStart(Activity activity);

	/**
	 * 在Activity的onPause中调用
	 */
	public abstract void onPause(Activity activity);

	/**
	 * 在Activity的onRestart中调用
	 */
	public abstract void onRestart(Activity activity);

	/**
	 * 在Activity的onResume中调用
	 */
	public abstract void onResume(Activity activity);

	/**
	 * 在Activity的onStop中调用
	 */
	public abstract void onStop(Activity activity);

	/**
	 * 在Activity的onDestroy中调用
	 */
	public abstract void onDestroy(Activity activity);

	/**
	 * These game-loading milestones take no arguments, so the call itself marks that the stage was
	 * reached.
	 */
	public  void onGameLoadConfig();

	public  void onGameLoadResource();

	public  void setPingServer(String url);

	public  void onOpenAnnouncement();

	public  void onCloseAnnouncement();

	/**
	 * Private and public fun-code use share one parameter list, so only the method name tells the
	 * implementer which kind was used.
	 */
	public  void onPrivateFunCodeUse(RoleInfo roleInfo, String funCode, String funCodeLastUseTime,
									 String price, String extData);

	public  void onPublicFunCodeUse(RoleInfo roleInfo, String funCode,
									String funCodeLastUseTime, String price, String extData);

	/**
	 * The onVirtal... names differ in spelling from the onVirtual... methods, so each overload is
	 * matched by its exact name and parameter list.
	 */
	public  void onVirtalCurrencyConsume(RoleInfo userInfo, String itemId, int amount,
										 String extData);

	public  void onVirtalCurrencyPurchase(RoleInfo userInfo, int amount,
										  String currencyId);

	/**
	 * This overload adds a channel name; both variants are separate abstract methods, and each
	 * needs its own implementation.
	 */
	public  void onVirtalCurrencyPurchase(RoleInfo userInfo, int amount,
										  String currencyId, String channelName);

	public  void onRoleLevelUp(RoleInfo userInfo, String levelId);

	public  void onEvent(RoleInfo roleInfo, String eventid, String eventName,
						 int count, JSONObject attributes);

	public  void onVirtualCurrencyReward(RoleInfo userInfo, String currencyId, int amount,
										 String reasonId, String extData);

	/**
	 * Callers choose among the three onVirtualCurrencyReward overloads by argument types; this one
	 * carries stage data, with stageNumber as a String.
	 */
	public  void onVirtualCurrencyReward(RoleInfo userInfo, int amount, String sourceType,
										 int stage, String isReceived, String stageNumber,
										 String extData);

	public  void onVirtualCurrencyConsume(RoleInfo userInfo, int amount, String sourceType,
										  int stage, String isReceived, int stageNumber, String extData);

	public  void onMissionBegin(RoleInfo userInfo, String missionName,
								String missionType, String extData);

	public  void onMissionFail(RoleInfo userInfo, String missionName,
							   String missionType, String extData);

	public  void onMissionSuccess(RoleInfo userInfo, String missionName,
								  String missionType, String extData);

	/**
	 * These mission overloads add a numeric theme id and stage to the name, type and extData of
	 * the three above.
	 */
	public  void onMissionBegin(RoleInfo userInfo, String missionName,
								String missionType, int missionThemeId, int missionStage, String extData);

	public  void onMissionFail(RoleInfo userInfo, String missionName, String missionType,
							   int missionThemeId, int missionStage, String extData);

	public  void onMissionSuccess(RoleInfo userInfo, String missionName,
								  String missionType, int missionThemeId, int missionStage, String extData);

	public   void onNewUserMission(RoleInfo userInfo);

	public  void onEnterGame(RoleInfo userInfo, String auther);

	public  void onCreateRole(RoleInfo userInfo, String server);

	/**
	 * onPayFinish gets only the PayInfo, while onPay below also receives an Activity and a result
	 * string.
	 */
	public void onPayFinish(PayInfo payInfo);

	public  void onVirtualCurrencyReward(RoleInfo userInfo, String currencyId,
										 int reward, String reasonId);

	public  void onVirtualCurrencyPurchase(RoleInfo userinfo, int amount, String pay_mode,
										   int paid_amount, String currency_type_bought);

	public abstract void addCommonAttribute(String key, String value);

	/**
	 *统计设备信息
	 */
	public abstract void  initDeviceInfo(Context context);

	/**
	 * login, logout and onPay receive their outcome as a string together with an Activity.
	 */
	public void login(Activity activity,String result);

	public void logout(Activity activity,String result);

	/**
	 * Mirrors Activity.onActivityResult, with the Activity added as the first argument.
	 */
	public void onActivityResult(Activity activity, int requestCode,
								 int resultCode, Intent data);
	public void onPay(Activity activity,PayInfo payInfo,String result);

	/**
	 * Even without a modifier this is public and abstract, as every interface method is.
	 */
	void onPushMessage(PushInfo pushInfo);
}
