/*
 * Singleton proxy for IMediaChannelAdapter that loads one fixed implementation class by reflection
 * and forwards channel queries to it. init must run first: until the class has been loaded,
 * getChannel and getChannelSdkVersion return empty strings instead of delegating. Both getters
 * also turn a null from the delegate into an empty string, so callers never receive null.
 */
package com.fenredor.data.client.whalesdk.impl.media;

import android.content.Context;
import android.util.Log;

public class MediaChannelManager implements IMediaChannelAdapter {
    /**
     * Assigned at most once, under the class lock; volatile so the double-checked null test sees a
     * fully constructed instance.
     */
    private volatile IMediaChannelAdapter iMediaChannelAdapter = null;
    private static final String MEDIA_CHANNEL_ADAPTER_PATH = "com.fenredor.data.client.whalesdk.impl.media.MediaChannelAdapter";

    private static final String TAG = "MediaChannelManager";

    private static final class SInstanceHolder {
        static final MediaChannelManager sInstance = new MediaChannelManager();
    }

    public static MediaChannelManager getInstance() {
        return SInstanceHolder.sInstance;
    }

    private MediaChannelManager() {
    }

    /**
     * Left false when loading fails, so a later init call tries the load again.
     */
    private boolean initSuccess = false;

    public boolean init() {
        if (initSuccess) {
            Log.w(TAG, "init: already init");
            return true;
        }

        Log.d(TAG, "init: ");

        if (iMediaChannelAdapter == null) {
            synchronized (MediaChannelManager.class) {
                if (iMediaChannelAdapter == null) {
                    try {
                        // Needs a public no-argument constructor; a missing class, a failed
                        // construction or a wrong type is caught and only logged.
                        iMediaChannelAdapter = (IMediaChannelAdapter) Class.forName(MEDIA_CHANNEL_ADAPTER_PATH).newInstance();
                    } catch (Throwable e) {
                        Log.e(TAG, "init: " + e);
                    }
                }
            }
        }

        initSuccess = iMediaChannelAdapter != null;
        Log.d(TAG, "init: " + initSuccess);
        return initSuccess;
    }

    @Override
    public String getChannel(Context context) {
        String channel = "";
        if (iMediaChannelAdapter != null) {
            channel = iMediaChannelAdapter.getChannel(context);
        }
        Log.i(TAG, "getChannel: " + channel);
        // The delegate may return null, so the result is normalised to an empty string.
        return channel != null ? channel : "";
    }

    @Override
    public String getChannelSdkVersion() {
        String version = "";
        if (iMediaChannelAdapter != null) {
            version = iMediaChannelAdapter.getChannelSdkVersion();
        }
        Log.i(TAG, "getChannelSdkVersion: " + version);
        return version != null ? version : "";
    }
}
