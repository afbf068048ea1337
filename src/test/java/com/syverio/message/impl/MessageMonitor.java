// Test double for the optional push plug-in's monitor, which MessageHandler.init loads by this
// class name: it keeps each push start it is told of as "uid:deviceToken".
package com.syverio.message.impl;

import com.syverio.client.message.callback.IMessageMonitor;

import java.util.ArrayList;
import java.util.List;

public class MessageMonitor implements IMessageMonitor {
    /**
     * Static and never cleared here, so it keeps entries from every earlier run in the JVM. For
     * example, uid "u-42" with token "t1" is stored as "u-42:t1".
     */
    public static final List<String> pushStarts = new ArrayList<>();

    @Override
    public void onStartMsgPush(String uid, String deviceToken) {
        pushStarts.add(uid + ":" + deviceToken);
    }

    @Override
    public void onAddTag(String[] tags) {
    }

    @Override
    public void onDelTag(String[] tags) {
    }

    @Override
    public void onListTag(String[] tags) {
    }

    @Override
    public void onUpdateTag(String[] tags) {
    }
}
