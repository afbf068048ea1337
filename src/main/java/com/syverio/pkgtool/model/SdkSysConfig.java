/*
 * A system configuration entry: a key and value filed under a catalog.
 */
package com.syverio.pkgtool.model;

/**
 * 系统参数配置对象
 */
public class SdkSysConfig {

	/**
	 * 参数目录
	 */
	private String catalog;

	/**
	 * 配置key
	 */
	private String key;

	/**
	 * 配置值
	 */
	private String value;

	public SdkSysConfig() {

	}

	/**
	 * The argument order is key, value, catalog, not the order in which the fields are declared.
	 */
	public SdkSysConfig(String key, String value, String catalog) {
		this.key = key;
		this.value = value;
		this.catalog = catalog;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "SdkSysConfig [key=" + key + ", value=" + value + ", catalog=" + catalog + "]";
	}

}
