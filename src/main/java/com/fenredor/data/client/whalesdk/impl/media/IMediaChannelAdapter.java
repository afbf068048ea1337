/*
 * Contract for reporting the channel and the channel SDK version; MediaChannelManager forwards to
 * an implementation it loads by reflection.
 */
package com.fenredor.data.client.whalesdk.impl.media;

import android.content.Context;

public interface IMediaChannelAdapter {
    /**
     * 获取channel
     */
    public String getChannel(Context context);

    /**
     * 获取channel sdk version
     */
    public String getChannelSdkVersion();
}
