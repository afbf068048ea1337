/*
 * Defines the operations each channel implementation supplies: login with an optional bind flag,
 * logout, share, purchase reporting and activity-result forwarding. The two-argument login calls
 * the abstract one with bind set to false.
 */
package com.velberia.fenredor.android.channel;

import android.app.Activity;
import android.content.Intent;

import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.entity.ShareData;
import com.velberia.fenredor.android.listener.OverseaCallback;

/**
 * 渠道接口
 * 各个渠道之间个性化的数据在实现类中处理
 */
public abstract class ChannelApi {
    public abstract void login(Activity activity, OverseaCallback.Login callback, boolean bind);

    public void login(Activity activity, OverseaCallback.Login callback) {
        login(activity, callback, false);
    }

    public abstract void logout(Activity activity);

    public abstract void share(Activity activity, ShareData mShareData, ShareCallback callback);

    public abstract void purchased(int items, String type, int contentId, String currency, double amount);

    /**
     * Hosts forward Activity results here, because implementations that register SDK callbacks
     * only receive their results through this call.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
