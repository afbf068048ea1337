// Test double for the optional push plug-in's activity handler, which MessageHandler.init loads by
// this class name: registered once an activity is configured, with the device token a test gives.
package com.syverio.message.impl;

import android.app.Activity;

import com.syverio.client.message.api.IMessageActivityHandler;

import java.util.ArrayList;
import java.util.List;

public class MessageActivityHandler implements IMessageActivityHandler {
    /**
     * Static because MessageHandler.init creates this class by name, so a test sets the token
     * beforehand. null means not registered.
     */
    public static String deviceToken;

    @Override
    public void configActivity(Activity activity) {
    }

    @Override
    public boolean isEnabled() {
        // Always enabled, so registration depends only on deviceToken.
        return true;
    }

    @Override
    public boolean isRegistered() {
        return deviceToken != null;
    }

    @Override
    public String getDevicetoken() {
        return deviceToken;
    }

    @Override
    public void addTag(String[] tags) {
    }

    @Override
    public void delTag(String[] tags) {
    }

    @Override
    public List<String> listTag() {
        // Returns a new empty list on each call.
        return new ArrayList<>();
    }

    @Override
    public void updateTag(String[] tags) {
    }

    @Override
    public boolean addAlias(String alias, String type) {
        // The alias methods always report false.
        return false;
    }

    @Override
    public boolean removeAlias(String alias, String type) {
        return false;
    }

    @Override
    public boolean addExclusiveAlias(String alias, String type) {
        return false;
    }

    @Override
    public void addLocalNotification(int id, int year, int month, int day, int hour, int minute, int second,
            int duration, int defaultFlags) {
    }
}
