package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.velberia.fenredor.android.dialog.base.BaseDialog;

/**
 * Modal spinner shown while a request is running; it cannot be cancelled by the user.
 */
public class CommonProgressDialog extends BaseDialog {

    public CommonProgressDialog(Activity activity) {
        super(activity);
        // Back and outside touches do nothing; only code can dismiss it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is a bare ProgressBar with no layout resource.
        setContentView(new ProgressBar(getContext()));
    }
}
