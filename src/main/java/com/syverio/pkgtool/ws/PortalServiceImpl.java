/*
 * Implements the portal client for the packaging tool. It logs in for a user token, fetches a
 * product plan's package parameters as a Game, reads push settings, reports each channel's packing
 * result and asks the portal to upgrade channel versions. Each request path is built from a
 * WebServicePath template through fillParameter and sent with HttpUtils. getGameInfo,
 * getPushSetting and upgradeChannelVersion take the token from the caller, while savePackinglog
 * reads it from the global config. Failures while fetching or logging in become RuntimeExceptions;
 * a failed packing-log post is only logged.
 */
package com.syverio.pkgtool.ws;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syverio.pkgtool.core.GlobalValueHolder;
import com.syverio.pkgtool.model.Game;
import com.syverio.pkgtool.model.SdkChannel;
import com.syverio.pkgtool.model.WorkVo;
import com.syverio.pkgtool.util.HttpUtils;
import com.syverio.pkgtool.util.StringUtils;
import com.syverio.pkgtool.util.XGLog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortalServiceImpl implements PortalService {

    /**
     * The logger is keyed to the PortalService interface, so entries appear under the interface
     * name rather than this class.
     */
    private static Logger logger = LoggerFactory
                                         .getLogger(PortalService.class);

    @Override
    public Game getGameInfo(String productId, String planId,String channelIds,String token) {

        // {0} becomes productId and {1} becomes planId, so product 7 and plan 3 give
        // /products/7/plans/3/package-params.
        String package_para_url = WebServicePath.fillParameter(WebServicePath.PACKAGE_PARA_URL,
                productId, planId);
        String info = null;
        
        try {
            JSONObject postBody = new JSONObject();
            JSONArray channerIdArray = new JSONArray();
            // channelIds is a comma-separated list sent as a JSON array of strings: "12,34"
            // becomes {"channelIds":["12","34"]}. Parts are not trimmed, and a null list throws
            // inside the try and is rethrown wrapped in a RuntimeException.
            String[] ids = channelIds.split(",");
            for(String id:ids){
            	channerIdArray.add(id);
            }
            postBody.put("channelIds", channerIdArray);
            info = HttpUtils.doPostJson(package_para_url,postBody.toJSONString(), token);
        } catch (Exception e1) {
			throw new RuntimeException(e1);
		}
        
        // An empty or missing reply is reported as a portal configuration problem, with the
        // configured web server URL put before the request path in the message.
        if (StringUtils.isEmpty(info)) {
            throw new RuntimeException(new StringBuilder(
                    String.valueOf(GlobalValueHolder.CONFIG_OBJECT.getWebServerUrl())).append(package_para_url)
                    .append(", channel params error, please check portal。").toString());
        }
        Game game = null;
        try {
            // A reply that does not map onto Game is logged and rethrown, so the caller never
            // receives a partly filled Game from this path.
            game = JSON.parseObject(info, Game.class);
        } catch (Exception e) {
            logger.error("Invalid game info from Portal, please check...", e);
            throw new RuntimeException("Invalid game info from Portal, please check...", e);

        }
        // The returned Game always carries the planId and token of this request, overriding any
        // values parsed from the reply.
        game.setPlanId(planId);
        game.setUserToken(token);
        return game;
    }

    @Override
    public JSONObject getPushSetting(String productId, String token) {
        String pushurl = WebServicePath.fillParameter(WebServicePath.PUSH_SETTING, productId);
        JSONObject pushjson = null;
        // When the configured server URL contains "console", the request goes through the
        // two-argument doGet with a fixed host as its first argument. Otherwise the path alone is
        // passed.
        if(GlobalValueHolder.CONFIG_OBJECT.getWebServerUrl().contains("console")){
        	 pushjson = JSON.parseObject(HttpUtils.doGet("http://203.0.113.10:8543", pushurl, token));
        }else{
        	pushjson = JSON.parseObject(HttpUtils.doGet(pushurl, token));
        }
        return pushjson;
    }

    @Override
    public String getToken(String user_name, String password) {
        // Both credentials are checked before any network call, so an empty value fails fast with
        // a message naming the field.
        if (StringUtils.isEmpty(user_name)) {
            throw new RuntimeException("user_name can't be empty.");
        }
        if (StringUtils.isEmpty(password)) {
            throw new RuntimeException("password can't be empty");
        }
        String token = null;
        try {
            Map<String, String> login_params = new HashMap<String, String>();
            // Credentials are URL-encoded before assembleFormData joins them. The login post sends
            // an empty token because none exists yet.
            login_params.put("email", URLEncoder.encode(user_name, "UTF-8"));
            login_params.put("password", URLEncoder.encode(password, "UTF-8"));
            String resStr = HttpUtils.doPostUrlEncoded(WebServicePath.LOGIN,
                    HttpUtils.assembleFormData(login_params), "");
            // userToken is read from the JSON reply. A blank token throws inside the try, so every
            // failure, including that one, reaches the caller as the outer "Login failed."
            // exception with the cause attached.
            JSONObject dataJson = JSON.parseObject(resStr);
            token = dataJson.getString("userToken");

            if (!StringUtils.isEmpty(token)) {
                XGLog.debug("Login successfully.");
            } else {
                throw new RuntimeException("Login failed due to " + token);
            }

        } catch (Exception e) {
            throw new RuntimeException("Login failed.", e);
        }
        return token;

    }

    @Override
    public void savePackinglog(WorkVo vo, SdkChannel channel) {
        try {
            // Collects the game, plan, channel and timing details of one packing run into a flat
            // map. The map is serialized to JSON and sent URL-encoded as the single form field
            // "result".
            Game game = vo.getGame();
            Map<String, Object> h = new HashMap<String, Object>();
            h.put("productId", game.getProduct_id());
            h.put("productName", game.getProduct_name());
            h.put("planId", game.getPlanId());
            h.put("planName", game.getPlan_name());
            h.put("xgApiVersion", game.getXgApiVersion());
            h.put("xgDataVersion", game.getXgDataVersion());
            h.put("channelId", channel.getChannel_id());
            h.put("channelVersion", channel.getChannel_version());
            h.put("buildNumber", channel.getBuild_version());
            h.put("channelName", channel.getChannel_name());
            h.put("result", channel.getResult());
            h.put("remark", channel.getRemark());
            // _txId links the entry to this job's work sub-directory. _ts holds epoch milliseconds
            // and actionTime a formatted local time, both taken from the clock at send time.
            h.put("_txId", vo.getWorkSubDir());
            h.put("action", "PACKING_LOG");
            // The token comes from the global config, not from a parameter, so that config must
            // already hold a token before this is called.
            h.put("token", GlobalValueHolder.CONFIG_OBJECT.getToken());
            h.put("_ts", new StringBuilder(String.valueOf(new Date().getTime())).toString());
            h.put("timeElapsed", String.valueOf(vo.getTimeElapsed()));
            h.put("actionTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
            h.put("shellVersion", GlobalValueHolder.CONFIG_OBJECT.getShellVersion());

            HttpUtils.doPostUrlEncoded(WebServicePath.PACKING_LOG,
                    "result="+URLEncoder.encode(JSON.toJSONString(h), "UTF-8"), GlobalValueHolder.CONFIG_OBJECT.getToken());
        } catch (Exception ex) {
        	// Errors are swallowed after logging, so a failed report never stops the packing run
        	// that called it.
        	if(logger.isErrorEnabled()){
        		logger.error("Exception occured when save packing log", ex);
        	}
        }

    }


	@Override
	public void upgradeChannelVersion(String token, String productId, String planId, String channelIds) {
		XGLog.debug("Upgrade " + channelIds + " to latest version");
		// Sends the same channelIds array body as getGameInfo, but with PUT. Nothing here catches
		// exceptions, so they reach the caller.
		String url = WebServicePath.fillParameter(WebServicePath.UPGRADE_CHANNEL_VERSION, productId, planId);
		JSONObject postBody = new JSONObject();
		JSONArray channerIdArray = new JSONArray();
		String[] ids = channelIds.split(",");
		for (String id : ids) {
			channerIdArray.add(id);
		}
		postBody.put("channelIds", channerIdArray);
		HttpUtils.doPutJson(url, postBody.toJSONString(), token);
	}
}
