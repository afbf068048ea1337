// Stand-in for Twitter Kit's TwitterAuthClient (twitter-core), which can't be had here. No Twitter
// account is reached: an authorization ends as cancelled unless a test has called setNextSession
// first. The outcome reaches the callback on the main looper unless cancelAuthorize comes first.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static TwitterSession nextSession;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    /** Test hook: the next authorization the user goes through signs in with this session. */
    public static void setNextSession(TwitterSession session) {
        nextSession = session;
    }

    /**
     * The activity goes unused and nulls pass, unlike Twitter Kit, which rejects them and opens a
     * sign-in.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        final TwitterSession session = nextSession;
        nextSession = null;
        cancelAuthorize();
        pending = () -> {
            pending = null;
            if (session != null) {
                callback.success(new Result<>(session));
            } else {
                callback.failure(new TwitterException("Authorization cancelled"));
            }
        };
        handler.post(pending);
    }

    public void cancelAuthorize() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    /** The stand-in opens no authorization screen, so no activity result is its to handle. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
