/*
 * One distribution channel's packing data: its identity and versions, download URLs with their MD5
 * values, configuration parameters, several Properties groups, a Keystore, CPS channel ids and the
 * packing outcome. Channels sort by channel name with a Locale.CHINA Collator. getIdentify,
 * getResDir and getSensitive derive strings from the id and version fields, while status together
 * with remark records the result, where 0 means success.
 */
package com.syverio.pkgtool.model;

import com.syverio.pkgtool.util.StringUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * 渠道对象
 */
public class SdkChannel implements Comparable<SdkChannel> {

	/**
	 * 基础包版本期号
	 */
	private String build_version;

	/**
	 * 渠道名称
	 */
	private String channel_name;

	/**
	 * 渠道签名下载地址
	 */
	private String channel_sign_url;

	/**
	 * 渠道版本
	 */
	private String channel_version;

	/**
	 * 渠道参数
	 */
	private List<SdkChannelParam> configs = new LinkedList<SdkChannelParam>();

	/**
	 * 渠道版本下载地址
	 */
	private String version_url;

	/**
	 * 渠道版本 md5 值
	 */
	private String version_md5;

	/**
	 * 渠道id
	 */
	private String channel_id;

	/**
	 * 渠道资源下载地址
	 */
	private String resources_url;

	/**
	 * 渠道资源md5
	 */
	private String resources_md5;

	/**
	 * 包名
	 */
	private String package_name;

	/**
	 * 几个参数的安全配置
	 */
	private Properties sensitiveProperties = new Properties();

	/**
	 * sdkConfigProperties, feedbackConfigProperties and pushProperties each start empty and are
	 * replaced whole by their setters rather than merged.
	 */
	private Properties sdkConfigProperties = new Properties();

	private Properties feedbackConfigProperties = new Properties();

	private Properties pushProperties = new Properties();

	/**
	 * 签名对象
	 */
	private Keystore keystone = new Keystore();

	/**
	 * 打包状态, 0 为成功
	 */
	private int status;

	/**
	 * 错误信息
	 */
	private String errorMsg;

	/**
	 * 产品id
	 */
	private String product_id;

	/**
	 * 方案id
	 */
	private String plan_id;

	/**
	 * 一些定制的参数
	 */
	private List<CustomizedParam> customizedParams = new ArrayList<CustomizedParam>();

	/**
	 * Starts as true, unlike integradeShare, which defaults to false.
	 */
	private boolean initialized = true;

	/**
	 * cps渠道Id
	 */
	private String cpsChannelId;

	/**
	 * 使用的cps渠道id列表
	 */
	private List<String> cpsChannels = new ArrayList<String>();

	/**
	 * 是否一体化分享
	 */
	private boolean integradeShare = false;

	/**
	 * Written together with status by setFailed.
	 */
	private String remark;

	/**
	 * 按中文排序渠道名称
	 */
	Collator instance = Collator.getInstance(Locale.CHINA);

	@Override
	public int compareTo(SdkChannel channel) {

		// Uses this channel's Collator for Locale.CHINA, so the order is locale-sensitive rather
		// than String.compareTo's code-unit order; the argument must not be null.
		return instance.compare(this.getChannel_name(), channel.getChannel_name());
	}

	public String getBuild_version() {
		return build_version;
	}

	/**
	 * @param key
	 * @return 参数名为 key 的第一个渠道参数, 没有时返回 null
	 */
	public SdkChannelParam getChannelParamByName(String key) {

		// A linear scan in list order, so with duplicate keys the first matching parameter wins;
		// no match returns null. The list given to setConfigs must not be null.
		for (SdkChannelParam cc : this.configs) {
			if (StringUtils.equals(key, cc.getConfig_key())) {
				return cc;
			}
		}
		return null;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public String getChannel_sign_url() {
		return channel_sign_url;
	}

	public String getChannel_version() {
		return channel_version;
	}

	public List<SdkChannelParam> getConfigs() {
		return configs;
	}

	/**
	 * @return the cpsChannelId
	 */
	public String getCpsChannelId() {
		return cpsChannelId;
	}

	/**
	 * @return the cpsChannels
	 */
	public List<String> getCpsChannels() {
		return cpsChannels;
	}

	public List<CustomizedParam> getCustomizedParams() {
		return customizedParams;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public Properties getFeedbackConfigProperties() {
		return feedbackConfigProperties;
	}

	/**
	 * @return the identify
	 */
	public String getIdentify() {
		// Example: id "101", version "2.0" and build "5" give "101_2.0_5"; StringBuilder writes a
		// missing part as "null", as in "101_null_5".
		return new StringBuilder().append(this.getChannel_id()).append("_").append(this.getChannel_version()).append("_")
				.append(this.getBuild_version()).toString();
	}

	public Keystore getKeystone() {
		return keystone;
	}

	public String getPackage_name() {
		return package_name;
	}

	public String getPlan_id() {
		return plan_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public Properties getPushProperties() {
		return pushProperties;
	}

	public String getRemark() {
		return remark;
	}

	public String getResDir(String rootPath) {
		// String.valueOf keeps a null root as "null". Root "/data" and id "7" give "/data/res/7".
		return new StringBuilder(String.valueOf(rootPath)).append("/res/").append(this.channel_id).toString();
	}

	public String getResources_md5() {
		return resources_md5;
	}

	public String getResources_url() {
		return resources_url;
	}

	public String getResult() {
		// Any non-zero status counts as a failure; a new channel reports SUCCESS because status
		// starts at 0.
		return this.status == 0 ? "SUCCESS" : "FAIL";
	}

	/**
	 * @return the sdkConfigProperties
	 */
	public Properties getSdkConfigProperties() {
		return sdkConfigProperties;
	}

	public String getSensitive(String rootPath) {
		// Same shape as getResDir but under "sensitive" and ending in an underscore: root "/data"
		// and id "7" give "/data/sensitive/7_".
		return new StringBuilder(String.valueOf(rootPath)).append("/sensitive/").append(this.channel_id).append("_").toString();
	}

	public Properties getSensitiveProperties() {
		return sensitiveProperties;
	}

	public int getStatus() {
		return status;
	}

	public String getVersion_md5() {
		return version_md5;
	}

	public String getVersion_url() {
		return version_url;
	}

	/**
	 * @return the initialized
	 */
	public boolean isInitialized() {
		return this.initialized;
	}

	/**
	 * @return the integradeShare
	 */
	public boolean isIntegradeShare() {
		return integradeShare;
	}

	public void setBuild_version(String build_version) {
		this.build_version = build_version;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public void setChannel_sign_url(String channel_sign_url) {
		this.channel_sign_url = channel_sign_url;
	}

	public void setChannel_version(String channel_version) {
		this.channel_version = channel_version;
	}

	/**
	 * Replaces the list that getChannelParamByName scans.
	 */
	public void setConfigs(List<SdkChannelParam> configs) {
		this.configs = configs;
	}

	/**
	 * @param cpsChannelId
	 *            the cpsChannelId to set
	 */
	public void setCpsChannelId(String cpsChannelId) {
		this.cpsChannelId = cpsChannelId;
	}

	/**
	 * Replaces the initial empty list; cpsChannels and the single cpsChannelId are separate
	 * fields, and neither is derived from the other.
	 */
	public void setCpsChannels(List<String> cpsChannels) {
		this.cpsChannels = cpsChannels;
	}

	public void setCustomizedParams(List<CustomizedParam> customizedParams) {
		this.customizedParams = customizedParams;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * 标记为失败并记录原因
	 * 
	 * @param remark
	 */
	public void setFailed(String remark) {
		// Sets status to 1 so getResult reports FAIL; errorMsg is a separate field and is left
		// unchanged.
		this.status = 1;
		this.remark = remark;
	}

	public void setFeedbackConfigProperties(Properties feedbackConfigProperties) {
		this.feedbackConfigProperties = feedbackConfigProperties;
	}

	/**
	 * @param initialized
	 *            the initialized to set
	 */
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * @param integradeShare
	 *            the integradeShare to set
	 */
	public void setIntegradeShare(boolean integradeShare) {
		this.integradeShare = integradeShare;
	}

	/**
	 * Each channel starts with its own empty Keystore, which this replaces.
	 */
	public void setKeystone(Keystore keystone) {
		this.keystone = keystone;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public void setPushProperties(Properties pushProperties) {
		this.pushProperties = pushProperties;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setResources_md5(String resources_md5) {
		this.resources_md5 = resources_md5;
	}

	public void setResources_url(String resources_url) {
		this.resources_url = resources_url;
	}

	public void setSdkConfigProperties(Properties sdkConfigProperties) {
		this.sdkConfigProperties = sdkConfigProperties;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		// Setting 0 makes getResult report SUCCESS again; remark is not cleared.
		this.status = status;
	}

	public void setVersion_md5(String version_md5) {
		this.version_md5 = version_md5;
	}

	public void setVersion_url(String version_url) {
		this.version_url = version_url;
	}
}
