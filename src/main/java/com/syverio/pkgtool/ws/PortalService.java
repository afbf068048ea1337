package com.syverio.pkgtool.ws;

import com.alibaba.fastjson.JSONObject;
import com.syverio.pkgtool.model.Game;
import com.syverio.pkgtool.model.SdkChannel;
import com.syverio.pkgtool.model.WorkVo;

/**
 * Portal Service
 * <p>
 * return game info, sdkparam and channel list
 */
public interface PortalService {


    /**
     * Exchanges a user name and password for a portal token, and throws a RuntimeException if
     * either is empty or no token comes back.
     */
    String getToken(String user_name, String password);

    /**
     * get push setting from portal
     *
     * @param productId
     * @return
     */
    JSONObject getPushSetting(String productId,String token);

    /**
     * 从portal获取游戏基础信息，以及sdkparam参数
     *
     * @param productId
     * @param planId
     * @return
     */
    Game getGameInfo(String productId, String planId,String channelIds,String token);
    
    
    /**
     * Posts one channel's packing result to the portal; failures are logged and never thrown.
     */
    void savePackinglog(WorkVo vo, SdkChannel channel);

    /**
     * Update to the version which be packaged.
     *
     * @param productId
     * @param planId
     * @param channelIds
     */
    public void upgradeChannelVersion(String token, String productId, String planId, String channelIds);
}
