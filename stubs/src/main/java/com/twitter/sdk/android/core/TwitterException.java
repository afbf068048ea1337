// Stand-in for Twitter Kit's TwitterException (twitter-core), which can't be had here.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
