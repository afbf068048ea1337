/*
 * Converts density-independent pixels to whole screen pixels for the display density.
 */
package com.velberia.fenredor.android.utils;

import android.content.Context;

public class ViewUtils {

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }
}
