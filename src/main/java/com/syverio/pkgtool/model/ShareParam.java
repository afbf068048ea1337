/*
 * Share settings for one product and platform: an enable flag, package name, platform id, product
 * id and a list of name/value parameters. The constants give the platform names and the parameter
 * names used for their app ids.
 */
package com.syverio.pkgtool.model;

import java.util.List;

/**
 * 分享参数
 */
public class ShareParam {
	
	/**
	 * QQ 
	 */
	public static final String QQ = "QQ";
	
	/**
	 * qq app id
	 */
	public static final String QQ_APP_ID = "qqappid";
	
	/**
	 * WEIBO
	 */
	public static final String WEIBO = "WEIBO";
	
	/**
	 * weibo app id
	 */
	public static final String WEIBO_APP_ID = "weiboid";
	
	/**
	 * WEIXIN
	 */
	public static final String WEIXIN = "WEIXIN";
	
	/**
	 * wechat app id
	 */
	public static final String WECHAT_APP_ID = "wechatid";

	/**
	 * 是否启用一体化 SDK
	 */
	private boolean enable;

	/**
	 * 包名
	 */
	private String packageName;

	/**
	 * 参数化列表
	 */
	private List<Param> params;

	/**
	 * 各平台的编码
	 */
	private String platformId;

	/**
	 * Held as an int and so 0 until set, while the other model classes keep product ids as
	 * strings.
	 */
	private int productId;

	public String getPackageName() {
		return packageName;
	}

	/**
	 * params has no initializer, so this returns null until setParams is called.
	 */
	public List<Param> getParams() {
		return params;
	}

	public String getPlatformId() {
		return platformId;
	}

	public int getProductId() {
		return productId;
	}

	/**
	 * @return the enable
	 */
	public boolean isEnable() {
		return enable;
	}

	/**
	 * @param enable
	 *            the enable to set
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setParams(List<Param> params) {
		this.params = params;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	/**
	 * 分享参数名值对
	 */
	public static class Param {

		/**
		 * 参数名, 如 wechatid
		 */
		private String name;

		private String value;

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
