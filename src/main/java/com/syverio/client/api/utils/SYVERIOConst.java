/*
 * Holds string constants shared across the SDK: module keys, fully qualified class names of
 * optional components, and names for directories, files, preference keys and prefixes. Nothing
 * here loads or checks these values, so changing one silently breaks any code that compares
 * against the old text.
 */
package com.syverio.client.api.utils;

public class SYVERIOConst {

    //sdk module
    public static final String SHARE = "share";
    public static final String FEEDBACK = "feedback";

    public static final String DATA = "data";
    public static final String CHANNEL = "channel";

    //sdk all share module class name
    public static final String SHARE_CLASS_NAME = "com.syverio.xgshare.client.XGShareFactory";
    public static final String FEEDBACK_CLASS_NAME = "com.velberia.xg.tako.XGFeedBackFactory";
    //sdk data module class name
    public static final String DATA_CLASS_NAME = "com.syverio.client.data.XGDataAgent";
    //sdk channel class name
    public static final String CHANNEL_CLASS_NAME = "com.syverio.client.impl.XGChannelImpl";
    /**
     * Unlike the fixed name above, this value holds a {0} placeholder, so a segment must be
     * substituted into it before it names a class.
     */
    public static final String CHANNEL_CLASS_PATTERN = "com.syverio.client.{0}.impl.XGChannelImpl";

    public static final String ADJUST_CLASS_NAME = "com.syverio.adjust.XGAdjust";

    public static final String FCMPUSH_CLASS_NAME = "com.syverio.officialpush.FcmPush";

    public static final String TBS_CLASS_NAME = "com.syverio.tbs.XGTbs";

    public static final String FIREBASE_ANALYTICS_CLASS_NAME = "com.syverio.firebase.analytics.XGFirebaseAnalytics";

    public final static String QUESTIONNAIRE_CLASS_NAME = "com.syverio.xgquestionnaire.XGQuestionnaireFactory";
    /**
     * 直播类名
     */
    public final static String LIVE_CLASS_NAME = "com.zaldenex.client.xglive.XgLiveSdk";

    /**
     * 支付class名称
     */
    public final static String XGPAY_CLASS_NAME = "com.syverio.client.pay.XGPayImpl";

    public static final String SYVERIO_DIR = "syverio";
    public static final String SYVERIO_OPT_DIR = "syverio-opt";
    public static final String TEMPATH = "temp";
    public static final String SYVERIO_LOAD_APK_WHILTE_LIST_KEY = "syverio-apk-whilte-list";
    /**
     * The separator is a single semicolon, so no entry in a value split on it can itself contain a
     * semicolon.
     */
    public static final String SYVERIO_LOAD_APK_WHILTE_LIST_SPLIT = ";";
    public static final String SYVERIO_PLUGIN_UPGRADE_PREFIX = "upgrade_";
    public static final String SYVERIO_PLUGIN_POSTFIX = ".apk";
    public static final String XGDATA_VERSION = "XGDATA_VERSION";
    public static final String SYVERIO_DATA_PREFI = "syverio-data";
    public static final String SYVERIO_ENCRY = "syverio-pwd";
    public static final String SYVERIO_CHANNEL_PREFI = "syverio-channel";
    public static final String SYVERIO_CONFIG = "sdk_config.properties";
}
