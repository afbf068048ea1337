/*
 * Tracks open dialogs in a static list so they can all be dismissed at once. Callers register with
 * addDialog and unregister with removeDialog, and finishAllDialog dismisses every tracked dialog
 * and empties the list.
 */
package com.velberia.fenredor.android.utils;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {

    /**
     * 维护当前窗口列表
     */
    private final static List<Dialog> listOfDialog = new ArrayList<>();


    public static void addDialog(Dialog activity) {
        // The contains check keeps each dialog listed at most once, so a single remove fully
        // unregisters it.
        if (!listOfDialog.contains(activity)) {
            listOfDialog.add(activity);
        }
    }

    /**
     * 将完成的Dialog移除
     */
    public static void removeDialog(Dialog activity) {
        listOfDialog.remove(activity);
    }

    /**
     * 关闭所有dialog
     */
    public static void finishAllDialog() {
        int size;
        try {
            size = listOfDialog.size();
            // Dialogs are dismissed newest-first, in reverse order of registration.
            for (int i = size - 1; i >= 0; --i) {
                listOfDialog.get(i).dismiss();
            }
            // The list is cleared after dismissing, so dismissed dialogs do not stay referenced.
            listOfDialog.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
