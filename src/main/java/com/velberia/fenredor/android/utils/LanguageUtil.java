/*
 * Stores a chosen language tag in private SharedPreferences, turns tags into Locale objects, and
 * wraps a Context so its resources use a given Locale. A caller typically reads the saved tag,
 * converts it with string2Locale, and passes the result to attachBaseContext.
 * getSystemDefaultLangRegion gives the device's own "language-country" tag.
 */
package com.velberia.fenredor.android.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import java.util.Locale;

/**
 * 语言相关
 */
public class LanguageUtil {

    private static final String TAG = "LanguageUtil";

    /**
     * Preference file and key shared by saveLanguage and getLanguage; changing either makes
     * earlier saved values unreadable.
     */
    private static final String SP_NAME = "xg_language_setting";
    private static final String LANGUAGE_KEY = "language";

    public static void saveLanguage(Context context, String language) {
        if (context == null) {
            return;
        }
        // apply() writes asynchronously, but a getLanguage call in the same process sees the new
        // value at once.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(LANGUAGE_KEY, language)
            .apply();
    }

    public static String getLanguage(Context context) {
        if (context == null) {
            return "";
        }
        // Returns "" both for a null context and when nothing has been saved yet.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(LANGUAGE_KEY, "");
    }

    public static Context attachBaseContext(Context context, Locale newLocale) {
        Log.d(TAG, "attachBaseContext: " + Build.VERSION.SDK_INT);
        // Below API 24 the original context is returned unchanged, so the locale is not applied
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = updateResources(context, newLocale);
        }
        return context;
    }

    public static Locale string2Locale(String newLanguage) {
        // Script tags are mapped to regions first, so "zh-Hant" becomes Locale("zh", "HK") and
        // "zh-Hans" becomes Locale("zh", "CN").
        if ("zh-Hant".equalsIgnoreCase(newLanguage)) {
            newLanguage = "zh-HK";
        }
        if ("zh-Hans".equalsIgnoreCase(newLanguage)) {
            newLanguage = "zh-CN";
        }
        String language = newLanguage;
        String country = "";
        // "en-US" splits into language "en" and country "US", and a plain "en" keeps country "". A
        // null argument throws NullPointerException at contains.
        if (newLanguage.contains("-")) {
            String[] newLanguageArray = newLanguage.split("-");
            if (newLanguageArray.length >= 2) {
                language = newLanguageArray[0];
                country = newLanguageArray[1];
            } else {
                // Input such as "en-" splits into a single element, so both language and country
                // end up empty.
                language = "";
            }
        }
        FenredorLog.d(TAG, "new language = " + language + " country = " + country);
        return new Locale(language, country);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        // Returns a new Context carrying the locale, and the caller must use that returned context
        // to see it.
        return context.createConfigurationContext(configuration);
    }

    /**
     * @return 语言-地区, 如 zh-CN, en-US; 出错时返回 en
     */
    public static String getSystemDefaultLangRegion(Context context) {
        try {
           // A device locale with no country yields a trailing dash, for example "en-".
           String langRegion = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
           return langRegion;
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return "en";
    }
}
