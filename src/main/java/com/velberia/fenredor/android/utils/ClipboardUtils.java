/*
 * A process-wide clipboard helper: getInstance caches the system ClipboardManager in a static
 * field on first call, and the instance methods read or blank the primary clip through that shared
 * manager. getInstance must therefore run before either method does anything.
 */
package com.velberia.fenredor.android.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardUtils {

    public static ClipboardManager clipboardManager;
    public static ClipboardUtils clipboardUtils;

    /**
     * Only the first call's Context is used to fetch the manager; later calls ignore their
     * argument and return the cached instance.
     */
    public static ClipboardUtils getInstance(Context mContext) {
        if (clipboardUtils == null) {
            clipboardManager = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardUtils = new ClipboardUtils();
        }
        return clipboardUtils;
    }

    public String getClipboardString() {
        String content = "";
        if (clipboardManager != null) {
            ClipData data = clipboardManager.getPrimaryClip();
            if (data != null) {
                // Only the first item of the clip is read; any further items are ignored.
                ClipData.Item item = data.getItemAt(0);
                if (item != null) {
                    // Non-text clips (e.g. URIs) have no text
                    CharSequence text = item.getText();
                    if (text != null) {
                        content = text.toString();
                        if (!TextUtils.isEmpty(content)) {
                            return content;
                        }
                    }
                }
            }
        }
        // Reached when there is no manager, no clip, no text, or empty text; each of these yields
        // "".
        return content;
    }

    public void clearClipboard(){
        if (clipboardManager != null) {
            try {
                // Overwrites the primary clip with an empty plain-text clip, because there is no
                // call here that removes it. Any failure is printed and swallowed.
                ClipData clipData = ClipData.newPlainText("OcrText", "");
                clipboardManager.setPrimaryClip(clipData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
