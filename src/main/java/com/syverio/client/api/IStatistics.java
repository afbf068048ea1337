/*
 * Facebook-style logging hooks for purchases, tutorial, level and custom events, with details
 * passed as JSON strings.
 */
package com.syverio.client.api;

public interface IStatistics {

    public void fbLogPurchase(double amount, String currency);
    public void fbLoggerTutorial(String eventJsonStr);
    public void fbLogEvent(String eventName, String eventJsonStr);
    public void fbLoggerLevel(int level, String eventJsonStr);
}
