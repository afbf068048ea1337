/*
 * Opens a URL by TBS within a given Context.
 */
package com.syverio.client.api;

import android.content.Context;

public interface ITbs {
    public void openUrlByTbs(Context context, String url);
}
