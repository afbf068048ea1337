// Stand-in for Twitter Kit's ComposerActivity (tweet-composer), which can't be had here. Nothing is
// tweeted: when started it broadcasts the outcome the SDK's TwitterShareResultReceiver listens
// for, TWEET_COMPOSE_CANCEL unless a test has called setNextResult first, and finishes.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {
    public static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    public static final String UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";
    public static final String TWEET_COMPOSE_CANCEL = "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL";

    private static String nextResult;

    /** Test hook: the next composed tweet ends with this outcome (UPLOAD_SUCCESS or UPLOAD_FAILURE). */
    public static void setNextResult(String action) {
        nextResult = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = nextResult != null ? nextResult : TWEET_COMPOSE_CANCEL;
        nextResult = null;
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
        finish();
    }

    public static class Builder {
        private final Context context;
        private String text;
        private TwitterSession session;
        private Uri imageUri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("a TwitterSession is required");
            }
            // The session is checked but never put in the intent, unlike Twitter Kit, which passes
            // its auth token to the composer.
            return new Intent(context, ComposerActivity.class)
                    .putExtra("text", text)
                    .putExtra("image", imageUri);
        }
    }
}
