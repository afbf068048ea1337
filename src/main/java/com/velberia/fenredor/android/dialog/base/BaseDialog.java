/*
 * Base dialog that applies a dialog theme and keeps the owning activity and an argument bundle for
 * subclasses. Each create and dismiss calls DataManager's setNewLocal, and DialogUtils.addDialog
 * and removeDialog keep DialogUtils informed of the open dialogs.
 */
package com.velberia.fenredor.android.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.utils.DialogUtils;

public class BaseDialog extends Dialog {
    protected Activity mActivity;
    protected Bundle mBundle;
    public BaseDialog(Activity activity) {
        super(activity, R.style.ks_theme_dialog);
        mActivity = activity;
        mBundle = new Bundle();
    }

    public BaseDialog(Activity activity, Bundle bundle) {
        super(activity, R.style.ks_theme_dialog);
        mActivity = activity;
        if (bundle != null) {
            mBundle = bundle;
        } else{
            mBundle = new Bundle();
        }
    }

    /**
     * Unlike the other constructors, this one leaves mActivity and mBundle null, so subclasses
     * using it must not rely on them.
     */
    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the setting is applied before the subclass builds its
        // content.
        DataManager.getInstance().setNewLocal();
        super.onCreate(savedInstanceState);
        DialogUtils.addDialog(this);
        // The window exists by this point, so the decor view can be set to fullscreen here.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * 重写dismiss方法
     */
    @Override
    public void dismiss() {
        // Any Throwable is caught and printed, so dismiss never throws; if super.dismiss fails,
        // the setNewLocal and removeDialog steps are skipped.
        try {
            super.dismiss();
            DataManager.getInstance().setNewLocal();
            DialogUtils.removeDialog(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
