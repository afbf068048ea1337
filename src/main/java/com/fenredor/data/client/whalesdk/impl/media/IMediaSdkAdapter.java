package com.fenredor.data.client.whalesdk.impl.media;

import android.content.Context;

/**
 * Implementations are created by reflection from their class name, so each needs a public
 * no-argument constructor.
 */
public interface IMediaSdkAdapter {

    /**
     * initialization
     *
     * @return true,initialization is successful
     */
    boolean init(Context context);

    /**
     * register account notice
     *
     * @param account the account information
     */
    void onEventRegister(MediaAccountInfo account);

    /**
     * login account notice
     *
     * @param account the account information
     */
    void onEventLogin(MediaAccountInfo account);

    /**
     * purchase notice
     */
    void onEventPurchase(MediaPurchaseInfo purchase);

    /**
     * event custom notice
     *
     * @param eventName  事件名
     * @param eventValue 事件值
     */
    void onEventCustom(String eventName, String eventValue);

    /**
     * Lifecycle hooks forwarded from the host; the default adapter ignores them.
     */
    void onResume(Context context);

    void onPause(Context context);

    /**
     * get the version of the media sdk
     *
     * @return the version of the media sdk
     */
    public String getVersion();
}
