package com.velberia.fenredor.android.report;

/**
 * @Description 埋点事件时间戳
 */
public class EventTimer {
    // 初始化开始时间
    public static long startInitTimeStamp;
}
