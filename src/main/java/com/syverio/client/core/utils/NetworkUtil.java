package com.syverio.client.core.utils;

import android.content.Context;

import com.fenredor.data.client.whalesdk.impl.enviroment.NetworkTypeUtil;

public class NetworkUtil {

    /**
     * The monitor may have no Context yet; the network is then reported as "".
     */
    public static String getNetworkTypeName(Context context) {
        if (context == null) {
            return "";
        }
        return NetworkTypeUtil.getNetworkTypeName(context);
    }
}
