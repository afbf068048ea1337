package com.syverio.client.core;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.core.report.XGMonitor;
import com.syverio.client.core.service.OrderService;

/**
 * Exposes per-user ids and order state to channel code.
 */
public class SYVERIOChannelCore {
    private static volatile SYVERIOChannelCore sInstance;
    public static SYVERIOChannelCore getInstance() {
        if (sInstance == null) {
            // Locks on SYVERIO.class, not this class, so the lock is shared with any other code that
            // synchronizes on SYVERIO.
            synchronized (SYVERIO.class){
                if (sInstance == null) {
                    sInstance = new SYVERIOChannelCore();
                }
            }
        }
        return sInstance;
    }
    //返回当前用户的gid
    public String getGid(){
        return XGMonitor.getInstance().getGid();
    }

    //返回当前用户的sid
    public String getSid(){
        return XGMonitor.getInstance().getSid();
    }

    /**
     * Clears the OrderService paying flag.
     */
    public void setOrderServicePayingIsFalse(){
        OrderService.isPaying = false;
    }
}
