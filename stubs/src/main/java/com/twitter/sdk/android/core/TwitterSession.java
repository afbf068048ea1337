// Stand-in for Twitter Kit's TwitterSession (twitter-core), which can't be had here. A test makes
// one for TwitterAuthClient.setNextSession.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;
    private final String userName;

    /**
     * Unlike Twitter Kit's, this takes no auth token and has no getUserId or getUserName.
     */
    public TwitterSession(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
