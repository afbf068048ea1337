/*
 * Bridges calls from the Unity engine into the SDK singleton returned by SYVERIO.getInstance(). It
 * takes plain strings, ints and JSON text, and turns the JSON into entity objects before
 * forwarding. The shared wrapper from getInstance loads an adapter class by reflection. That
 * adapter supplies the current Activity and is handed to the single callback object. Many methods
 * first check that an Activity exists and then post the SDK call onto its UI thread, while others
 * run directly on the calling thread. setCallback registers the shared callback for every listener
 * setter it calls and starts the questionnaire with the current Activity.
 */
package com.syverio.client.api.unity3d;

import android.app.Activity;
import android.text.TextUtils;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.entity.AchivementInfo;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.entity.InviteInfo;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RequestChallengeInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two pieces of per-instance state, the reflectively loaded adapter and the callback built
 * over it. Every forwarding method reads one or both, so getInstance is how each caller reaches
 * the same pair.
 */
public class SYVERIOUnity3DWrapper {
    /**
     * Fully qualified name looked up by loadAdapter. If no class by this name can be loaded,
     * adapter stays null, getCurrentActivity returns null, and the guarded methods only log.
     */
    public static final String UNITY3D_ADAPTER_CLASS = "com.syverio.client.api.unity3d.SYVERIOUnity3DAdapter";
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a wrapper whose constructor has not finished.
     */
    private static volatile SYVERIOUnity3DWrapper sInstance = null;
    /**
     * Logged by every method that stops early because getCurrentActivity returned null.
     */
    private static final String ACTIVITY_NULL_ERROR_MSG = "activity为空";

    /**
     * Null when loadAdapter fails; it is the only source of the Activity used for UI-thread
     * posting.
     */
    private IUnity3DAdapter adapter;
    /**
     * Created once in the constructor and shared by all calls. The same object is passed to SDK
     * methods that take a callback and is registered under each setter in setCallback.
     */
    private SYVERIOUnity3DCallBack unity3dCallBack;

    /**
     * Order matters: the engine type is recorded first, then the adapter is loaded, and only then
     * is the callback built. The callback constructor receives the adapter field, so building it
     * earlier would always pass null. If loading fails, the callback is built with null.
     */
    public SYVERIOUnity3DWrapper() {
        XGInfo.setGameEngine(XGInfo.GAME_ENGINE.UNITY3D);
        loadAdapter();
        unity3dCallBack = new SYVERIOUnity3DCallBack(adapter);
    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the class
     * lock, stops two threads that both saw null from each building a wrapper.
     */
    public static SYVERIOUnity3DWrapper getInstance() {
        if (sInstance == null) {
            synchronized (SYVERIOUnity3DWrapper.class) {
                if (sInstance == null) {
                    sInstance = new SYVERIOUnity3DWrapper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Class.forName plus newInstance means this class has no compile-time reference to the adapter
     * implementation. Any Exception is caught and logged, leaving adapter null rather than failing
     * construction. That covers a missing class, a failed no-argument constructor, or a
     * ClassCastException from the cast.
     */
    private void loadAdapter() {
        try {
            Class entryClass = Class.forName(UNITY3D_ADAPTER_CLASS);
            adapter = (IUnity3DAdapter) entryClass.newInstance();
        } catch (Exception e) {
            XGLog.e("can not find class " + UNITY3D_ADAPTER_CLASS);

        }
    }

    /**
     * Asked anew on each call, so the Activity checked at the start of a method and the one looked
     * up inside a posted Runnable are fetched at different times. Returns null whenever no adapter
     * was loaded.
     */
    private Activity getCurrentActivity() {
        if (adapter != null) {
            return adapter.getCurrentActivity();
        }
        return null;
    }

    /**
     * Guards on the Activity and converts the JSON to a PayInfo on the calling thread. It then
     * posts the pay call to the UI thread with the shared callback.
     */
    public void pay(final String paramsJson) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        final PayInfo payInfo = toPayInfo(paramsJson);
        // toPayInfo already turns malformed JSON into an empty PayInfo, so this branch is reached
        // only when PayInfo.parseJson itself yields null. The failure goes to the callback with
        // code 2000 and a new empty PayInfo.
        if(payInfo==null) {
            PayResult payResult = new PayResult(2000,"convert payinfo from json failed","");
            unity3dCallBack.onPayFail(new PayInfo(),payResult);
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().pay(getCurrentActivity(), payInfo, unity3dCallBack);
            }
        });
    }

    /**
     * Pattern for the guarded methods below: a null Activity is logged and the call is dropped
     * with no callback. Otherwise the SDK call is posted to that Activity's UI thread, with
     * customParams captured as final for the Runnable.
     */
    public void login(final String customParams) {
        XGLog.i("SYVERIO Android login");
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Activity passed to the SDK is looked up again on the UI thread rather than
                // reusing the one checked above.
                SYVERIO.getInstance().login(getCurrentActivity(), customParams);
            }
        });
    }

    /**
     * Same guard-and-post steps as login, forwarding customParams unchanged.
     */
    public void logout(final String customParams) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().logout(getCurrentActivity(), customParams);
            }
        });
    }

    /**
     * Posts the exit call with the shared callback and an empty string as the last argument.
     */
    public void exit() {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().exit(getCurrentActivity(), unity3dCallBack,"");
            }
        });
    }

    /**
     * Posts openUserCenter with an empty string as its extra argument.
     */
    public void openUserCenter() {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().openUserCenter(getCurrentActivity(), "");
            }
        });
    }

    /**
     * Posts the announcement call to the UI thread with the shared callback and an empty string as
     * the last argument.
     */
    public void openAnnounce() {

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().openAnnounce(getCurrentActivity(), unity3dCallBack, "");
            }
        });
    }

    public void createRoleName() {
        SYVERIO.getInstance().createRoleName();
    }

    public void addCommonAttribute(String key, String value) {
        SYVERIO.getInstance().addCommonAttribute(key, value);
    }

    /**
     * An empty or null customParams leaves the JSON argument null. Malformed text is logged and
     * also yields null, so the event is still sent in every case. For example, {"lv":3} becomes a
     * JSONObject with lv=3, while "" or abc both reach the SDK as null.
     */
    public void onEvent(String eventName, String eventLabel, int value, String customParams) {
        JSONObject jsonObjectOutter = null;
        if (!TextUtils.isEmpty(customParams)) {
            try {
                jsonObjectOutter = new JSONObject(customParams);
            } catch (JSONException e) {
                XGLog.e("parse json failed", e);
            }
        }
        SYVERIO.getInstance().onEvent(eventName, eventLabel, value, jsonObjectOutter);
    }

    /**
     * Alias that routes through onEvent, so it gets the same empty and malformed JSON handling.
     */
    public void trackEvent(String eventName, String eventLabel, int value, String customParams) {
        onEvent(eventName, eventLabel, value, customParams);
    }

    public String getSid() {
        return SYVERIO.getInstance().getSid();
    }

    public void getUidInfo(){SYVERIO.getInstance().getUidInfo();}

    /**
     * The JSON is converted on the calling thread before posting. Malformed text becomes an empty
     * BindMobileInfo that is still sent, together with the shared callback.
     */
    public void sendCaptcha(String bindMobileJson) {
        XGLog.d("unity call sendCaptcha.............");
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        final BindMobileInfo bindMobileInfo = toBindMobileInfo(bindMobileJson);
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().sendCaptcha(bindMobileInfo, unity3dCallBack);
            }
        });
    }

    /**
     * Same conversion as sendCaptcha. captcha can be captured by the Runnable because the
     * parameter is never reassigned, which makes it effectively final.
     */
    public void bindMobile(String bindMobileJson, String captcha) {
        XGLog.d("unity call bindMobile.............");
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        final BindMobileInfo bindMobileInfo = toBindMobileInfo(bindMobileJson);
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().bindMobile(bindMobileInfo, captcha, unity3dCallBack);
            }
        });
    }

    /**
     * All eight strings are forwarded unchanged in the same order, with the shared callback
     * appended. The Runnable captures them as effectively final parameters.
     */
    public void exchangeGiftCode(String uid, String roleId, String zoneId, String serverId, String cdkey, String dispatchUrl, String customInfo, String userInfoUrl) {
        XGLog.d("unity call exchangeGiftCode.............");
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().exchangeGiftCode(uid, roleId, zoneId, serverId, cdkey, dispatchUrl, customInfo, userInfoUrl, unity3dCallBack);
            }
        });
    }

    /**
     * Unlike the posted methods, this calls the SDK directly on whatever thread Unity used. It
     * passes the current Activity and the five strings in their given order.
     */
    public void openWebActivity(String url, String strCondition, String openMode, String strTitle, String title) {
        XGLog.d("unity call openWebActivity.............");
        SYVERIO.getInstance().openWebActivity(getCurrentActivity(),url,strCondition,openMode,strTitle,title);
    }

    /**
     * The two ratios are passed through untouched, together with an empty string, and the call
     * runs on the UI thread.
     */
    public void openXgQuestionnaire(final int widthRatio, final int heightRatio) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().openXgQuestionnaire(getCurrentActivity(), widthRatio, heightRatio, "");
            }
        });
    }

    public String getToken() {
        XGLog.d("unity call getToken.............");
        return SYVERIO.getInstance().getToken();
    }

    /**
     * Posts the four time fields to the SDK on the UI thread, start fields first, then end fields.
     * No range checking is done here, so values reach the SDK as given.
     */
    public void setNoDisturbMode(final int startHour, final int startMinute, final int endHour, final int endMinute) {
        XGLog.d("unity call setNoDisturbMode.............");
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().setNoDisturbMode(startHour, startMinute, endHour, endMinute);
            }
        });
    }

    /**
     * Posted to the UI thread with customParams passed as-is.
     */
    public void setNotificaitonOnForeground(final String customParams) {
        XGLog.d("unity call setNotificaitonOnForeground.............");
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().setNotificaitonOnForeground(customParams);
            }
        });
    }

    /**
     * Same posting as setNotificaitonOnForeground, forwarding customParams unchanged.
     */
    public void setPushCheck(final String customParams) {
        XGLog.d("unity call setPushCheck.............");
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().setPushCheck(customParams);
            }
        });
    }

    /**
     * The nine ints are captured and forwarded in the same order on the UI thread. No date or
     * repeat validation happens in this wrapper.
     */
    public void addLocalNotification(
            final int year,
            final int month,
            final int date,
            final int hourOfDay,
            final int minute,
            final int second,
            final int repeatNum,
            final int repeatInterval,
            final int repeatUnit
    ) {
        XGLog.d("unity call addLocalNotification.............");
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().addLocalNotification(
                        year, month, date, hourOfDay, minute, second, repeatNum, repeatInterval, repeatUnit
                );
            }
        });
    }

    /**
     * Guarded and posted like login; the Activity is looked up again when the Runnable runs.
     */
    public void releaseResource(final String customParams) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().releaseResource(getCurrentActivity(), customParams);
            }
        });
    }

    /**
     * roleJson is parsed on the calling thread before posting, so a malformed value is replaced by
     * an empty RoleInfo. missionId, missionName and customParams are passed through.
     */
    public void refreshQuestionnaire(String roleJson, String missionId, String missionName, final String customParams) {
        final RoleInfo roleInfo = toRoleInfo(roleJson);
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().refreshQuestionnaire(roleInfo, missionId, missionName, customParams);
            }
        });
    }

    /**
     * Both JSON strings are converted before posting, and each falls back to an empty entity on
     * its own. One bad string does not stop the other from being sent.
     */
    public void refreshQuestionnaireByQuestInfo(String roleJson, String questInfoJson) {
        final RoleInfo roleInfo = toRoleInfo(roleJson);
        final QuestInfo questInfo = toQuestInfo(questInfoJson);
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().refreshQuestionnaireByQuestInfo(roleInfo, questInfo);
            }
        });
    }

    /**
     * Runs on the calling thread and hands the SDK's boolean straight back to Unity.
     */
    public boolean joinQQGroup(final String key) {
        XGLog.d("unity call joinQQGroup............. customParams = " + key);
        return SYVERIO.getInstance().joinQQGroup(key);
    }

    /**
     * Malformed role JSON still produces a call, carrying an empty RoleInfo from toRoleInfo. The
     * same holds for the two role tracking methods below.
     */
    public void trackEnterGame(String roleinfoJson) {
        RoleInfo roleInfo = toRoleInfo(roleinfoJson);
        SYVERIO.getInstance().onEnterGame(roleInfo);
    }

    public void trackCreateRole(String roleinfoJson) {
        RoleInfo roleInfo = toRoleInfo(roleinfoJson);
        SYVERIO.getInstance().onCreateRole(roleInfo);
    }

    public void trackRoleLevelUp(String roleinfoJson) {
        RoleInfo roleInfo = toRoleInfo(roleinfoJson);
        SYVERIO.getInstance().onRoleLevelup(roleInfo);
    }

    /**
     * The pay JSON is converted with toPayInfo, so a parse failure is logged as an error and an
     * empty PayInfo is still reported.
     */
    public void trackShipped(String payJosn) {
        XGLog.d("unity call trackShipped.............");
        SYVERIO.getInstance().onPayFinish(toPayInfo(payJosn));
    }

    public void trackLoadResource() {
        SYVERIO.getInstance().onGameLoadResource();
    }

    public void trackGameLoadConfig() {
        SYVERIO.getInstance().onGameLoadConfig();
    }

    public void trackSelectProduct(final String productId) {
        XGLog.i("unity call trackSelectProduct............. productId = " + productId);
        SYVERIO.getInstance().onSelectProduct(productId);
    }

    /**
     * Reads five required keys. getString throws JSONException when any key is missing; then
     * nothing is forwarded and a warning is logged. org.json coerces numbers to strings, so
     * {"productId":"p1","state":"ok","gameTradeNo":"t9","code":0,"msg":""} forwards code as "0".
     */
    public void trackCreateGameOrder(final String params) {

        XGLog.i("unity call trackCreateGameOrder");

        try {
            JSONObject paramsJson = new JSONObject(params);
            final String szProductId = paramsJson.getString("productId");
            final String orderState = paramsJson.getString("state");
            final String szGameOrderTxId = paramsJson.getString("gameTradeNo");
            final String nOrderCreateCode = paramsJson.getString("code");
            final String szOrderCreateMsg = paramsJson.getString("msg");
            // MessageFormat fills {0} through {4} with the five values in the order listed; the
            // result is used only for the debug log.
            XGLog.d(MessageFormat.format("unity call trackCreateGameOrder............. productId = {0} ,state = {1} ,gameTradeNo = {2} , nOrderCreateCode= {3} , szOrderCreateMsg = {4}", szProductId, orderState, szGameOrderTxId, nOrderCreateCode, szOrderCreateMsg));
            SYVERIO.getInstance().onGameCreateOrderResult(szProductId, orderState, szGameOrderTxId, nOrderCreateCode, szOrderCreateMsg);
        } catch (JSONException e) {
           XGLog.w("trackCreateGameOrder parse Json fail",e);
        }
    }

    /**
     * Forwards an empty string as the logout argument.
     */
    public void trackLogoutRole() {
        XGLog.i("unity call trackLogoutRole");
        SYVERIO.getInstance().onLogoutGame("");
    }

    /**
     * The mission methods pass their four arguments straight through on the calling thread.
     */
    public void trackBeginMission(String missionId, String missionName, int missionType, int missionLevel) {
        SYVERIO.getInstance().onMissionBegin(missionId, missionName, missionType, missionLevel);
    }

    public void trackMissionSuccess(String missionId, String missionName, int missionType, int missionLevel) {
        SYVERIO.getInstance().onMissionSuccess(missionId, missionName, missionType, missionLevel);
    }

    public void trackMissionFail(String missionId, String missionName, int missionType, int missionLevel) {
        SYVERIO.getInstance().onMissionFail(missionId, missionName, missionType, missionLevel);
    }

    public void trackNewUserMission() {
        SYVERIO.getInstance().onNewUserMission();
    }

    public void trackOpenAnnouncement() {
        SYVERIO.getInstance().onOpenAnnouncement();
    }

    public void trackCloseAnnouncement() {
        SYVERIO.getInstance().onCloseAnnouncement();
    }

    public void trackUsePrivateFunCode(String codeType, String code, String target, String customParams) {
        SYVERIO.getInstance().onPrivateFunCodeUse(codeType, code, target, customParams);
    }

    public void trackUsePublicFunCode(String codeType, String code, String target, String customParams) {
        SYVERIO.getInstance().onPublicFunCodeUse(codeType, code, target, customParams);
    }

    /**
     * Arguments are forwarded in the same order; the int amounts are not converted or checked
     * here.
     */
    public void trackVirtualCurrencyConsume(int amount, String currencyType, int itemCount, String itemName,
            int value, String customParams) {
        SYVERIO.getInstance().onVirtualCurrencyConsume(amount, currencyType, itemCount, itemName, value, customParams);
    }

    public void trackVirtualCurrencyPurchase(int virtualAmount, String virtualCurrencyType, int realAmount,
            String realCurrencyType) {
        SYVERIO.getInstance().onVirtualCurrencyPurchase(virtualAmount, virtualCurrencyType, realAmount, realCurrencyType);
    }

    public void trackVirtualCurrencyReward(int amount, String currencyType, int rewardCount, String rewardReason,
            String rewardSource, String customParams) {
        SYVERIO.getInstance().onVirtualCurrencyReward(amount, currencyType, rewardCount, rewardReason, rewardSource,
                customParams);
    }

    /**
     * Passes an empty string as the only argument.
     */
    public void openSystemSettings() {
        SYVERIO.getInstance().openSystemSettings("");
    }

    public String getAdChannelId() {
        XGLog.i("unity call getAdChannelId");
        return SYVERIO.getInstance().getAdChannelId();
    }

    public String getOperationToolInfo() {
        return SYVERIO.getInstance().getOperationToolInfo();
    }

    public String getChannelId() {
        return SYVERIO.getInstance().getChannelId();
    }

    public String getGid() {
        return SYVERIO.getInstance().getGid();
    }

    public String getDeviceId() {
        return SYVERIO.getInstance().getDeviceId();
    }

    public void setPingServer(String url) {
        XGLog.d("unity call setPingServer.............");
        SYVERIO.getInstance().setPingServer(url);
    }

    /**
     * Converts the JSON, then calls the SDK on the calling thread with the current Activity and
     * the shared callback. Malformed JSON becomes an empty ShareInfo.
     */
    public void openXgShare(String shareInfoJson) {
        XGLog.d("unity call openXgShare.............");
        ShareInfo shareInfo = toShareInfo(shareInfoJson);
        SYVERIO.getInstance().openXgShare(getCurrentActivity(), shareInfo, unity3dCallBack);
    }

    /**
     * Same conversion as openXgShare, but no Activity is passed.
     */
    public void share(String shareInfoJson) {
        XGLog.d("unity call share.............");
        ShareInfo shareInfo = toShareInfo(shareInfoJson);
        SYVERIO.getInstance().xgShare(shareInfo, unity3dCallBack);
    }

    public void xgShareViaChannel(String shareInfoJson) {
        XGLog.d("unity call xgShareViaChannel.............");
        ShareInfo shareInfo = toShareInfo(shareInfoJson);
        SYVERIO.getInstance().xgShareViaChannel(getCurrentActivity(), shareInfo, unity3dCallBack);
    }

    public void xgFeedBack(String title, String content, String contact) {
        XGLog.d("unity call xgFeedBack.............");
        SYVERIO.getInstance().xgFeedBack(getCurrentActivity(), title, content, contact);
    }


    /**
     * Two-step conversion: text to JSONObject, then PayInfo.parseJson. A JSONException from either
     * step is logged and replaced with a new empty PayInfo, so callers never see the exception.
     * Whatever parseJson returns, null included, is passed back as is.
     */
    public PayInfo toPayInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            PayInfo payInfo = PayInfo.parseJson(jsonObject);
            return payInfo;
        } catch (JSONException e) {
            XGLog.e("set payinfo failed", e);
            return new PayInfo();
        }
    }

    /**
     * Same steps as toPayInfo but logs at warning level; malformed text yields an empty RoleInfo.
     */
    public RoleInfo toRoleInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            RoleInfo roleinfo = RoleInfo.parseJson(jsonObject);
            return roleinfo;
        } catch (JSONException e) {
            XGLog.w("set roleinfo failed", e);
            return new RoleInfo();
        }
    }

    /**
     * Same steps as toPayInfo, falling back to an empty QuestInfo on JSONException.
     */
    public QuestInfo toQuestInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            QuestInfo questinfo = QuestInfo.parseJson(jsonObject);
            return questinfo;
        } catch (JSONException e) {
            XGLog.e("set questInfo failed", e);
            return new QuestInfo();
        }
    }

    /**
     * Falls back to an empty ShareInfo; used by the three share methods.
     */
    private ShareInfo toShareInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            ShareInfo shareInfo = ShareInfo.parseJson(jsonObject);
            return shareInfo;
        } catch (JSONException e) {
            XGLog.e("set shareInfo failed", e);
            return new ShareInfo();
        }
    }

    /**
     * Falls back to an empty BindMobileInfo; used by sendCaptcha and bindMobile.
     */
    public BindMobileInfo toBindMobileInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            BindMobileInfo bindMobileInfo = BindMobileInfo.parseJson(jsonObject);
            return bindMobileInfo;
        } catch (JSONException e) {
            XGLog.e("set bindMobile failed", e);
            return new BindMobileInfo();
        }
    }

    /**
     * Same fallback steps, returning an empty AchivementInfo on JSONException.
     */
    private AchivementInfo toAchivementInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            AchivementInfo achivementInfo = AchivementInfo.parseJson(jsonObject);
            return achivementInfo;
        } catch (JSONException e) {
            XGLog.e("set shareInfo failed", e);
            return new AchivementInfo();
        }
    }
    /**
     * Same fallback steps, returning an empty InviteInfo on JSONException.
     */
    private InviteInfo toInviteInfo(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            InviteInfo inviteInfo = InviteInfo.parseJson(jsonObject);
            return inviteInfo;
        } catch (JSONException e) {
            XGLog.e("set shareInfo failed", e);
            return new InviteInfo();
        }
    }

    /**
     * Same fallback steps, returning an empty RequestChallengeInfo on JSONException.
     */
    private RequestChallengeInfo toRequestChallengeInfo(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            RequestChallengeInfo requestChallengeInfo = RequestChallengeInfo.parseJson(jsonObject);
            return requestChallengeInfo;
        } catch (JSONException e) {
            XGLog.e("set shareInfo failed", e);
            return new RequestChallengeInfo();
        }
    }

    /**
     * Guarded and posted like login, with customParams forwarded. switchAccount and unbindAccount
     * below follow the same steps.
     */
    public void bindAccount(final String customParams) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().bindAccount(getCurrentActivity(), customParams);
            }
        });
    }

    public void switchAccount(final String customParams) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().switchAccount(getCurrentActivity(), customParams);
            }
        });
    }

    public void unbindAccount(final String customParams) {
        if (getCurrentActivity() == null) {
            XGLog.e(ACTIVITY_NULL_ERROR_MSG);
            return;
        }
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().unbindAccount(getCurrentActivity(), customParams);
            }
        });
    }

    /**
     * Converts the SDK state to text with String.valueOf, so Unity always receives a string.
     */
    public String getUserState() {
        return String.valueOf(SYVERIO.getInstance().getUserState());
    }

    public String getXGAppId() {
        XGLog.i("unity call getXGAppId");
        return XGInfo.getXGAppId();
    }

    /**
     * Maps the boolean to the literal strings "true" or "false" for Unity.
     */
    public String hasPackedChannel() {
        return SYVERIO.getInstance().hasPackedChannel() ? "true" : "false";
    }

    public String getAppDownloadUrl() {
        XGLog.i("unity call getAppDownloadUrl............. ");
        return SYVERIO.getInstance().getAppDownloadUrl();
    }

    /**
     * The shared callback is inserted as the third argument, and the returned Object is handed
     * back unchanged.
     */
    public Object callXGMethod(String type, Object params, String clientParams) {
        return SYVERIO.getInstance().callXGMethod(type, params, unity3dCallBack, clientParams);
    }

    public void deleteAccount(){
        XGLog.i("unity call DeleteAccount");
        SYVERIO.getInstance().deleteAccount();
    }

    public void getAccountBehavior(){
        XGLog.i("unity call getAccountBehavior");
        SYVERIO.getInstance().getAccountBehavior();
    }

    public void getAccountBindState(){
        XGLog.i("unity call getAccountBindState.............");
        SYVERIO.getInstance().getAccountBindState();
    }

    /**
     * Runs on the calling thread and passes the shared callback with the mobile number;
     * getBindInfoByUid below does the same with a uid.
     */
    public void getBindInfoByMobile(String mobile){
        XGLog.d("unity call getBindInfoByMobile.............");
        SYVERIO.getInstance().getBindInfoByMobile(mobile,unity3dCallBack);
    }

    public void getBindInfoByUid(String uid){
        XGLog.d("unity call getBindInfoByUid.............");
        SYVERIO.getInstance().getBindInfoByUid(uid,unity3dCallBack);
    }

    public String getSystemLanguage(){
        return SYVERIO.getInstance().getSystemLanguage();
    }

    public boolean isMethodSupport(String methodName){
        return SYVERIO.getInstance().isMethodSupport(methodName);
    }

    public void  switchLanguage(String country){
        XGLog.d("unity call switchLanguage............. language = " + country);
        SYVERIO.getInstance().switchLanguage(country);
    }

    /**
     * Expects a JSON array; for example, ["gem_1","gem_2"] becomes a two-item list in the same
     * order. getString coerces non-string items, so [5] yields "5". If parsing fails, the SDK is
     * never called. Any Throwable, including one thrown by the SDK, is printed and swallowed.
     */
    public void getProductsInfo(String productIdsJson){
        XGLog.i("unity call getProductsInfo............."+"products = "+productIdsJson);
        try {
            JSONArray jsonArray = new JSONArray(productIdsJson);
            List<String> products = new ArrayList<>();
            for(int i = 0;i<jsonArray.length();i++){
                products.add(jsonArray.getString(i));
            }
            SYVERIO.getInstance().getProductsInfo(products);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * Posted to the UI thread with the name passed as given.
     */
    public void setResourcePackageName(final String packageName){
        XGLog.d("unity call setResourcePackageName.............");
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SYVERIO.getInstance().setResourcePackageName(packageName);
            }
        });
    }
    public void onlineService(){
        XGLog.i("unity call onlineService");
        SYVERIO.getInstance().onlineService();
    }

    public void trackAdjustEvent(String adjustLocalInfoJson){
        SYVERIO.getInstance().trackAdjustEvent(adjustLocalInfoJson);
    }

    public void trackAdjustAdRevenue(String adjustLocalInfoJson) {
        SYVERIO.getInstance().trackAdjustAdRevenue(adjustLocalInfoJson);
    }

    public void trackAppsflyerEvent(String eventName, String parameters) {
        SYVERIO.getInstance().trackAppsflyerEvent(eventName,parameters);
    }


    public void setFirebaseDefaultEventParameters(String parameters) {
        SYVERIO.getInstance().setFirebaseDefaultEventParameters(parameters);
    }

    public void trackFirebaseAnalyticsEvent(String eventName, String parameters) {
        SYVERIO.getInstance().trackFirebaseAnalyticsEvent(eventName, parameters);
    }

    public void playerFillAge(){
        XGLog.i("unity call playerFillAge");
        SYVERIO.getInstance().playerFillAge();
    }
    /**
     * Guarded and posted like login. It returns nothing; setCallback registers the shared callback
     * through setGetIPRegionCallback.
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
    public boolean headsetAvailable(){
        XGLog.i("unity call headsetAvailable");
        return  SYVERIO.getInstance().headsetAvailable();
    }
    /**
     * Builds a String[] the same length as the JSON array; for example, ["a","b"] gives two
     * entries. If the text is not a valid array, the exception is printed and mPermissions stays
     * null. The SDK is still called with that null, unlike getProductsInfo, which skips its call.
     */
    public void requestPermissions(String permissionsJson){
        String[] mPermissions = null;
        try {
            JSONArray jsonArray = new JSONArray(permissionsJson);
            mPermissions = new String[jsonArray.length()];
            for(int i = 0;i<jsonArray.length();i++){
                mPermissions[i] = jsonArray.getString(i);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        SYVERIO.getInstance().requestPermissions(mPermissions);
    }

    public void openUrlByTbs(String url){
        XGLog.i("unity call openUrlByTbs");
        SYVERIO.getInstance().openUrlByTbs(url);
    }

    public void scanQRCode(String customParams){
        XGLog.i("unity call scanQRCode");
        SYVERIO.getInstance().scanQRCode(customParams);
    }

    public void savePictureToAlbum(String filePath){
        XGLog.i("unity call savePictureToAlbum. picturePath = " + filePath);
        SYVERIO.getInstance().savePictureToAlbum(filePath);
    }
    /**
     * Registers the same shared callback object through sixteen setter calls and starts the
     * questionnaire with the current Activity. Calling it again re-registers that same object.
     * getIPRegion, getAccountInfo and getUidInfo pass no callback, and their matching setters here
     * are this class's only link from them to the shared callback.
     */
    public void setCallback() {
        SYVERIO.getInstance().setUserCallBack(unity3dCallBack);
        SYVERIO.getInstance().setPayCallBack(unity3dCallBack);
        SYVERIO.getInstance().setXGMessageCallBack(unity3dCallBack);
        SYVERIO.getInstance().setXgGenericCallBack(unity3dCallBack);
        SYVERIO.getInstance().initQuestionnaire(getCurrentActivity(), unity3dCallBack);
        SYVERIO.getInstance().setAccountBindCallBack(unity3dCallBack);
        SYVERIO.getInstance().setProductInfoCallBack(unity3dCallBack);
        SYVERIO.getInstance().setPermissionCallBack(unity3dCallBack);
        SYVERIO.getInstance().setExitCallBack(unity3dCallBack);
        SYVERIO.getInstance().setHeadsetCallback(unity3dCallBack);
        SYVERIO.getInstance().setAccountBehaviorCallback(unity3dCallBack);
        SYVERIO.getInstance().setBindAccountCallback(unity3dCallBack);
        SYVERIO.getInstance().setUnbindAccountCallback(unity3dCallBack);
        SYVERIO.getInstance().setGetAccountInfoCallback(unity3dCallBack);
        SYVERIO.getInstance().setGetIPRegionCallback(unity3dCallBack);
        SYVERIO.getInstance().setPlayerFillAgeCallback(unity3dCallBack);
        SYVERIO.getInstance().setGetUidInfoCallback(unity3dCallBack);
    }
    public void followWeibo(String weiboId){
        XGLog.i("unity call followWeibo."+ " weiboId = " + weiboId);
        SYVERIO.getInstance().followWeibo(weiboId);
    }

    /**
     * Passes the config text unchanged on the calling thread.
     */
    public void setConfigProperties(String configinfo) {
        XGLog.d("unity call setConfigProperties.............");
        SYVERIO.getInstance().setConfigProperties(configinfo);

    }
    /**
     * Guarded and posted like login. No callback argument is passed, so the
     * setGetAccountInfoCallback registration in setCallback is what ties it to the shared
     * callback.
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

    /**
     * Runs directly on the calling thread with no Activity check.
     */
    public void resetPassword() {
        XGLog.i("unity call ResetPassword");
        SYVERIO.getInstance().resetPassword();
    }

}
