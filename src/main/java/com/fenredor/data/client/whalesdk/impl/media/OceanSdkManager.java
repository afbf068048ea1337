/*
 * Singleton that loads the fixed OceanSdkAdapter class by reflection, initializes it, and exposes
 * it through adapter(). Construction uses double-checked locking on the class, but the adapter's
 * init call and the initSuccess flag are set outside that lock. Once an instance exists it is
 * kept, so a retry after a failed adapter init calls init again on the same object. Until init
 * succeeds, adapter() returns a new DefaultMediaSdkAdapter.
 */
package com.fenredor.data.client.whalesdk.impl.media;

import android.content.Context;
import android.util.Log;

public class OceanSdkManager {

    private volatile IMediaSdkAdapter iMediaSdkAdapter = null;

    private static final class SInstanceHolder {
        static final OceanSdkManager sInstance = new OceanSdkManager();
    }

    public static OceanSdkManager getInstance() {
        return SInstanceHolder.sInstance;
    }

    private static final String TAG = "OceanSdkManager";

    private OceanSdkManager() {
    }

    private boolean initSuccess = false;

    public void init(Context context) {
        if (initSuccess) {
            Log.w(TAG, "init: already init");
            return;
        }

        if (iMediaSdkAdapter == null) {
            synchronized (OceanSdkManager.class) {
                if (iMediaSdkAdapter == null) {
                    try {
                        iMediaSdkAdapter = (IMediaSdkAdapter) Class.forName("com.fenredor.data.client.whalesdk.impl.media.OceanSdkAdapter").newInstance();
                        Log.i(TAG, "init: newInstance");
                    } catch (Throwable e) {
                        Log.e(TAG, "init: " + e);
                        // Leaves the field null, so the next init call attempts the load again.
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
            // A false result or a thrown exception leaves initSuccess false, while the loaded
            // instance stays cached.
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
