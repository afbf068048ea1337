/*
 * Reports version "0.0.0" and answers every OAID request at once, on the caller's thread, with
 * both flags false and an empty identifier.
 */
package com.fenredor.data.client.whalesdk.impl.msa;

import android.content.Context;

public class DefaultOAIDSdkAdapter implements IOAIDSdkAdapter {

    @Override
    public String getVersion() {
        return "0.0.0";
    }

    @Override
    public void getOAIDAsync(Context context, IOAIDCallback callback) {
        callback.onResult(false, false, "");
    }
}
