/*
 * Parses two configuration values read through XGInfo.getValue, "XgChannelId" and "XgPlanId", each
 * written as "login;pay1,pay2". Every accessor re-reads and re-splits the value on each call, so
 * nothing is cached. When no ";" split yields two parts, the whole string serves as both the login
 * id and the single pay id. Plan ids correspond by position to pay channel ids, and
 * getPayPlanIdByChannelId depends on that alignment. getChannelIds and getPlanIds put the login
 * entry first, followed by the pay entries.
 */
package com.syverio.client.api.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XGChannelUtil {
    private static final String XG_CHANNEL_ID = "XgChannelId";
    private static final String XG_PLAN_ID = "XgPlanId";

    /**
     * XgChannelId的格式为 id1;id2,id3
     * id1为登录渠道id
     * id2,id3为充值渠道（如果有多个，使用","号分割）
     */
    private static final String SDK_CONFIG_XG_CHANNEL_ID_SEPARATOR = ";";
    /**
     * Separates pay ids inside the part that follows the ";".
     */
    private static final String SDK_CONFIG_XG_CHANNEL_ID_INNER_SEPARATOR = ",";

    public static String getLoginChannelId() {
        String xgChannelId = XGInfo.getValue(XG_CHANNEL_ID);
        if (xgChannelId == null) {
            return null;
        }
        // Example: "10;20,30" splits into ["10", "20,30"], so the login id is "10".
        String[] split = xgChannelId.split(SDK_CONFIG_XG_CHANNEL_ID_SEPARATOR);
        if (split == null || split.length < 2) {
            //没有区分登录渠道和充值渠道
            return xgChannelId;
        }
        return split[0];
    }

    /**
     * 获取游戏apk对应的原始渠道id配置，登录渠道id在最前面
     */
    public static String getPackageChannelIds() {
        String xgChannelId = XGInfo.getValue(XG_CHANNEL_ID);
        return xgChannelId;
    }

    /**
     * 获取充值渠道id
     */
    public static List<String> getPayChannelIds() {
        List<String> payChannelIds = new ArrayList<>();
        String xgChannelId = XGInfo.getValue(XG_CHANNEL_ID);
        if (xgChannelId == null) {
            return payChannelIds;
        }

        // Example: "10" alone gives the list ["10"], which is the same id getLoginChannelId
        // returns.
        String[] split = xgChannelId.split(SDK_CONFIG_XG_CHANNEL_ID_SEPARATOR);
        if (split == null || split.length < 2) {
            //没有区分登录渠道和充值渠道
            payChannelIds.add(xgChannelId);
            return payChannelIds;
        }

        // Example: "10;20,30" gives ["20", "30"]. Any part after a second ";" is ignored, because
        // only split[1] is read.
        payChannelIds.addAll(Arrays.asList(split[1].split(SDK_CONFIG_XG_CHANNEL_ID_INNER_SEPARATOR)));
        return payChannelIds;
    }

    public static boolean isLoginChannel(String channelId) {
        // Returns false when XgChannelId is not configured, because
        // getLoginChannelId then returns null.
        return channelId != null && channelId.equals(getLoginChannelId());
    }

    public static boolean isPayChannel(String channelId) {
        // The match uses String.equals, so ids are case-sensitive.
        List<String> payChannelIds = getPayChannelIds();
        return payChannelIds.contains(channelId);
    }

    /**
     * 获取All渠道id，即登录渠道id和充值渠道id
     * @return 渠道id的集合，登陆渠道id在最前面
     */
    public static List<String> getChannelIds() {
        List<String> channelIds = new ArrayList<>();
        channelIds.addAll(getPayChannelIds());
        String loginId = getLoginChannelId();
        // The login id is prepended only if it is not already a pay id, which avoids a duplicate.
        // "10" gives ["10"] and "10;20,30" gives ["10", "20", "30"]. With XgChannelId absent, the
        // result is a one-element list holding null.
        if (!channelIds.contains(loginId)) {
            channelIds.add(0, loginId);
        }
        return channelIds;
    }

    /**
     * 获取充值渠道对应的planId
     */
    public static String getPayPlanIdByChannelId(String channelId) {
        List<String> planIds = getPayPlanIds();
        // The plan list must line up index for index with the pay channel list. With no XgPlanId
        // there is no plan id; otherwise an unknown channel gives indexOf -1, and get then throws
        // IndexOutOfBoundsException.
        return planIds.isEmpty() ? null : planIds.get(getPayChannelIds().indexOf(channelId));
    }

    /**
     * 获取充值渠道id对应的planId集合
     */
    public static List<String> getPayPlanIds() {
        List<String> planIds = new ArrayList<>();

        String planId = XGInfo.getValue(XG_PLAN_ID);
        if (planId == null) {
            return planIds;
        }
        String[] split = planId.split(SDK_CONFIG_XG_CHANNEL_ID_SEPARATOR);
        if (split == null || split.length < 2) {
            //没有区分登录渠道和充值渠道
            planIds.add(planId);
            return planIds;
        }

        // Example: "p1;p2,p3" gives ["p2", "p3"], which line up with the pay channels by index.
        String[] payPlanIdStrings = split[1].split(SDK_CONFIG_XG_CHANNEL_ID_INNER_SEPARATOR);
        planIds.addAll(Arrays.asList(payPlanIdStrings));
        return planIds;
    }

    public static String getLoginPlanId() {
        String planId = XGInfo.getValue(XG_PLAN_ID);
        if (planId == null) {
            return null;
        }
        String[] split = planId.split(SDK_CONFIG_XG_CHANNEL_ID_SEPARATOR);
        if (split == null || split.length < 2) {
            //没有区分登录渠道和充值渠道
            return planId;
        }
        return split[0];
    }

    public static List<String> getPlanIds() {
        List<String> planIds = new ArrayList<>();
        planIds.addAll(getPayPlanIds());
        String loginPlanId = getLoginPlanId();
        // Same rule as getChannelIds: the login plan goes first unless it is already among the pay
        // plans.
        if (!planIds.contains(loginPlanId)) {
            planIds.add(0, loginPlanId);
        }
        return planIds;
    }
}
