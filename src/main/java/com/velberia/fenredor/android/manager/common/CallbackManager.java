/*
 * Relays SDK lifecycle results (init, login, logout, agreement) from internal code to callbacks
 * the game registers, reporting each outcome to KSReporter and, for init and login success, to
 * TrackEventReporter. All state lives in one lazily created instance reached through getInstance.
 * The init outcome is also kept in initResult, so isInitSuccess can answer later even if no
 * InitCallback was registered when init finished. Login, logout and init notifications are skipped
 * when the matching callback is null; the agreement methods require setAgreementCallback to have
 * been called first.
 */
package com.velberia.fenredor.android.manager.common;

import com.velberia.fenredor.android.api.callback.AgreementCallback;
import com.velberia.fenredor.android.api.callback.InitCallback;
import com.velberia.fenredor.android.api.callback.LoginCallback;
import com.velberia.fenredor.android.api.callback.TrackEventCallback;
import com.velberia.fenredor.android.api.entity.UserData;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.report.EventTimer;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.DialogUtils;
import com.velberia.fenredor.android.utils.FenredorLog;

public class CallbackManager {

    private LoginCallback loginCallback;
    private AgreementCallback agreementCallback;
    private TrackEventCallback trackEventCallback;
    private InitCallback initCallback;
    /**
     * Null until the first init outcome arrives, so isInitSuccess reports false before then.
     */
    private InitResult initResult;
    private final String TAG = "Callback";

    private CallbackManager() {}

    public static CallbackManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setInitCallBack(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    /**
     * The result is recorded as true whether or not a callback exists. Loading time is the gap
     * from EventTimer.startInitTimeStamp to now, for example a start of 1000 and a now of 3500
     * gives "2500".
     */
    public void onInitSuccess() {
        KSReporter.getInstance().ksInitSuccess();
        if (initCallback != null) {
            FenredorLog.i(TAG, "init success,begin to call game callback");
            initCallback.onInitSuccess();
        } else {
            FenredorLog.i(TAG, "init success, save init result");
        }
        if (initResult == null) {
            initResult = new InitResult(true);
        }
        initResult.initSuccess = true;
        long startTime = EventTimer.startInitTimeStamp;
        long loadingTime = System.currentTimeMillis() - startTime;
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.LoadSDKStartSuccess.eventId, TrackEvent.LoadSDKStartSuccess.eventDesc, "loadingtime", String.valueOf(loadingTime));
    }

    /**
     * The stored result is written only on the no-callback branch; when a callback is registered,
     * initResult keeps its previous value.
     */
    public void onInitFailed(int errorCode, String msg) {
        KSReporter.getInstance().ksInitFail(errorCode, msg);
        if (initCallback != null) {
            FenredorLog.i(TAG, "init failure,begin to call game callback");
            initCallback.onInitFailed();
        } else {
            FenredorLog.i(TAG, "init failure, save init result");
            if (initResult == null) {
                initResult = new InitResult(false);
            } else {
                initResult.initSuccess = false;
            }
        }
    }

    /**
     * userInfo must be non-null, since its fields are read for both the callback and the tracking
     * event. Dialogs are closed before the game is notified.
     */
    public void onLoginSuccess(UserInfo userInfo) {
        DialogUtils.finishAllDialog();
        FenredorLog.d(TAG, "login success,begin to call game callback");
        KSReporter.getInstance().ksLoginSuccess();
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(new UserData(userInfo.getUid(), userInfo.getToken(), userInfo.isFirstLogin()));
        }
        TrackEventReporter.getInstance().trackLoginEvent(TrackEvent.LoginAccountSuccess.eventId, TrackEvent.LoginAccountSuccess.eventDesc, userInfo.getType(), userInfo.getEmail(), null);
    }

    public void onLoginFailed(int errorCode, String msg) {
        FenredorLog.d(TAG, "login failed,begin to call game callback");
        KSReporter.getInstance().ksLoginFail(errorCode, msg);
        if (loginCallback != null)
            loginCallback.onLoginFailed(errorCode, msg);

    }

    public void onLoginCancel() {
        FenredorLog.d(TAG, "login cancel,begin to call game callback");
        KSReporter.getInstance().ksLoginCancel();
        if (loginCallback != null)
            loginCallback.onLoginCancel();

    }

    public void onLogoutFinish() {
        FenredorLog.d(TAG, "logout success,begin to call game callback");
        if (loginCallback != null)
            loginCallback.onLogoutFinish();
    }

    public void setAgreementCallback(AgreementCallback agreementCallback) {
        this.agreementCallback = agreementCallback;
    }

    /**
     * Precondition: setAgreementCallback has supplied a non-null callback, otherwise this throws
     * NullPointerException; the same holds for disagreeToTheAgreement.
     */
    public void agreeToTheAgreement() {
        agreementCallback.agree();
    }

    public void disagreeToTheAgreement() {
        agreementCallback.disagree();
    }

    private class InitResult {
        public boolean initSuccess;
        public InitResult(boolean initSuccess) {
            this.initSuccess = initSuccess;
        }
    }

    public boolean isInitSuccess() {
        return initResult != null && initResult.initSuccess;
    }

    public TrackEventCallback getTrackEventCallback() {
        return trackEventCallback;
    }

    public void setTrackEventCallback(TrackEventCallback trackEventCallback) {
        this.trackEventCallback = trackEventCallback;
    }

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, under
     * class-initialisation locking.
     */
    private static final class InstanceHolder {
        static final CallbackManager instance = new CallbackManager();
    }

}
