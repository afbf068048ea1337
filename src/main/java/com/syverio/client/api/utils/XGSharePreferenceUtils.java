/*
 * Reads and writes boolean, long and string values in one private preferences file, reached
 * through a lazily created shared instance. Each setter puts one value and commits it at once,
 * returning whether the write reached storage.
 */
package com.syverio.client.api.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one private preferences file named "syverio", with a single shared editor used for every
 * write.
 */
public class XGSharePreferenceUtils {

    private SharedPreferences xgSharedPreferences;

    private SharedPreferences.Editor xgEditor;

    private static final String SHARE_PREFERENCES_NAME = "syverio";

    public static final String SHARE_PREFERENCES_SYVERIO_CONFIG_KEY = "syverio_config_key";

    private static XGSharePreferenceUtils instance;

    /**
     * The constructor is public, so callers can also build separate instances, and each gets its
     * own editor over the same file.
     */
    public XGSharePreferenceUtils(Context context){
        xgSharedPreferences = context.getSharedPreferences(SHARE_PREFERENCES_NAME,Context.MODE_PRIVATE);
        xgEditor = xgSharedPreferences.edit();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static XGSharePreferenceUtils getInstance(Context context){
        if (instance ==  null) {
            synchronized (XGSharePreferenceUtils.class){
                if (instance == null) {
                    instance = new XGSharePreferenceUtils(context);
                }
            }
        }
        return instance;
    }

    public boolean getBooleanValue(String key){
        return xgSharedPreferences.getBoolean(key,false);
    }

    public long getLongValue(String key) {
        return xgSharedPreferences.getLong(key,0);
    }

    public String getStringValue(String key){
        // A missing key returns an empty string, so an absent value and a stored empty string look
        // the same.
        return xgSharedPreferences.getString(key,"");
    }

    public boolean setBooleanValue(String key,Boolean value){
        // putBoolean takes a primitive, so a null value throws NullPointerException on unboxing
        // before anything is written.
        xgEditor.putBoolean(key,value);
        return  xgEditor.commit();
    }

    public boolean setLongValue(String key,long value) {
        xgEditor.putLong(key,value);
        return xgEditor.commit();
    }

    public boolean setStringValue(String key,String value){
        xgEditor.putString(key,value);
        return xgEditor.commit();
    }
}
