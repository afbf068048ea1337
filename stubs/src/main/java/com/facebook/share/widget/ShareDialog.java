// Stand-in for the Facebook SDK's ShareDialog (facebook-share), which can't be had here. Nothing is
// posted anywhere: a share ends as cancelled unless a test has called setNextPostId first. The
// outcome reaches the registered callback on the main looper.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private static String nextPostId;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /** Test hook: the next share the user goes through is posted under this id. */
    public static void setNextPostId(String postId) {
        nextPostId = postId;
    }

    /**
     * The callback manager is ignored, unlike the SDK, which delivers the result through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        final String postId = nextPostId;
        nextPostId = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (postId != null) {
                callback.onSuccess(new Sharer.Result(postId));
            } else {
                callback.onCancel();
            }
        });
    }
}
