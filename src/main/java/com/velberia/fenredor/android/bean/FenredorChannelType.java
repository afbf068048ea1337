/*
 * Lists the login channels, and each one carries the channel string that toString returns. That
 * lets a constant be formatted straight into text and parsed back with valueOfString. isWebLogin
 * picks out the one channel flagged for a web login.
 */
package com.velberia.fenredor.android.bean;

/**
 * 登录渠道的类型
 */
public enum FenredorChannelType {
    GOOGLE("googleplay"),
    FACEBOOK("facebook"),
    TWITTER("twitter"),
    GUEST("guest"),
    APPLE("appleid"),
    LINE("line"),
    EMAIL("mail"),
    STEAM("steam"),

    /**
     * These five have no branch in valueOfString, so parsing their own toString output gives
     * UNKNOWN rather than the constant.
     */
    WHATSAPP("whatsApp"),
    DISCORD("discord"),
    REDDIT("reddit"),
    TELEGRAM("telegram"),
    INSTAGRAM("instagram"),


    UNKNOWN("unknown");

    private final String type;

    FenredorChannelType(String channelType) {
        type = channelType;
    }

    /**
     * Case-insensitive parse of a channel name; "google" is also accepted for GOOGLE. WHATSAPP,
     * DISCORD, REDDIT, TELEGRAM, INSTAGRAM and null input all fall through to UNKNOWN.
     */
    public static FenredorChannelType valueOfString(String type) {
        if ("googleplay".equalsIgnoreCase(type) || "google".equalsIgnoreCase(type))
            return GOOGLE;
        if ("facebook".equalsIgnoreCase(type))
            return FACEBOOK;
        if ("twitter".equalsIgnoreCase(type))
            return TWITTER;
        if ("guest".equalsIgnoreCase(type))
            return GUEST;
        if ("appleid".equalsIgnoreCase(type))
            return APPLE;
        if ("line".equalsIgnoreCase(type))
            return LINE;
        if ("mail".equalsIgnoreCase(type))
            return EMAIL;
        if ("steam".equalsIgnoreCase(type))
            return STEAM;
        return UNKNOWN;
    }

    /**
     * Returns true for STEAM alone; null and every other constant give false.
     */
    public static boolean isWebLogin(FenredorChannelType type) {
        if (type == STEAM) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the channel string, not the constant name; for example GOOGLE formats as
     * "googleplay" and FACEBOOK as "facebook".
     */
    @Override
    public String toString() {
        return type;
    }

}
