package com.syverio.pkgtool.model;

import com.alibaba.fastjson.JSON;

import java.util.LinkedList;
import java.util.List;

/**
 * 服务
 */
public class SdkService {

	public SdkService() {
		super();
	}

	/**
	 * service's configs
	 */
	private List<SdkChannelParam> configs = new LinkedList<SdkChannelParam>();

	/**
	 * 产品id
	 */
	private String product_id;

	private String service_id;

	/**
	 * 服务名称
	 */
	private String service_name;

	/**
	 * 服务版本
	 */
	private String service_version;

	/**
	 * 服务版本 md5 值
	 */
	private String version_md5;

	/**
	 * 服务版本下载地址
	 */
	private String version_url;

	/**
	 * 是否在打包列表中
	 */
	private boolean isSelected;

	/**
	 * @return the configs
	 */
	public List<SdkChannelParam> getConfigs() {
		return configs;
	}

	/**
	 * 获取标识
	 * 
	 * @return the identify
	 */
	public String getIdentify() {
		// e.g. service "5" version "1.2" gives "5_1.2"; null parts become "null".
		return new StringBuilder().append(getService_id()).append("_").append(getService_version()).toString();
	}

	/**
	 * @return the product_id
	 */
	public String getProduct_id() {
		return product_id;
	}

	/**
	 * @return the service_id
	 */
	public String getService_id() {
		return service_id;
	}

	/**
	 * @return the service_name
	 */
	public String getService_name() {
		return service_name;
	}

	/**
	 * @return the service_version
	 */
	public String getService_version() {
		return service_version;
	}

	/**
	 * @return the version_md5
	 */
	public String getVersion_md5() {
		return version_md5;
	}

	/**
	 * @return the version_url
	 */
	public String getVersion_url() {
		return version_url;
	}

	/**
	 * @return the isSelected
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * @param configs
	 *            the configs to set
	 */
	public void setConfigs(List<SdkChannelParam> configs) {
		this.configs = configs;
	}

	/**
	 * @param product_id
	 *            the product_id to set
	 */
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	/**
	 * @param isSelected
	 *            the isSelected to set
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * @param service_id
	 *            the service_id to set
	 */
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	/**
	 * @param service_name
	 *            the service_name to set
	 */
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	/**
	 * @param service_version
	 *            the service_version to set
	 */
	public void setService_version(String service_version) {
		this.service_version = service_version;
	}

	/**
	 * @param version_md5
	 *            the version_md5 to set
	 */
	public void setVersion_md5(String version_md5) {
		this.version_md5 = version_md5;
	}

	/**
	 * @param version_url
	 *            the version_url to set
	 */
	public void setVersion_url(String version_url) {
		this.version_url = version_url;
	}

	@Override
	public String toString() {
		// Serializes every getter-exposed field, including the config list and download URLs.
		return JSON.toJSONString(this);
	}

}
