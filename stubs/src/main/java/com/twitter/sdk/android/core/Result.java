// Stand-in for Twitter Kit's Result (twitter-core), which can't be had here.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    /**
     * Twitter Kit's Result also holds the HTTP response and is built with it; this stub keeps only
     * data.
     */
    public Result(T data) {
        this.data = data;
    }
}
