/*
 * Holds app settings parsed from JSON by Gson as one shared instance, with a static
 * activation-code flag that setInstance syncs from the loaded config.
 */
package com.syverio.client.core;

import com.google.gson.annotations.SerializedName;

public class GameConfig {
    private static GameConfig instance;

    public String agreementUpdateTime = "";
    public String appName = "";
    public String appDownLoadUrl = "";
    public QQGroup qqGroup;
    public static boolean openActivationCode = true;

    /**
     * Gson skips static fields by default, so the JSON key openActivationCode lands in this
     * instance field instead.
     */
    @SerializedName("openActivationCode")
    public boolean openActivationCodeSwitch = true;

    public class QQGroup {
        public String group;
        public String key;
    }

    /**
     * Returns an all-default config if setInstance has not run yet.
     */
    public static GameConfig getInstance() {
        if (instance == null) {
            synchronized (GameConfig.class) {
                if (instance == null) {
                    instance = new GameConfig();
                }
            }
        }
        return instance;
    }

    public static void setInstance(GameConfig instance) {
        GameConfig.instance = instance;
        // The argument must be non-null, since its switch is read at once.
        openActivationCode = GameConfig.instance.openActivationCodeSwitch;
    }

}
