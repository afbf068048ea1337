// Stand-in for Twitter Kit's Twitter entry point (twitter-core), which can't be had here.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static Twitter instance;

    private Twitter() {
    }

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new Twitter();
        }
    }

    public static Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Twitter.initialize must be called first");
        }
        return instance;
    }
}
