/*
 * Singleton that creates a media SDK adapter from a simple class name in this package, initializes
 * it, and hands it out through adapter(). init is synchronized and returns early once an adapter
 * has reported success, so only the first successful call takes effect. A failed load or a failed
 * adapter init leaves initSuccess false, so init can be tried again. Until init succeeds,
 * adapter() returns a fresh DefaultMediaSdkAdapter, so callers can fire events without null
 * checks.
 */
package com.fenredor.data.client.whalesdk.impl.media;

import android.content.Context;
import android.util.Log;

public class MediaSdkManager {

    /**
     * Prefix joined to adapterName; for example TENCENT_SDK_ADAPTER gives
     * com.fenredor.data.client.whalesdk.impl.media.TencentSdkAdapter.
     */
    private static final String MEDIA_SDK_ADAPTER_PATH = "com.fenredor.data.client.whalesdk.impl.media.";
    public static final String TENCENT_SDK_ADAPTER = "TencentSdkAdapter";
    public static final String OCEAN_SDK_ADAPTER = "OceanSdkAdapter";

    private volatile IMediaSdkAdapter iMediaSdkAdapter = null;

    private static final class SInstanceHolder {
        static final MediaSdkManager sInstance = new MediaSdkManager();
    }

    public static MediaSdkManager getInstance() {
        return SInstanceHolder.sInstance;
    }

    private static final String TAG = "MediaSdkManager";

    private MediaSdkManager() {
    }

    private boolean initSuccess = false;

    public synchronized void init(Context context, String adapterName) {
        if (initSuccess) {
            Log.w(TAG, "init: already init");
            return;
        }
        Log.d(TAG, "init: " + adapterName);


        try {
            // A failure to load, construct or cast is logged and returns with initSuccess still
            // false.
            iMediaSdkAdapter = (IMediaSdkAdapter) Class.forName(MEDIA_SDK_ADAPTER_PATH + adapterName).newInstance();
            Log.i(TAG, "init: newInstance");
        } catch (Throwable e) {
            Log.e(TAG, "init: " + e);
            return;
        }

        if (iMediaSdkAdapter == null) {
            Log.e(TAG, "init: null");
            return;
        }

        try {
            // If the adapter's own init throws, the error is printed and initSuccess stays false.
            initSuccess = iMediaSdkAdapter.init(context);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        Log.i(TAG, "init: initSuccess " + initSuccess);
    }

    public IMediaSdkAdapter adapter() {
        if (!initSuccess) {
            Log.w(TAG, "adapter: initSuccess is false, use default");
            return new DefaultMediaSdkAdapter();
        }
        if (iMediaSdkAdapter == null) {
            Log.w(TAG, "adapter: iMediaSdkAdapter is null, use default");
            return new DefaultMediaSdkAdapter();
        }
        return iMediaSdkAdapter;
    }
}
