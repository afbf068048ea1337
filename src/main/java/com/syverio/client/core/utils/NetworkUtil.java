/*
 * Passes the context straight to NetworkTypeUtil and returns its network type name unchanged.
 */
package com.syverio.client.core.utils;

import android.content.Context;

import com.fenredor.data.client.whalesdk.impl.enviroment.NetworkTypeUtil;

public class NetworkUtil {

    public static String getNetworkTypeName(Context context) {
        return NetworkTypeUtil.getNetworkTypeName(context);
    }
}
