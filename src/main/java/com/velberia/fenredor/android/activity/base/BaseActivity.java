/*
 * Base Activity that applies the SDK's stored locale before the Activity's resources are built,
 * keeps each instance registered with ActivityUtils while it lives, and requests a fullscreen
 * system UI on create. Subclasses must call through to super in onCreate and onDestroy so that
 * registration and removal stay paired.
 */
package com.velberia.fenredor.android.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.utils.ActivityUtils;
import com.velberia.fenredor.android.utils.LanguageUtil;

import java.util.Locale;

public class BaseActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, so the wrapped context's locale applies to every later
        // resource lookup; a null locale keeps the plain system context.
        Locale locale = DataManager.getInstance().getLocale();
        if (locale != null) {
            super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, locale));
        } else {
            super.attachBaseContext(newBase);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.addActivity(this);

        //全屏模式设置
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }// /onCreate


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.removeActivity(this);
    }
}
