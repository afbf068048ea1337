/*
 * Abstracts an OAID provider, which reports its version and delivers the identifier asynchronously
 * through a callback.
 */
package com.fenredor.data.client.whalesdk.impl.msa;

import android.content.Context;

public interface IOAIDSdkAdapter {
    String getVersion();

    void getOAIDAsync(Context context, IOAIDCallback iOAIDCallback);
}
