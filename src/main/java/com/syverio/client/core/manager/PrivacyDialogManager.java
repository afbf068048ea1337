/*
 * Shows the privacy dialog when needed, then hands control to a click listener that the caller
 * supplies. Init treats an empty privacy URL or an up-to-date agreement as consent and calls the
 * listener directly with a null View. Otherwise it shows the dialog and attaches the listener to
 * its agree button. The check reads agreementUpdateTime from the GameConfig singleton, which
 * GameConfigManager fills after a successful config reply, and applies the same rules as
 * GamePrivacyManager.
 */
package com.syverio.client.core.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGSharePreferenceUtils;
import com.syverio.client.core.GameConfig;
import com.syverio.client.core.dialog.PrivacyDialogView;
import com.syverio.client.core.report.XGMonitor;
import com.syverio.client.core.utils.CompareUtils;

public class PrivacyDialogManager {
    private static PrivacyDialogManager instance;
    private Context mContext;

    public PrivacyDialogManager(Context context){
        mContext = context;
    }
    /**
     * Only the first Context passed is kept. Later calls return that instance and ignore their
     * argument until setInstance replaces it.
     */
    public static PrivacyDialogManager getInstance(Context context) {
        if(instance == null){
            synchronized (PrivacyDialogManager.class){
                if(instance == null){
                    instance = new PrivacyDialogManager(context);
                }
            }
        }
        return instance;
    }

    public static void setInstance(PrivacyDialogManager instance) {
        PrivacyDialogManager.instance = instance;
    }

    public void Init(View.OnClickListener onClickListener) {
        XGMonitor.getInstance().xgUserPrivacyBegin();
        if(TextUtils.isEmpty(XGInfo.getXGPrivacyUrl())) {
            // With a null listener, nothing continues and success is not reported; the same holds
            // on the branch further down.
            if(onClickListener != null){
                XGMonitor.getInstance().xgUserPrivacySuccess();
                // Listeners must accept a null View, since no button was clicked on this path.
                onClickListener.onClick(null);
            }
            return;
        }

        // An empty time, for example before any config reply, hides the dialog whenever an
        // agreement time is stored.
        boolean needShowPrivacy = needShowPrivacyDialog(GameConfig.getInstance().agreementUpdateTime);
        if(needShowPrivacy){
            PrivacyDialogView privacyDialogView = new PrivacyDialogView(mContext);
            privacyDialogView.show();
            privacyDialogView.setAgreeButtonListener(onClickListener);
        }else{
            if(onClickListener != null){
                XGMonitor.getInstance().xgUserPrivacySuccess();
                onClickListener.onClick(null);
            }
        }
    }


    /**
     * 是否需要显示隐私弹窗
     *
     * @param agreementUpdateTime  服务器上用户协议的更新时间
     */
    private boolean needShowPrivacyDialog(String agreementUpdateTime) {
        boolean needShow = true;
        long lastAgreeTime = XGSharePreferenceUtils.getInstance(mContext).getLongValue("agreeXgPrivacyTime");
        if(lastAgreeTime <= 0){
            //老版本曾经有过，更新之后不需要再次弹窗
            needShow = CompareUtils.compareVersion(XGInfo.getValue("XgApiVersion"),"3.1.2") >= 0;
        }else{
            if(TextUtils.isEmpty(agreementUpdateTime)){
                needShow = false;
            }else{
                // As in GamePrivacyManager, a non-numeric update time throws NumberFormatException
                // out of Init.
                long updateTime = Long.parseLong(agreementUpdateTime);
                if(System.currentTimeMillis() <= updateTime){
                    needShow = false;
                }else{
                    //用户协议更新之后
                    needShow = updateTime > lastAgreeTime;
                }
            }
        }
        return needShow;
    }
}
