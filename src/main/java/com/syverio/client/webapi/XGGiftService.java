package com.syverio.client.webapi;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.webapi.service.GiftService;

import java.util.Map;

/**
 * Public entry point for gift code exchange; all overloads send to GiftService.exchangeGiftCode
 * and report through onExchangeGiftCodeFinish.
 */
public class XGGiftService {

    /**
     * @param giftMap 获取礼包时，请求参数，必须
     * @param activityCallBack 获取的回调接口实例，必须
     */
    public void exchangeGiftCode(Map<String, String> giftMap, ActivityCallBack activityCallBack) {
        // Keys absent from the map are passed as null, not as the empty string the other overloads
        // use.
        GiftService.exchangeGiftCode(
                giftMap.get("uid"),
                giftMap.get("roleId"),
                giftMap.get("zoneId"),
                giftMap.get("serverId"),
                giftMap.get("cdkey"),
                giftMap.get("dispatchUrl"),
                giftMap.get("customInfo"),
                giftMap.get("userInfoUrl"),
                giftMap.get("language"),
                activityCallBack
        );
    }

    /**
     * @param uid 用户 id, 必须
     * @param roleId 角色 id, 必须
     * @param zoneId 区 id, 必须
     * @param serverId 服 id, 必须
     * @param cdkey 礼包码，必须
     * @param dispatchUrl 分发地址
     * @param customInfo 透传参数，可选
     * @param activityCallBack 获取的回调接口实例，必须
     */
    public void exchangeGiftCode(String uid, String roleId,String zoneId, String serverId, String cdkey,
                                 String dispatchUrl, String customInfo, ActivityCallBack activityCallBack) {
        // userInfoUrl and language are sent as empty strings.
        GiftService.exchangeGiftCode(uid, roleId, zoneId, serverId, cdkey, dispatchUrl, customInfo, "", "", activityCallBack);
    }

    /**
     * @param uid 用户 id, 必须
     * @param roleId 角色 id, 必须
     * @param zoneId 区 id, 必须
     * @param serverId 服 id, 必须
     * @param cdkey 礼包码，必须
     * @param activityCallBack 获取的回调接口实例，必须
     */
    public void exchangeGiftCode(String uid, String roleId,String zoneId, String serverId, String cdkey,
                                 ActivityCallBack activityCallBack) {
        // Only the five required fields are set; all optional fields are sent as empty strings.
        GiftService.exchangeGiftCode(uid, roleId, zoneId, serverId, cdkey, "", "", "", "", activityCallBack);
    }
}
