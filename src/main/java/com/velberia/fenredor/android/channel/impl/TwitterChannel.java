/*
 * Connects the channel to Twitter for login and sharing. The constructor initializes the Twitter
 * SDK, creates the auth client and registers on the default EventBus, so login and share outcomes
 * arrive as TwitterWebLoginEvent and ShareEvent posts, handled on the main thread. login opens
 * TwitterWebLoginActivity and leaves the rest to onTwitterWebLoginResult. share opens the plain
 * tweet composer when no callback is given; with a callback it first gets an authorized session
 * and then opens the composer activity, whose result comes back as a ShareEvent. The callbacks and
 * the session are fields shared between these entry points and the event handlers.
 */
package com.velberia.fenredor.android.channel.impl;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.activity.TwitterWebLoginActivity;
import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.api.entity.ShareData;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.channel.ChannelApi;
import com.velberia.fenredor.android.eventBus.ShareEvent;
import com.velberia.fenredor.android.eventBus.TwitterWebLoginEvent;
import com.velberia.fenredor.android.listener.OverseaCallback;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.AndroidSDKUtils;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.utils.ToastUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterChannel extends ChannelApi {
    /**
     * The constructor's activity, used by the login event handler to refresh the locale and load
     * localized strings.
     */
    private final Activity mActivity;
    private final String TAG = getClass().getName();
    private ShareCallback mShareCallback;
    /**
     * Cached after the first successful authorize, so later callback shares skip the authorization
     * step.
     */
    private TwitterSession mCurrentSession;
    private TwitterAuthClient mTwitterAuthClient;
    /**
     * Set by login and read only by onTwitterWebLoginResult; a login event arriving before login
     * would find it null.
     */
    private OverseaCallback.Login mLoginCallback;

    public TwitterChannel(Activity activity) {
        FenredorLog.i("", "init TwitterChannel");
        this.mActivity = activity;
        Twitter.initialize(activity);

        // The field is always null at this point, so a new client is always created here.
        if (mTwitterAuthClient == null) {
            mTwitterAuthClient = new TwitterAuthClient();
        }
        Log.i(TAG, "twitter is null? " + (Twitter.getInstance() == null));
        Log.i(TAG, "mTwitterAuthClient is null? " + (mTwitterAuthClient == null));
        // Registration is what lets the two @Subscribe methods below receive TwitterWebLoginEvent
        // and ShareEvent posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void login(Activity activity, OverseaCallback.Login loginCallback, boolean isBindAccount) {
        mLoginCallback = loginCallback;
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginTwitter.eventId, TrackEvent.XGLoginTwitter.eventDesc);
        // Started without a request code, so the outcome comes back through
        // onTwitterWebLoginResult, not onActivityResult.
        activity.startActivity(new Intent(activity, TwitterWebLoginActivity.class));
    }

    @Override
    public void logout(Activity activity) {
        // Only cancels a pending authorization on the auth client; mCurrentSession keeps whatever
        // it held.
        mTwitterAuthClient.cancelAuthorize();
    }


    @Override
    public void purchased(int productType, String productId, int purchaseQuantity, String currencyCode, double price) {
    }

    @Override
    public void share(Activity activity, ShareData shareData, ShareCallback shareCallback) {
        boolean isAppInstalled = AndroidSDKUtils.isAppInstall(activity, "com.twitter.android");
        if (!isAppInstalled) {
            ToastUtils.show(activity, activity.getString(R.string.fenredor_tw_installed_error));
            return;
        }
        // A callback decides the route: only the callback path authorizes a session and can report
        // an outcome.
        if (shareCallback != null) {
            shareWithCallback(activity, shareData, shareCallback);
        } else {
            shareWithoutCallback(activity, shareData);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTwitterAuthClient != null) {
            // Forwarding lets the auth client finish an authorize call started in
            // shareWithCallback; the request code is not checked here.
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens TweetComposer with text, optional image and optional link; no outcome is reported to
     * anyone.
     */
    private void shareWithoutCallback(Activity activity, ShareData shareData) {
        final TweetComposer.Builder builder = new TweetComposer.Builder(activity);
        builder.text(shareData.shareTitle);

        if (shareData.sharePicturePath != null && !shareData.sharePicturePath.isEmpty()) {
            FenredorLog.d(TAG, "sharePicturePath : " + shareData.sharePicturePath);
            Uri imageUri = getImageUriFromPath(activity, shareData.sharePicturePath);
            builder.image(imageUri);
        }

        if (null != shareData.shareVideoFileUri) {
            // Picture and video both go through image(); when both are set, the video URI is
            // passed last.
            builder.image(shareData.shareVideoFileUri);
        }

        // shareLinkUrl must be non-null here; a malformed URL is printed and the composer opens
        // without a link.
        if (!shareData.shareLinkUrl.isEmpty()) {
            try {
                builder.url(new URL(shareData.shareLinkUrl));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        builder.show();
    }

    /**
     * Stores the callback so onShareResultEvent can report the composer's outcome later.
     */
    private void shareWithCallback(final Activity activity, final ShareData shareDate, final ShareCallback shareCallback) {
        mShareCallback = shareCallback;
        if (mCurrentSession == null) {
            // The authorization result reaches this callback only through the onActivityResult
            // forwarding above.
            mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    mCurrentSession = result.data;
                    shareWithComposerActivity(shareDate, activity);
                }

                @Override
                public void failure(TwitterException e) {
                    Log.i("TwitterChannel", "twitter share fail");
                    // Authorization failure is reported directly with the exception message and
                    // never goes through ShareEvent.
                    shareCallback.onShareFail(ErrorCode.SHARE_FAILED, e.getMessage());
                }
            });
        } else {
            shareWithComposerActivity(shareDate, activity);
        }
    }

    private void shareWithComposerActivity(ShareData shareData, Activity activity) {
        ComposerActivity.Builder builder = new ComposerActivity.Builder(activity);
        // Title and link share one text joined by a newline, so title "Hi" and link "x" give "Hi"
        // and "x" on two lines; a null link becomes the text "null" through string concatenation.
        builder.text(shareData.shareTitle + "\n" + shareData.shareLinkUrl);
        builder.session(mCurrentSession);

        if (shareData.sharePicturePath != null && !shareData.sharePicturePath.isEmpty()) {
            FenredorLog.d(TAG, "sharePicturePath : " + shareData.sharePicturePath);
            Uri imageUri = getImageUriFromPath(activity, shareData.sharePicturePath);
            builder.image(imageUri);
        }
        if (null != shareData.shareVideoFileUri) {
            builder.image(shareData.shareVideoFileUri);
        }
        activity.startActivity(builder.createIntent());
    }

    // Looks up the MediaStore content URI of the image stored at the given file path
    private Uri getImageUriFromPath(Activity activity, String path) {
        Uri uri = Uri.parse("content://media/external/images/media");
        // Queries every external image, sorted by bucket display name, then scans the rows in
        // order, comparing the DATA column with the path.
        Cursor cursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if (path.equals(data)) {
                // The row's _ID is appended to the base URI, so an id of 42 gives the base
                // followed by "/42".
                String str = "" + cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                Uri uri1 = Uri.withAppendedPath(uri, str);
                return uri1;
            }
            cursor.moveToNext();
        }
        // No matching row gives null, which callers still pass to builder.image.
        return null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTwitterWebLoginResult(TwitterWebLoginEvent event) {
        // Runs before the branches so that the error strings loaded below use the current locale.
        DataManager.getInstance().setNewLocal(mActivity);
        if (event != null) {
            switch (event.resultCode) {
                case 0: {
                    // The task string is JSON holding only the state, e.g. state "abc" gives
                    // {"state":"abc"}.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("state", event.state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String task = jsonObject.toString();
                    TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginTwitterSuccess.eventId, TrackEvent.XGLoginTwitterSuccess.eventDesc);
                    // Token and uid come from the event, and the last flag is false, while
                    // SteamChannel passes true.
                    mLoginCallback.onLoginSuccess(FenredorChannelType.TWITTER, event.token, event.uid, task, false);
                    break;
                }
                // A failure records only the fail event and calls onLoginFailed once.
                case 1:
                    TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginTwitterFail.eventId, TrackEvent.XGLoginTwitterFail.eventDesc);
                    mLoginCallback.onLoginFailed(FenredorChannelType.TWITTER, ErrorCode.OTHER_ERROR, DataManager.getInstance().getLocalString(mActivity, R.string.fenredor_network_error));
                    break;
                // Only the tracking event tells a cancel from case 1; the callback arguments are
                // identical. Any other result code triggers no callback.
                case 2: {
                    TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.XGLoginTwitterCancel.eventId, TrackEvent.XGLoginTwitterCancel.eventDesc);
                    mLoginCallback.onLoginFailed(FenredorChannelType.TWITTER, ErrorCode.OTHER_ERROR, DataManager.getInstance().getLocalString(mActivity, R.string.fenredor_network_error));
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareResultEvent(ShareEvent shareEvent) {
        // Share events are ignored until a callback share has run. The stored callback is never
        // cleared, so later events still reach it.
        if (mShareCallback != null) {
            int shareResultRespCode = shareEvent.getResultCode();
            switch (shareResultRespCode) {
                case ErrorCode.SHARE_SUCCESS:
                    mShareCallback.onShareSuccess();
                    break;
                case ErrorCode.SHARE_FAILED:
                    mShareCallback.onShareFail(ErrorCode.SHARE_FAILED, "share fail");
                    break;
                case ErrorCode.SHARE_CANCELED:
                    mShareCallback.onShareCancel(ErrorCode.SHARE_CANCELED, "share canceled");
                    break;
                // Unknown result codes are dropped silently.
                default:
                    break;
            }
        }
    }
}
