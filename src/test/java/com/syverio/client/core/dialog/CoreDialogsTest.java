/*
 * Checks that ToastUtil.showToastDialog shows a ToastDialog titled Tips, with the given text and
 * an OK button. Clicking OK must both dismiss it and run the listener passed in. Views are looked
 * up by name through RUtil.getId rather than through R fields.
 */
package com.syverio.client.core.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.syverio.client.core.utils.RUtil;
import com.syverio.client.core.utils.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CoreDialogsTest {

    @Test
    public void tipsDialogShowsTheHintAndRunsTheConfirmListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because a lambda may only capture effectively final locals but can
        // still set an element.
        final boolean[] confirmed = {false};
        ToastUtil.showToastDialog(activity, "code expired", v -> confirmed[0] = true);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ToastDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Tips", ((TextView) dialog.findViewById(RUtil.getId(activity, "syverio_actionbar_title"))).getText().toString());
        assertEquals("code expired", ((TextView) dialog.findViewById(RUtil.getId(activity, "dialog_content"))).getText().toString());
        Button confirm = dialog.findViewById(RUtil.getId(activity, "bt_confirm"));
        assertEquals("OK", confirm.getText().toString());

        // The dialog must be closed and the listener run by this single click.
        confirm.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(confirmed[0]);
    }
}
