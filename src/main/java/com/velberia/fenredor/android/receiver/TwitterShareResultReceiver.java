/*
 * Turns the Twitter tweet composer's result broadcasts into ShareEvent posts on the default
 * EventBus, so share callers receive success, failure or cancel through a single event type.
 */
package com.velberia.fenredor.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velberia.fenredor.android.api.entity.ErrorCode;
import com.velberia.fenredor.android.eventBus.ShareEvent;
import com.velberia.fenredor.android.utils.FenredorLog;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description Twitter分享回调接收器
 */
public class TwitterShareResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FenredorLog.d("TwitterShareResultReceiver", "onReceive");
        // Matching uses the intent action only; any other action is logged and then ignored, and
        // no event is posted for it.
        if("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            EventBus.getDefault().post(new ShareEvent(ErrorCode.SHARE_SUCCESS));
        }else if("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            EventBus.getDefault().post(new ShareEvent(ErrorCode.SHARE_FAILED));
        }else if("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            EventBus.getDefault().post(new ShareEvent(ErrorCode.SHARE_CANCELED));
        }
    }
}
