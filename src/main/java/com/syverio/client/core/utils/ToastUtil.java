/*
 * Shows short toasts, or a one-button dialog whose title and button text come from string
 * resources that RUtil looks up by name.
 */
package com.syverio.client.core.utils;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.syverio.client.core.dialog.ToastDialog;

public class ToastUtil {
	private static Toast sToastInstance;

	public static void showToast(Context context, String hintInfo) {
		Toast.makeText(context, hintInfo, Toast.LENGTH_SHORT).show();
	}

	public static void showToastDialog(Context context, String hint) {
		String title = context.getString(RUtil.getString(context, "syverio_core_new_tips"));
		String cancelStr = context.getString(RUtil.getString(context, "syverio_core_new_confirm"));
		ToastDialog dialog = new ToastDialog(context);
		// The dialog is shown first and filled afterwards; setDialogContent takes the title, the
		// hint as the body, and the button label.
		dialog.show();
		dialog.setDialogContent(title, hint, cancelStr, false);
		// This overload attaches a listener that does nothing, so callers who need to react to the
		// confirm press use the three-argument overload.
		dialog.setConfirmBtnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	public static void showToastDialog(Context context, String hint, OnClickListener clickListener) {
		String title = context.getString(RUtil.getString(context, "syverio_core_new_tips"));
		String cancelStr = context.getString(RUtil.getString(context, "syverio_core_new_confirm"));
		ToastDialog dialog = new ToastDialog(context);
		dialog.show();
		dialog.setDialogContent(title, hint, cancelStr, false);
		dialog.setConfirmBtnClickListener(clickListener);
	}

}
