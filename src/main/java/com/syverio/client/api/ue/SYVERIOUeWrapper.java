/*
 * Exposes the SYVERIO singleton's account, payment, sharing, questionnaire and analytics calls as
 * instance methods on one lazily created wrapper, mostly passing strings, ints and entity objects
 * straight through. Calls that need an Activity read it fresh from SYVERIO.getGameActivity each
 * time, and most of them log an error and return when it is null, otherwise posting the SDK call
 * to that activity's UI thread. The shared callback field must be filled by setCallback before any
 * method that passes it on; until then those methods hand SYVERIO a null callback. A few methods
 * build BindMobileInfo objects or parse JSON text before forwarding.
 */
package com.syverio.client.api.ue;

import android.app.Activity;
import android.text.TextUtils;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.utils.XGLog;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge from the Unreal side to the SYVERIO singleton: it forwards each call, and every async
 * result comes back through the one SYVERIOUeCallBack object that setCallback creates.
 */
public class SYVERIOUeWrapper {
    /**
     * Created on the first getInstance call and kept afterwards; nothing in this class resets it
     * to null.
     */
    private static SYVERIOUeWrapper sInstance = null;
    /**
     * Logged by each activity-guarded method when getCurrentActivity returns null, just before it
     * returns without calling SYVERIO.
     */
    private static final String ACTIVITY_NULL_ERROR_MSG = "main activity is null, please check if your main activity is inheried from syverio activity or call syverio lifecyle interfaces(such as onCreate/onStart and etc.)";

    /**
     * Returns the loader that defined this wrapper class; it is static, so it can be called before
     * any instance exists.
     */
    public static ClassLoader getClassLoader() {
        return SYVERIOUeWrapper.class.getClassLoader();
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test keeps two threads that both saw null from each building their own wrapper.
     */
    public static SYVERIOUeWrapper getInstance() {
        if (sInstance == null) {
            synchronized (SYVERIOUeWrapper.class) {
                if (sInstance == null) {
                    sInstance = new SYVERIOUeWrapper();
                }
            }
        }

        return sInstance;
    }

    /**
     * Yields exactly what getGameActivity returns, null included. Each call asks SYVERIO again, so
     * the Runnables below look the activity up when they run on the UI thread, not when they are
     * posted.
     */
    public Activity getCurrentActivity() {
        return SYVERIO.getInstance().getGameActivity() != null ? SYVERIO.getInstance().getGameActivity() : null;
    }

    /**
     * One object serves every listener role; it is registered through the setters in setCallback
     * and also handed to per-call methods such as pay, bindMobile and the share methods.
     */
    private SYVERIOUeCallBack callback;
    /**
     * Each call builds a new callback and replaces the field, so calling it twice re-registers the
     * new object everywhere and drops the reference to the old one.
     */
    public void setCallback() {
        callback = new SYVERIOUeCallBack();
        // The callback is created even when SYVERIO has no instance, so later calls still pass a
        // non-null callback even though none of the registrations ran.
        if (SYVERIO.getInstance() == null) {
            return;
        }
        SYVERIO.getInstance().setUserCallBack(callback);
        SYVERIO.getInstance().setPayCallBack(callback);
        SYVERIO.getInstance().setXGMessageCallBack(callback);
        SYVERIO.getInstance().setXgGenericCallBack(callback);
        // Passes whatever getCurrentActivity returns at this moment, which is null if SYVERIO has
        // no game activity yet.
        SYVERIO.getInstance().initQuestionnaire(getCurrentActivity(), callback);
        SYVERIO.getInstance().setExitCallBack(callback);
        SYVERIO.getInstance().setGetIPRegionCallback(callback);
        SYVERIO.getInstance().setGetAccountInfoCallback(callback);
        SYVERIO.getInstance().setBindAccountCallback(callback);
        SYVERIO.getInstance().setUnbindAccountCallback(callback);
        SYVERIO.getInstance().setAccountBehaviorCallback(callback);
        SYVERIO.getInstance().setHeadsetCallback(callback);
        SYVERIO.getInstance().setPlayerFillAgeCallback(callback);
        SYVERIO.getInstance().setGetUidInfoCallback(callback);
    }

    public void bindAccount(final String tagStr){
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        // The request is posted rather than run on the calling thread; the Runnable calls
        // getCurrentActivity again when it runs, after the null check above.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().bindAccount(getCurrentActivity(),tagStr);
            }
        });
    }
    /**
     * Copies six of the seven arguments into a BindMobileInfo; the captcha travels separately to
     * SYVERIO.bindMobile along with the shared callback.
     */
    public void bindMobile(String mobile,String uid,String serverId,String zoneId,String roleId,String roleName,String captcha){
        BindMobileInfo tempInfo=new BindMobileInfo();
        tempInfo.setMobile(mobile);
        tempInfo.setUid(uid);
        tempInfo.setServerId(serverId);
        tempInfo.setZoneId(zoneId);
        tempInfo.setRoleId(roleId);
        tempInfo.setRoleName(roleName);
        SYVERIO.getInstance().bindMobile(tempInfo,captcha,callback);
    }
    /**
     * The object SYVERIO returns is turned into a String with toString for the caller, while the
     * shared callback is also passed along.
     */
    public String callXGMethod(String functionName,String parameters,String extendParams){
        return SYVERIO.getInstance().callXGMethod(functionName,parameters,callback,extendParams).toString();
    }

    public void createRoleName() {
        XGLog.i("ue call createRoleName");
        SYVERIO.getInstance().createRoleName();
    }
    public void deleteAccount(){
        SYVERIO.getInstance().deleteAccount();
    }
    public void exchangeGiftCode(String code,String serverId,String zoneId,String uid,String roleId){
        // Short form: fills role name, role level and VIP level with empty strings and calls the
        // same SYVERIO method as the eight-argument overload.
        SYVERIO.getInstance().exchangeGiftCode(code,serverId,zoneId,uid,roleId,"","","",callback);
    }
    public void exchangeGiftCode(String code,String serverId,String zoneId,String uid,String roleId,String roleName,String roleLevel,String vipLevel){
        SYVERIO.getInstance().exchangeGiftCode(code,serverId,zoneId,uid,roleId,roleName,roleLevel,vipLevel,callback);
    }
    /**
     * Same guard-and-post pattern as bindAccount, but the shared callback is also handed to
     * SYVERIO.exit.
     */
    public void exit(final String tagStr){
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().exit(getCurrentActivity(),callback,tagStr);
            }
        });
    }
    /**
     * Only getAccountBehavior is called on SYVERIO, with no arguments and no callback, so any
     * reply depends on the registration made in setCallback.
     */
    public void getAccountBehavior(String tagStr){
        SYVERIO.getInstance().getAccountBehavior();
    }
    /**
     * Runs on the UI thread without passing a callback; a reply can only come through the listener
     * set with setGetAccountInfoCallback.
     */
    public void getAccountInfo(){
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().getAccountInfo();
            }
        });
    }
    public String getAdChannelId() {
        return SYVERIO.getInstance().getAdChannelId();
    }
    public String getAppDownloadUrl(){
        XGLog.i("ue call getAppDownloadUrl............. ");
        return SYVERIO.getInstance().getAppDownloadUrl();
    }
    /**
     * Both bind-info lookups pass the shared callback directly, one keyed by mobile number, the
     * other by uid.
     */
    public void getBindInfoByMobile(String mobile){
        SYVERIO.getInstance().getBindInfoByMobile(mobile,callback);
    }
    public void getBindInfoByUid(String uid){
        SYVERIO.getInstance().getBindInfoByUid(uid,callback);
    }
    public String getChannelId() {
        return SYVERIO.getInstance().getChannelId();
    }

    public String getDeviceId(){
        return SYVERIO.getInstance().getDeviceId();
    }
    public String getGid(){
        return SYVERIO.getInstance().getGid();
    }
    /**
     * Runs on the UI thread; like getAccountInfo it relies on the listener registered by
     * setCallback rather than passing one.
     */
    public void getIPRegion(){
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().getIPRegion();
            }
        });
    }
    public String getSid(){
        return SYVERIO.getInstance().getSid();
    }
    public String getSystemLanguage() {
        return SYVERIO.getInstance().getSystemLanguage();
    }
    /**
     * Called on the calling thread with no callback argument; setGetUidInfoCallback in setCallback
     * is the only registration made for it.
     */
    public void getUidInfo(){
        SYVERIO.getInstance().getUidInfo();
    }
    public int getUserState(){
        return SYVERIO.getInstance().getUserState();
    }
    public String getXGAppId() {
        return SYVERIO.getInstance().getXGAppId();
    }
    public boolean hasPackedChannel() {
        return SYVERIO.getInstance().hasPackedChannel();
    }
    public boolean headsetAvailable(){
        return SYVERIO.getInstance().headsetAvailable();
    }
    public boolean isMethodSupport(String methodName){
        return SYVERIO.getInstance().isMethodSupport(methodName);
    }

    public boolean joinQQGroup(String info){
        XGLog.i("ue call joinQQGroup............. customParams = " + info);
        return SYVERIO.getInstance().joinQQGroup(info);
    }
    /**
     * customParams is passed unchanged to SYVERIO.login along with the activity looked up when the
     * Runnable runs.
     */
    public void login(final String customParams){
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().login(getCurrentActivity(),customParams);
            }
        });
    }
    /**
     * Posted to the UI thread like login; tagStr is forwarded untouched.
     */
    public void logout(final String tagStr){
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().logout(getCurrentActivity(),tagStr);
            }
        });
    }
    public void onCloseAnnouncement(){
        SYVERIO.getInstance().onCloseAnnouncement();
    }
    public void onCreateRole(RoleInfo roleInfo) {
        SYVERIO.getInstance().onCreateRole(roleInfo);
    }
    public void onEnterGame(RoleInfo roleInfo){
        SYVERIO.getInstance().onEnterGame(roleInfo);
    }
    /**
     * The JSON text becomes a JSONObject only when it is non-empty and parses; for null, "" or
     * malformed text the event is still sent with a null object. Example: "{\"a\":1}" yields an
     * object with key a, while "{a" logs "parse json failed" and sends null.
     */
    public void onEvent(RoleInfo roleInfo, String arg1, String arg2, int arg3, String jsonStr){
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (JSONException e) {
                XGLog.e("parse json failed", e);
            }
        }

        SYVERIO.getInstance().onEvent(arg1,arg2,arg3,jsonObject);
    }
    /**
     * All five keys must be present: a missing key makes getString throw JSONException, which is
     * logged as a warning and SYVERIO is not called. Example:
     * {"productId":"p1","state":"1","gameTradeNo":"t1","code":"0","msg":"ok"} forwards p1, 1, t1,
     * 0, ok in that order.
     */
    public void onGameCreateOrderResult(String json){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);

            String arg1 = jsonObject.getString("productId");
            String arg2 = jsonObject.getString("state");
            String arg3 = jsonObject.getString("gameTradeNo");
            String arg4 = jsonObject.getString("code");
            String arg5 = jsonObject.getString("msg");
            //调用SDK onGameCreateOrderResult
            XGLog.d(MessageFormat.format("unity call gameCreateOrderResult............. productId = {0} ,state = {1} ," +
                            "gameTradeNo = {2} , nOrderCreateCode= {3} , szOrderCreateMsg = {4}", arg1, arg2, arg3, arg4, arg5));
            SYVERIO.getInstance().onGameCreateOrderResult(arg1, arg2, arg3, arg4, arg5);
        } catch (JSONException e) {
            XGLog.w("onGameCreateOrderResult parse Json fail",e);
        }
    }
    /**
     * Takes the five values already split out; any exception from formatting the log line or from
     * the SDK call is caught and logged as a warning instead of reaching the caller.
     */
    public void onGameCreateOrderResult(String arg1,String arg2,String arg3,String arg4,String arg5){
        try {
            //调用SDK onGameCreateOrderResult
            XGLog.d(MessageFormat.format("unity call gameCreateOrderResult............. productId = {0} ,state = {1} ," +
                            "gameTradeNo = {2} , nOrderCreateCode= {3} , szOrderCreateMsg = {4}", arg1, arg2, arg3, arg4, arg5));
            SYVERIO.getInstance().onGameCreateOrderResult(arg1, arg2, arg3, arg4, arg5);
        } catch (Exception e) {
            XGLog.w("onGameCreateOrderResult parse Json fail",e);
        }
    }
    public void onGameLoadConfig(){
        SYVERIO.getInstance().onGameLoadConfig();
    }
    public void onGameLoadResource(){
        SYVERIO.getInstance().onGameLoadResource();
    }

    public void onLogoutGame(String tagStr){
        SYVERIO.getInstance().onLogoutGame(tagStr);
    }

    /**
     * The three mission methods forward the mission id, mission type and the two int flags in the
     * same order to the matching SYVERIO method.
     */
    public void onMissionBegin(RoleInfo roleInfo,String missionId,String missionType,int isOnline,int isSuccess,String str3) {
        SYVERIO.getInstance().onMissionBegin(missionId,missionType,isOnline,isSuccess);
    }
    public void onMissionFail(RoleInfo roleInfo,String missionId,String missionType,int isOnline,int isSuccess,String str3) {
        SYVERIO.getInstance().onMissionFail(missionId,missionType,isOnline,isSuccess);
    }
    public void onMissionSuccess(RoleInfo roleInfo,String missionId,String missionType,int isOnline,int isSuccess,String str3) {
        SYVERIO.getInstance().onMissionSuccess(missionId,missionType,isOnline,isSuccess);
    }
    public void onNewUserMission(RoleInfo roleInfo){
        SYVERIO.getInstance().onNewUserMission();
    }
    public void onOpenAnnouncement(){
        SYVERIO.getInstance().onOpenAnnouncement();
    }
    /**
     * The PayInfo object is passed through as given; nothing is checked or copied here.
     */
    public void onPayFinish(PayInfo payInfo){
        XGLog.d("cocos call onPayFinish.....................");
        SYVERIO.getInstance().onPayFinish(payInfo);
    }

    public void onPrivateFunCodeUse(RoleInfo roleInfo,String rightsType,String activityId,String serverId,String groupId){
        SYVERIO.getInstance().onPrivateFunCodeUse(rightsType,activityId,serverId,groupId);
    }

    public void onPublicFunCodeUse(RoleInfo roleInfo,String rightsType,String activityId,String serverId,String groupId){
        SYVERIO.getInstance().onPublicFunCodeUse(rightsType, activityId, serverId, groupId);
    }

    public void onRoleLevelup(RoleInfo roleInfo){
        SYVERIO.getInstance().onRoleLevelup(roleInfo);
    }
    public void onSelectProduct(String productId) {
        SYVERIO.getInstance().onSelectProduct(productId);
    }

    /**
     * The six currency and item values are forwarded in the order received.
     */
    public void onVirtualCurrencyConsume(RoleInfo roleInfo,int inAppCurrencyAmount,String virtualCurrencyType,int itemAmount,String item,int virtualCurrencyBalance,String source){
        SYVERIO.getInstance().onVirtualCurrencyConsume(inAppCurrencyAmount,virtualCurrencyType,itemAmount,item,virtualCurrencyBalance,source);
    }

    /**
     * Forwards the currency amount, currency type, real-currency amount and payment method
     * unchanged.
     */
    public void onVirtualCurrencyPurchase(RoleInfo roleInfo,int inAppCurrencyAmount,String virtualCurrencyType,int realCurrencyAmount,String paymentMethod) {
        SYVERIO.getInstance().onVirtualCurrencyPurchase(inAppCurrencyAmount,virtualCurrencyType,realCurrencyAmount,paymentMethod);
    }

    public void onVirtualCurrencyReward(RoleInfo roleInfo,int inAppCurrencyAmount,String virtualCurrencyType,int virtualCurrencyBalance,String reason,String item,String source) {
        SYVERIO.getInstance().onVirtualCurrencyReward(inAppCurrencyAmount,virtualCurrencyType,virtualCurrencyBalance,reason,item,source);
    }

    public void openSystemSettings(String tagStr){
        XGLog.i("ue call openSystemSettings............. customParams = " + tagStr);
        SYVERIO.getInstance().openSystemSettings(tagStr);
    }
    /**
     * Forwards the URL to SYVERIO.openUrlByTbs on the calling thread.
     */
    public void openUrlByX5(String url) {
        XGLog.i("unreal call openUrlByX5");
        SYVERIO.getInstance().openUrlByTbs(url);
    }
    /**
     * Guarded and posted like login; the activity passed to SYVERIO is the one current when the
     * Runnable runs.
     */
    public void openUserCenter(final String tagStr){
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().openUserCenter(getCurrentActivity(),tagStr);
            }
        });
    }
    /**
     * Called on the calling thread; the activity is read once here and passed with the URL and
     * four tag strings.
     */
    public void openWebActivity(String url,String tagStr1,String tagStr2,String tagStr3,String tagStr4){
        SYVERIO.getInstance().openWebActivity(getCurrentActivity(), url, tagStr1, tagStr2, tagStr3, tagStr4);
    }
    /**
     * Parameters are final so the anonymous Runnable can capture them; the activity is read on the
     * calling thread for runOnUiThread and read again inside the Runnable.
     */
    public void openXgQuestionnaire(final int width,final int height,final String info){
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().openXgQuestionnaire(getCurrentActivity(),width,height,info);
            }
        });
    }

    /**
     * Posts openXgShare with the activity and shared callback; the ShareInfo object is captured as
     * passed.
     */
    public void openXgShare(final ShareInfo shareInfo) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().openXgShare(getCurrentActivity(),shareInfo,callback);
            }
        });
    }
    /**
     * The shared callback is passed to SYVERIO.pay in addition to being registered through
     * setPayCallBack in setCallback.
     */
    public void pay(final PayInfo payInfo){
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().pay(getCurrentActivity(),payInfo,callback);
            }
        });
    }
    public void playerFillAge(){
        XGLog.i("ue call playerFillAge");
        SYVERIO.getInstance().playerFillAge();
    }
    /**
     * Posts the questionnaire refresh to the UI thread; all four arguments are captured as final
     * values.
     */
    public void refreshQuestionnaire(final RoleInfo roleInfo,final String missionId,final String missionName,final String customParams){
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().refreshQuestionnaire(roleInfo, missionId, missionName, customParams);
            }
        });
    }


    /**
     * Same as refreshQuestionnaire but with the mission data packed in a QuestInfo.
     */
    public void refreshQuestionnaireByQuestInfo(final RoleInfo roleInfo, final QuestInfo questInfo){
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().refreshQuestionnaireByQuestInfo(roleInfo,questInfo);
            }
        });
    }
    /**
     * Guarded and posted like logout, passing the activity current when the Runnable runs.
     */
    public void releaseResource(final String tagStr){
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().releaseResource(getCurrentActivity(),tagStr);
            }
        });
    }
    /**
     * Splits on commas without trimming, and String.split drops trailing empty entries: "a,b"
     * gives [a, b], "a, b" gives [a, " b"], "a,b," gives [a, b], and "" gives one empty string.
     */
    public void requestPermissions(String text){
        String[] permission = text.split(",");
        SYVERIO.getInstance().requestPermissions(permission);
    }
    public void scanQRCode(String dotQR){
        SYVERIO.getInstance().scanQRCode(dotQR);
    }
    /**
     * Fills the same six BindMobileInfo fields as bindMobile, so both requests describe the same
     * mobile and role; this one needs no captcha.
     */
    public void sendCaptcha(String mobile,String uid,String serverId,String zoneId,String roleId,String roleName){
        BindMobileInfo tempInfo=new BindMobileInfo();
        tempInfo.setMobile(mobile);
        tempInfo.setUid(uid);
        tempInfo.setServerId(serverId);
        tempInfo.setZoneId(zoneId);
        tempInfo.setRoleId(roleId);
        tempInfo.setRoleName(roleName);
        SYVERIO.getInstance().sendCaptcha(tempInfo,callback);
    }

    public void setFirebaseDefaultEventParameters(String dotQR){
        SYVERIO.getInstance().setFirebaseDefaultEventParameters(dotQR);
    }
    /**
     * The body is empty; the current activity always comes from SYVERIO.getGameActivity.
     */
    public void setCurrentActivity(Activity cActivity){
    }
    /**
     * Guarded and posted like login; tagStr is forwarded unchanged.
     */
    public void switchAccount(final String tagStr){
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().switchAccount(getCurrentActivity(), tagStr);
            }
        });
    }
    /**
     * Logs the requested language and forwards it as given.
     */
    public void switchLanguage(String arg1){
        XGLog.i("ue call switchLanguage............. language = " + arg1);
        SYVERIO.getInstance().switchLanguage(arg1);
    }
    /**
     * Both Adjust methods pass the JSON text through unparsed, unlike onEvent which parses it
     * here.
     */
    public void trackAdjustAdRevenue(String jsonStr){
        SYVERIO.getInstance().trackAdjustAdRevenue(jsonStr);
    }

    public void trackAdjustEvent(String jsonStr){
        SYVERIO.getInstance().trackAdjustEvent(jsonStr);
    }

    public void trackAppsflyerEvent(String eventName,String eventValue){
        XGLog.i("unreal call trackAppsflyerEvent");
        SYVERIO.getInstance().trackAppsflyerEvent(eventName,eventValue);
    }

    /**
     * Forwards the two strings to SYVERIO.trackFirebaseAnalyticsEvent.
     */
    public void trackFirebaseEvent(String arg1,String arg2){
        SYVERIO.getInstance().trackFirebaseAnalyticsEvent(arg1,arg2);
    }
    /**
     * Guarded and posted like bindAccount, the reverse operation.
     */
    public void unbindAccount(final String tagStr){
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().unbindAccount(getCurrentActivity(), tagStr);
            }
        });
    }
    public void writeReview(String p){
        SYVERIO.getInstance().writeReview(p);
    }

    /**
     * Called on the calling thread; the activity is read once and passed with the three strings.
     */
    public void xgFeedBack(String eventFrom,String tip,String message){
        SYVERIO.getInstance().xgFeedBack(getCurrentActivity(), eventFrom, tip,message);
    }
    /**
     * The activity is used only to reach the UI thread; SYVERIO.xgShare itself receives just the
     * ShareInfo and the shared callback.
     */
    public void xgShare(final ShareInfo shareInfo){
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().xgShare(shareInfo,callback);
            }
        });
    }
    /**
     * Unlike xgShare, SYVERIO also receives the activity, looked up when the Runnable runs.
     */
    public void xgShareViaChannel(final ShareInfo shareInfo){
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().xgShareViaChannel(getCurrentActivity(),shareInfo,callback);
            }
        });
    }
}
