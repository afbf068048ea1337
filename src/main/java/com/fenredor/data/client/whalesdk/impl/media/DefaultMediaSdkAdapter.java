/*
 * No-op implementation of the media SDK adapter. Its init only logs and reports success, every
 * event and lifecycle callback does nothing, and the version is a fixed string. The managers in
 * this package return a new one whenever no real adapter has initialized.
 */
package com.fenredor.data.client.whalesdk.impl.media;

import android.content.Context;
import android.util.Log;

public class DefaultMediaSdkAdapter implements IMediaSdkAdapter {
    private static final String TAG = "DefaultMediaSdkAdapter";
    @Override
    public boolean init(Context context) {
        Log.d(TAG, "init: ");
        return true;
    }

    @Override
    public void onEventRegister(MediaAccountInfo account) {
    }

    @Override
    public void onEventLogin(MediaAccountInfo account) {
    }

    @Override
    public void onEventPurchase(MediaPurchaseInfo purchase) {
    }

    @Override
    public void onEventCustom(String eventName, String eventValue) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public String getVersion() {
        // Constant value; it does not reflect any loaded SDK.
        return "0.0.0";
    }
}
