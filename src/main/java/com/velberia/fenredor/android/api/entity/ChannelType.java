/*
 * Integer identifiers for login channels, with 0 meaning no login channel. Values 9 to 11 are
 * declared out of order, so rely on each constant's value and not on its position.
 */
package com.velberia.fenredor.android.api.entity;

public class ChannelType {
    public static final int NO_LOGIN = 0;//无登录渠道
    public static final int GOOGLE = 1;//谷歌登录
    public static final int GAME_CENTER = 2;//游戏中心登录
    public static final int FACEBOOK = 3;//facebook登录
    public static final int ONESTORE = 4;
    public static final int TWITTER = 5;
    public static final int OVERSEA_PASSPORT = 6;
    public static final int XOYOBOX = 7;
    public static final int APPLE = 8;

    public static final int LINE = 11;
    public static final int MESSENGER = 10;
    public static final int GUEST = 9;

}
