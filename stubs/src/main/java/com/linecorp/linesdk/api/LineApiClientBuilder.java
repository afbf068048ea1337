// Stand-in for the LINE SDK's LineApiClientBuilder (linesdk), which can't be had here. The
// stand-in's logins hold no server session, so its client's logout has nothing to revoke.
package com.linecorp.linesdk.api;

import android.content.Context;

public class LineApiClientBuilder {
    public LineApiClientBuilder(Context context, String channelId) {
    }

    public LineApiClient build() {
        return () -> {
        };
    }
}
