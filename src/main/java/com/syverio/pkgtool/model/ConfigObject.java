/*
 * A mutable holder for the options of one packing run, filled through its setters and read back
 * through its getters. Apart from plain storage, the only logic is isSetSingleThread, which
 * combines the singleThread option with a marker file in the working directory.
 */
package com.syverio.pkgtool.model;

import com.syverio.pkgtool.util.StringUtils;

import java.io.File;

/**
 * 打包参数接收对象
 */
public class ConfigObject {

	/**
	 * 渠道ID列表
	 */
	private String channels;

	private String userName;

	private String password;

	/**
	 * debug, upgradeLatestVersion and printHelp default to false; useDemo has no initializer and
	 * is therefore also false until set.
	 */
	private boolean debug = false;

	private String planId;

	private String token;

	private String fileServerUrl;

	/**
	 * shell, shellVersion and outputDir start as empty strings instead of null, so their getters
	 * return "" until set; a setter can still store null.
	 */
	private String shell = "";

	private String shellVersion = "";

	private String apkFile;

	private String outputDir = "";

	private String webServerUrl;

	private boolean upgradeLatestVersion = false;

	private String gameId;

	private String services;

	private String cpsChannelIds;

	private boolean printHelp = false;

	private boolean useDemo;

	/**
	 * Kept as a string rather than a boolean; only isSetSingleThread interprets it.
	 */
	private String singleThread;

	public String getApkFile() {
		return apkFile;
	}

	public String getChannels() {
		return channels;
	}

	public String getCpsChannelIds() {
		return cpsChannelIds;
	}

	public String getFileServerUrl() {
		return fileServerUrl;
	}

	public String getGameId() {
		return gameId;
	}

	public String getOutputDir() {
		return outputDir;
	}

	public String getPassword() {
		return password;
	}

	public String getPlanId() {
		return planId;
	}

	public String getServices() {
		return services;
	}

	public String getShell() {
		return shell;
	}

	public String getShellVersion() {
		return shellVersion;
	}

	public String getSingleThread() {
		return singleThread;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public String getWebServerUrl() {
		return webServerUrl;
	}

	public boolean isDebug() {
		return debug;
	}
	
	public boolean isPrintHelp() {
		return printHelp;
	}

	/**
	 * 参数为 "true" 或工作目录下存在 siglethread 文件时单线程打包
	 */
	public boolean isSetSingleThread() {
		// The comparison ignores case, so "TRUE" or "True" also turn single-thread mode on; any
		// other value, such as "yes", falls through to the file check.
		if(StringUtils.isNotBlank(getSingleThread()) && "true".equalsIgnoreCase(getSingleThread())){
			return true;
		}
		// The relative path resolves against the process's current working directory, and the file
		// system is checked again on every call, so creating or deleting the file changes the
		// result without touching this object.
		if(new File("siglethread").exists()){
			return true;
		}
		return false;
	}

	public boolean isUpgradeLatestVersion() {
		return upgradeLatestVersion;
	}

	public boolean isUseDemo() {
		return useDemo;
	}

	public void setApkFile(String apkFile) {
		this.apkFile = apkFile;
	}

	public void setChannels(String channels) {
		this.channels = channels;
	}

	public void setCpsChannelIds(String cpsChannelIds) {
		this.cpsChannelIds = cpsChannelIds;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setFileServerUrl(String fileServerUrl) {
		this.fileServerUrl = fileServerUrl;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public void setPrintHelp(boolean printHelp) {
		this.printHelp = printHelp;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public void setShell(String shell) {
		this.shell = shell;
	}

	public void setShellVersion(String shellVersion) {
		this.shellVersion = shellVersion;
	}

	public void setSingleThread(String singleThread) {
		this.singleThread = singleThread;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUpgradeLatestVersion(boolean upgradeLatestVersion) {
		this.upgradeLatestVersion = upgradeLatestVersion;
	}

	public void setUseDemo(boolean useDemo) {
		this.useDemo = useDemo;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setWebServerUrl(String webServerUrl) {
		this.webServerUrl = webServerUrl;
	}

}
