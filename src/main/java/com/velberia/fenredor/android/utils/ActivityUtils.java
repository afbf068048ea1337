/*
 * Keeps a static, insertion-ordered list of activities so the SDK can finish all of them at once
 * or fetch the oldest or newest one.
 */
package com.velberia.fenredor.android.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {
    private static final List<Activity> listOfActivity = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // An activity already in the list is not added again, so it keeps its first position.
        if (!listOfActivity.contains(activity)) {
            listOfActivity.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        listOfActivity.remove(activity);
    }

    public static void finishAllActivity() {
        // Finishes from newest to oldest.
        for (int i = listOfActivity.size() - 1; i >= 0; i--) {
            listOfActivity.get(i).finish();
        }
        // Empties the list after finishing, so it holds nothing until activities are added again.
        listOfActivity.clear();
    }

    public static Activity getFirstActivity() {
        if (listOfActivity.size() == 0) {
            return null;
        }
        return listOfActivity.get(0);
    }

    public static Activity getLastActivity() {
        if (listOfActivity.size() == 0) {
            return null;
        }
        return listOfActivity.get(listOfActivity.size() - 1);
    }
}
