/*
 * Singleton that loads the fixed TencentSdkAdapter class by reflection, initializes it, and
 * exposes it through adapter(). Double-checked locking on the class guards only construction; the
 * adapter's init and the initSuccess flag run unguarded. The created instance is kept across
 * calls, so after a failed adapter init the next init call reuses it. adapter() returns a new
 * DefaultMediaSdkAdapter until init has succeeded.
 */
package com.fenredor.data.client.whalesdk.impl.media;

import android.content.Context;
import android.util.Log;

public class TencentSdkManager {

    private volatile IMediaSdkAdapter iMediaSdkAdapter = null;

    private static final class SInstanceHolder {
        static final TencentSdkManager sInstance = new TencentSdkManager();
    }

    public static TencentSdkManager getInstance() {
        return SInstanceHolder.sInstance;
    }

    private static final String TAG = "TencentSdkManager";

    private TencentSdkManager() {
    }

    private boolean initSuccess = false;

    public void init(Context context) {
        if (initSuccess) {
            Log.w(TAG, "init: already init");
            return;
        }

        if (iMediaSdkAdapter == null) {
            synchronized (TencentSdkManager.class) {
                if (iMediaSdkAdapter == null) {
                    try {
                        iMediaSdkAdapter = (IMediaSdkAdapter) Class.forName("com.fenredor.data.client.whalesdk.impl.media.TencentSdkAdapter").newInstance();
                        Log.i(TAG, "init: newInstance");
                    } catch (Throwable e) {
                        Log.e(TAG, "init: " + e);
                        // The field stays null, so a later init call retries loading the class.
                        return;
                    }
                }
            }
        }

        if (iMediaSdkAdapter == null) {
            Log.e(TAG, "init: null");
            return;
        }

        try {
            // A false result or an exception keeps initSuccess false, but the instance stays
            // cached for the next attempt.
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
