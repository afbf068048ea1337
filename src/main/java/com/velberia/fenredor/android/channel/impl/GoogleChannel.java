/*
 * Connects the SDK to Google sign-in and Play Games. The constructor builds one GoogleSignInClient
 * from games sign-in options; these always request an ID token and a server auth code for the
 * client id from DataManager, plus email and profile unless config turns that off. login first
 * checks for Play services, then either tries a silent sign-in for a cached account that has an ID
 * token or launches the sign-in intent under RC_LOGIN_BY_GOOGLE. The host must forward that result
 * to onActivityResult, which reports the server auth code and account id to the stored callback or
 * hands the ApiException to handleGoogleLoginFailed. login stores the activity and callback that
 * this later result handling needs, and the achievement and leaderboard helpers act only while a
 * last signed-in account exists.
 */
package com.velberia.fenredor.android.channel.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.api.entity.ShareData;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.channel.ChannelApi;
import com.velberia.fenredor.android.listener.OverseaCallback;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.entity.oversea.ConfigData;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.GooglePlayServicesUtils;
import com.velberia.fenredor.android.utils.FenredorLog;

public class GoogleChannel extends ChannelApi {
    /**
     * Log tag for most messages here; the init messages and a few failure messages pass an empty
     * tag instead.
     */
    private final String TAG = "Google";
    /**
     * Request codes for the three activities started here; onActivityResult handles only
     * RC_LOGIN_BY_GOOGLE, so results from the achievement and leaderboard screens are ignored.
     */
    private final static int RC_LOGIN_BY_GOOGLE = 1;
    private final static int RC_ACHIEVEMENT_UI = 2;
    private final static int RC_LEADERBOARD_UI = 3;
    /**
     * Set by the constructor and replaced on every login; onActivityResult and
     * handleGoogleLoginFailed use it for popups, localized strings and resolution.
     */
    private Activity activity;
    private GoogleSignInClient googleSignInClient;
    /**
     * Stored by login so that the asynchronous sign-in result can reach the callback later through
     * onActivityResult.
     */
    private OverseaCallback.Login loginCallback;

    @SuppressLint("MissingPermission")
    public GoogleChannel(Activity activity, ConfigData config) {
        FenredorLog.i("", "init GoogleChannel");
        // Any failure while building the client is printed, logged and reported as
        // ksGoogleInitResult "1", and construction still completes; if the failure comes before
        // the assignment below, googleSignInClient stays null.
        try {
            KSReporter.getInstance().trackXGMonitorEvent("ksGoogleInitBegin");
            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.GoogleInitBegin.eventId, TrackEvent.GoogleInitBegin.eventDesc);

            this.activity = activity;
            GoogleSignInOptions signInOptions;
            // request email and profile as well, unless disabled by config
            if (!config.isDisableApplyPermissions()) {
                // Both branches start from DEFAULT_GAMES_SIGN_IN and pass the same client id to
                // requestIdToken and requestServerAuthCode; the server auth code is what login
                // later hands to the callback as the token.
                signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestEmail()
                        .requestProfile()
                        .requestIdToken(DataManager.getInstance().getGoogleClientId())
                        .requestServerAuthCode(DataManager.getInstance().getGoogleClientId())
                        .build();
            } else {
                // only id token and server auth code
                signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestIdToken(DataManager.getInstance().getGoogleClientId())
                        .requestServerAuthCode(DataManager.getInstance().getGoogleClientId())
                        .build();
            }
            googleSignInClient = GoogleSignIn.getClient(activity, signInOptions);

            // Result "0" is reported only after the client has been created.
            KSReporter.getInstance().trackXGMonitorEvent("ksGoogleInitResult", "0");
        } catch (Throwable t) {
            t.printStackTrace();
            FenredorLog.i("", "Fail to init GoogleChannel, msg = " + t.getMessage());
            KSReporter.getInstance().trackXGMonitorEvent("ksGoogleInitResult", "1");
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void login(final Activity activity, final OverseaCallback.Login loginCallback, boolean isLogout) {
        this.activity = activity;
        this.loginCallback = loginCallback;
        FenredorLog.i(TAG, "Login by Google");
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginGooglePlay.eventId, TrackEvent.XGLoginGooglePlay.eventDesc);
        // Without Play services, login reports a failure to the callback and returns.
        if (!GooglePlayServicesUtils.isSupportGooglePlayServices(activity)) {
            FenredorLog.e("", "google services are not installed!!!!!!!!!!");
            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginGooglePlayFail.eventId, TrackEvent.XGLoginGooglePlayFail.eventDesc);
            if (loginCallback != null) {
                loginCallback.onLoginFailed(FenredorChannelType.GOOGLE, ErrorCode.LOGIN_FAILED, "google services are not installed");
            }
            return;
        }
        // Reached only when Play services are supported, so this marks that check as passed before
        // any sign-in starts.
        KSReporter.getInstance().trackXGMonitorEvent("ksGMSAvailable");

        //try use silentSignIn to avoid login dialog
        GoogleSignInAccount currentAccount = GoogleSignIn.getLastSignedInAccount(activity);
        // Silent sign-in is tried only for a cached account that already carries a non-empty ID
        // token; otherwise the full sign-in activity is shown. With a cached account but a null
        // callback, nothing is started at all.
        if (currentAccount != null && !TextUtils.isEmpty(currentAccount.getIdToken())) {
            //sign in without popup login activity
            if (loginCallback != null) {
                googleSignInClient.silentSignIn().
                        addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                            @Override
                            public void onSuccess(GoogleSignInAccount result) {
                                TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginGooglePlaySuccess.eventId, TrackEvent.XGLoginGooglePlaySuccess.eventDesc);
                                // Passes the server auth code as the token and the Google account
                                // id as the user id, with an empty extra string and false as the
                                // last argument.
                                loginCallback.onLoginSuccess(FenredorChannelType.GOOGLE, result.getServerAuthCode(), result.getId(), "", false);
                            }
                        }).addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                String msg = e.getMessage();
                                FenredorLog.w(TAG, "Login by Google onFailure, msg = " + msg);
                                if (msg != null) {
                                    // A message that contains the character 5 anywhere is replaced
                                    // with the localized being_resolved text, the same text
                                    // handleGoogleLoginFailed uses for status code 5.
                                    if (msg.contains("5")) {
                                        msg = DataManager.getInstance().getLocalString(activity, R.string.being_resolved);
                                    }
                                }
                                TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginGooglePlayFail.eventId, TrackEvent.XGLoginGooglePlayFail.eventDesc);
                                // The silent path always reports LOGIN_FAILED; unlike the activity
                                // path, it sends no cancel event and attempts no resolution.
                                loginCallback.onLoginFailed(FenredorChannelType.GOOGLE, ErrorCode.LOGIN_FAILED, msg);
                            }
                        });
            }
        } else {//jump to login activity
            Intent signInIntent = googleSignInClient.getSignInIntent();
            // The result returns through the host activity's onActivityResult, which must forward
            // it to this channel with RC_LOGIN_BY_GOOGLE.
            activity.startActivityForResult(signInIntent, RC_LOGIN_BY_GOOGLE);
        }
    }

    @Override
    public void logout(final Activity activity) {
        // Only clears the Google sign-in state; the returned task is not observed.
        googleSignInClient.signOut();
    }

    @Override
    public void purchased(int coins, String productId, int quantity, String channelName, double price) {

    }

    /**
     * unlock an achievement
     *
     * @param pAchievementID the achievement ID to unlock
     */
    @SuppressLint("MissingPermission")
    public void unlockAchievement(Activity pActivity, String pAchievementID) {
        // Does nothing when no account has signed in; every Play Games helper below uses the same
        // guard.
        if (GoogleSignIn.getLastSignedInAccount(pActivity) == null) {
            return;
        }
        Games.getAchievementsClient(pActivity, GoogleSignIn.getLastSignedInAccount(pActivity)).unlock(pAchievementID);
    }

    /**
     * increase an achievement
     *
     * @param pAchievementID the achievement ID to increase
     */
    @SuppressLint("MissingPermission")
    public void unlockAchievement(Activity pActivity, String pAchievementID, int pStepCount) {
        if (GoogleSignIn.getLastSignedInAccount(pActivity) == null) {
            return;
        }
        // increment adds pStepCount steps to an incremental achievement, while the two-argument
        // overload unlocks the achievement outright.
        Games.getAchievementsClient(pActivity, GoogleSignIn.getLastSignedInAccount(pActivity)).increment(pAchievementID, pStepCount);
    }

    /**
     * show all the achievements which gained by the user
     */
    @SuppressLint("MissingPermission")
    public void showAchievements(final Activity pActivity) {
        if (GoogleSignIn.getLastSignedInAccount(pActivity) == null) {
            return;
        }
        Games.getAchievementsClient(pActivity, GoogleSignIn.getLastSignedInAccount(pActivity)).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                // The achievements screen opens only once the intent task succeeds; a failed task
                // is not observed.
                pActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
            }
        });

    }

    @Override
    public void share(Activity activity, ShareData data, ShareCallback callback) {

    }

    /**
     * Submit user score to aim leaderboard
     *
     * @param pLeaderboardsId the leaderboard ID
     * @param pValue          the new score
     */
    @SuppressLint("MissingPermission")
    public void updateLeaderboards(Activity pActivity, String pLeaderboardsId, long pValue) {
        if (GoogleSignIn.getLastSignedInAccount(pActivity) == null) {
            return;
        }
        // Submits the score without waiting for the result or checking it.
        Games.getLeaderboardsClient(pActivity, GoogleSignIn.getLastSignedInAccount(pActivity)).submitScore(pLeaderboardsId, pValue);
    }

    /**
     * show leaderboard
     *
     * @param pActivity       current activity
     * @param pLeaderboardsId the leaderboard ID
     */
    @SuppressLint("MissingPermission")
    public void showLeaderboard(final Activity pActivity, final String pLeaderboardsId) {
        if (GoogleSignIn.getLastSignedInAccount(pActivity) == null) {
            return;
        }
        Games.getLeaderboardsClient(pActivity, GoogleSignIn.getLastSignedInAccount(pActivity)).getLeaderboardIntent(pLeaderboardsId).addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                // Opens the screen for the single leaderboard pLeaderboardsId under
                // RC_LEADERBOARD_UI.
                pActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, including the achievement and leaderboard ones, fall through with
        // no action.
        if (requestCode == RC_LOGIN_BY_GOOGLE) {
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getResult throws ApiException when sign-in failed or was cancelled, which sends
                // control to handleGoogleLoginFailed instead of the success path.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String serverAuthCode = account.getServerAuthCode();
                // Uses the activity saved by login, so login must have run first; Play Games
                // popups are attached to that activity's decor view.
                Games.getGamesClient(this.activity, account).setViewForPopups(activity.getWindow().getDecorView());

                FenredorLog.i(TAG, "Google login success");
                //report event
                TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginGooglePlaySuccess.eventId, TrackEvent.XGLoginGooglePlaySuccess.eventDesc);
                // Sends the same token and id as the silent path, so the callback receives a
                // server auth code either way.
                loginCallback.onLoginSuccess(FenredorChannelType.GOOGLE, serverAuthCode, account.getId(), "", false);
            } catch (ApiException e) {
                e.printStackTrace();
                handleGoogleLoginFailed(e);
            }
        }
    }

    /**
     * Maps a failed sign-in to a localized reason and a tracking event, then reports LOGIN_FAILED
     * to the callback. For example, a status of SIGN_IN_CANCELLED yields the cancelled string and
     * a cancel event, but the callback still gets LOGIN_FAILED rather than a cancel code.
     */
    private void handleGoogleLoginFailed(ApiException e) {
        String codeReason = "";
        int statusCode = e.getStatusCode();
        // Applies the locale setting to the stored activity before any localized string is read
        // below.
        DataManager.getInstance().setNewLocal(activity);
        if (GoogleSignInStatusCodes.SIGN_IN_CANCELLED == statusCode) {
            codeReason = DataManager.getInstance().getLocalString(activity, R.string.cancelled);
            //report event
            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginGooglePlayCancel.eventId, TrackEvent.XGLoginGooglePlayCancel.eventDesc);
        } else if (5 == statusCode) {
            codeReason = DataManager.getInstance().getLocalString(activity, R.string.being_resolved);
            //report event
            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginGooglePlayFail.eventId, TrackEvent.XGLoginGooglePlayFail.eventDesc);
        } else if (GoogleSignInStatusCodes.SIGN_IN_REQUIRED == statusCode) {
            // When the status carries a resolution, the sign-in flow restarts with the same
            // request code. Its result then re-enters onActivityResult, and this method returns
            // without calling the callback.
            Status status = e.getStatus();
            FenredorLog.i(TAG, "Google login failed for GoogleSignInStatusCodes.SIGN_IN_REQUIRE, so retry login");
            if (status.hasResolution()) {
                try {
                    FenredorLog.i(TAG, "Google begin to retry login");
                    status.startResolutionForResult(activity, RC_LOGIN_BY_GOOGLE);
                    FenredorLog.i(TAG, "Google end to retry login");
                    return;
                } catch (Throwable t) {
                    FenredorLog.i(TAG, "Google fail to retry login, msg = " + t.getMessage());
                    t.printStackTrace();
                    // codeReason is filled here only when the resolution attempt fails; if the
                    // status had no resolution, codeReason stays empty and the callback receives
                    // an empty message.
                    codeReason = GoogleSignInStatusCodes.getStatusCodeString(statusCode);
                    TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginGooglePlayFail.eventId, TrackEvent.XGLoginGooglePlayFail.eventDesc);
                }
            }
        } else {
            // Any other status uses the library's text for that code.
            codeReason = GoogleSignInStatusCodes.getStatusCodeString(statusCode);
            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginGooglePlayFail.eventId, TrackEvent.XGLoginGooglePlayFail.eventDesc);
        }
        FenredorLog.w(TAG, "Google login failed code = " + statusCode + " msg = " + codeReason);
        if (loginCallback != null) {
            loginCallback.onLoginFailed(FenredorChannelType.GOOGLE, ErrorCode.LOGIN_FAILED, codeReason);
        }
    }

}
