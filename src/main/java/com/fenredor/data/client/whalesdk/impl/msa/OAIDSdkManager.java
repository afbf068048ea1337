/*
 * Supplies one process-wide OAID adapter. It loads an implementation class by name through
 * reflection and falls back to the default adapter when that class cannot be loaded or
 * instantiated.
 */
package com.fenredor.data.client.whalesdk.impl.msa;

import android.util.Log;

public class OAIDSdkManager {
    private static final String TAG = "OAIDSdkManager";
    private final static String OAID_SDK_ADAPTER_PATH = "com.fenredor.data.client.whalesdk.impl.msa.OAIDSdkAdapter";
    /**
     * Volatile so that the unsynchronized first check sees a fully built adapter published by
     * another thread.
     */
    private static volatile IOAIDSdkAdapter sIOAIDSdkAdapter = null;

    public static IOAIDSdkAdapter getInstance() {
        if (sIOAIDSdkAdapter == null) {
            synchronized (OAIDSdkManager.class) {
                if (sIOAIDSdkAdapter == null) {
                    try {
                        // Catching Throwable also covers ClassNotFoundException and linkage errors
                        // when the class is absent.
                        sIOAIDSdkAdapter = (IOAIDSdkAdapter) Class.forName(OAID_SDK_ADAPTER_PATH).newInstance();
                    } catch (Throwable e) {
                        Log.e(TAG, "getInstance: " + e);
                    }
                }
            }
        }
        // Once the default is stored, later calls skip reflection and return it.
        if (sIOAIDSdkAdapter == null) {
            sIOAIDSdkAdapter = new DefaultOAIDSdkAdapter();
        }
        return sIOAIDSdkAdapter;
    }
}
