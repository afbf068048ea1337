/*
 * Turns a past login timestamp into a relative text such as "x minutes ago", picking the largest
 * unit whose bucket contains the elapsed time.
 */
package com.velberia.fenredor.android.utils;

import android.content.Context;

import com.velberia.fenredor.android.R;

public class TimeFormatUtils {
    public final static String getFormatLoginTime(Context context, long lastLoginTime) {
        long now = System.currentTimeMillis();

        long duration = now - lastLoginTime;
        // Any duration under one minute, including a negative one from a future timestamp, gives
        // the "now" text.
        if (duration < 1 * 60 * 1000) {
            //现在登陆
            return context.getString(R.string.kso_now_login);
        } else if (duration < 60 * 60 * 1000) {
            //x分钟前登陆过
            int minute = (int) (duration / (60 * 1000));
            return context.getString(R.string.kso_minutes_ago_login, minute);
        } else if (duration < 24 * 60 * 60 * 1000) {
            //x小时前登陆过
            int hour = (int) (duration / (60 * 60 * 1000));
            // Integer division truncates, so 90 minutes shows as 1 hour.
            return context.getString(R.string.kso_hours_ago_login, hour);
        } else if (duration < 30L * 24 * 60 * 60 *1000) {
            //x天前登陆过
            int day = (int) (duration / (24 * 60 * 60 * 1000));
            // The 30L keeps the product in long arithmetic, since 30 × 86,400,000 = 2,592,000,000
            // is larger than Integer.MAX_VALUE.
            return context.getString(R.string.kso_days_ago_login, day);
        } else if (duration < 180L * 24 * 60 * 60 * 1000) {
            //x个月前登陆过
            int month = (int) (duration / (30L * 24 * 60 * 60 * 1000));
            // Months count as 30 days, so 45 days gives 1 month. Durations of 180 days or more
            // fall to the final text.
            return context.getString(R.string.kso_month_ago_login, month);
        } else {
            //更久
            return context.getString(R.string.kso_long_ago_login);
        }
    }
}
