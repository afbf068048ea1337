package com.syverio.client.api;

import android.app.Activity;

/**
 * Player feedback, served by the optional feedback module.
 */
public interface IFeedback {

    /**
     * SYVERIO only logs this as not supported.
     */
    public void xgFeedBack(Activity activity, String title, String content, String contact);
}
