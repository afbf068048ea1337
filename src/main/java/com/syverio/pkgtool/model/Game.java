/*
 * A game product's packing data: identifiers, display settings, plan and product names, system
 * configs and its list of channels. getChannels sorts the channel list in place on every call
 * using SdkChannel's ordering, and compareTo orders games by product name. The numeric API version
 * is derived lazily from the dotted version string and cached in xgApiVersionInt.
 */
package com.syverio.pkgtool.model;

import com.alibaba.fastjson.JSON;
import com.syverio.pkgtool.util.StringUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 游戏对象
 */
public class Game implements Comparable<Game>{
	
	private static Logger logger = LoggerFactory.getLogger(Game.class);
	
	private String appid;
	
	private String appkey;
	
	private boolean enableShare;

	/**
	 * 横竖屏设置
	 */
	private String orientation;
	
	/**
	 * 界面类型
	 */
	private String interfaceType;
	
	/**
	 * getChannels sorts this very list in place, so any reference a caller holds, including one
	 * passed to setChannels, is reordered by later calls.
	 */
	private List<SdkChannel> channels = new LinkedList<SdkChannel>();
	
	private boolean isXGSplashActivity;
	
    /**
     * 方案ID
     */
    private String planId;
    
    /**
     * 方案名称
     */
    private String plan_name;
    
    /**
     * 游戏产品产品id
     */
    private String product_id;
    
    /**
     * 游戏产品产品名称
     */
    private String product_name;
    
	/**
	 * 系统配置项
	 */
	private List<SdkSysConfig> sysConfig = new LinkedList<>();
	
	/**
	 * SDK token
	 */
	private String userToken;
	
	/**
	 * syverio-api-version
	 */
	private String xgApiVersion;
	
	/**
	 * xgApiVersion 去掉 "." 后的整型, 首次读取时解析
	 */
	private int xgApiVersionInt;
	
	/**
	 * XGData 游戏数据统计的接口版本
	 */
	private String xgDataVersion;
	
	
	public Game() {
	}
		
	public void addChannel(SdkChannel sdkChannel) {
		this.channels.add(sdkChannel);
	}

	/**
	 * 根据产品名称升序排序
	 */
	@Override
	public int compareTo(Game game) {
		// A null argument sorts before this game; a game whose own product name is null reports
		// itself as the smaller one.
		if(game == null){
			return 1;
		}
		if(this.product_name == null){
			return -1;
		}
		// String.compareTo orders by UTF-16 code units, so uppercase names come first: "Zeta"
		// sorts before "alpha" because 'Z' is 90 and 'a' is 97.
		return this.product_name.compareTo(game.getProduct_name());
	}


	public String getAppid() {
		return appid;
	}


	public String getAppkey() {
		return appkey;
	}


	public List<SdkChannel> getChannels() {
		Collections.sort(this.channels);
		return channels;
	}
	
	/**
	 * @return the interfaceType
	 */
	public String getInterfaceType() {
		return interfaceType;
	}
	
    public String getOrientation() {
        return orientation;
    }

	public String getPlanId() {
		return planId;
	}
	
	public String getPlan_name() {
		return plan_name;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}
	
	public List<SdkSysConfig> getSysConfig() {
		return sysConfig;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getXgApiVersion() {
		return xgApiVersion;
	}

	public int getXgApiVersionInt() {
		
		// Zero means not parsed yet. For "2.1.0" the dots are replaced by nothing through
		// StringUtils.replace, giving "210" and then 210. Once non-zero, the value is kept even if
		// setXgApiVersion later changes the string; setXgApiVersionInt(0) makes the next call
		// parse again.
		if (this.xgApiVersionInt == 0) {
			try {
				this.xgApiVersionInt = Integer.parseInt(StringUtils.replace(xgApiVersion, ".", ""));
			} catch (Exception e) {
				// On failure, such as "2.1-beta" or a digit run too large for an int, the field
				// stays 0, so the next call tries to parse again and logs again.
				logger.error("Excepion occured when parse API version", e);
			}
		}
		return xgApiVersionInt;
	}

	public String getXgDataVersion() {
		return xgDataVersion;
	}

	public boolean isEnableShare() {
		return enableShare;
	}

	public boolean isXGSplashActivity() {
		return isXGSplashActivity;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setChannels(List<SdkChannel> channels) {
		this.channels = channels;
	}

	/**
	 * @param enableShare the enableShare to set
	 */
	public void setEnableShare(boolean enableShare) {
		this.enableShare = enableShare;
	}
	
	/**
	 * @param interfaceType the interfaceType to set
	 */
	public void setInterfaceType(String interfaceType) {
		this.interfaceType = interfaceType;
	}

	public void setIsXGSplashActivity(boolean isXGSplashActivity) {
		this.isXGSplashActivity = isXGSplashActivity;
	}

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPlanId(String planId) {
		this.planId = planId;
	}
	
	public void setPlan_name(String plan_name) {
		this.plan_name = plan_name;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	
	/**
	 * 设置产品名称
	 * @param product_name
	 */
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setSysConfig(List<SdkSysConfig> sysConfig) {
		this.sysConfig = sysConfig;
	}
	
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public void setXgApiVersion(String xgApiVersion) {
		this.xgApiVersion = xgApiVersion;
	}
	
	public void setXgApiVersionInt(int xgApiVersionInt) {
		this.xgApiVersionInt = xgApiVersionInt;
	}

	public void setXgDataVersion(String xgDataVersion) {
		this.xgDataVersion = xgDataVersion;
	}


	@Override
	public String toString() {
		// fastjson serializes through the getters, so printing a game also sorts its channels and
		// may run the version parse.
		return JSON.toJSONString(this);
	}

}
