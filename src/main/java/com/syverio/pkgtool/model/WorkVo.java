/*
 * Holds the shared state of one packaging job in plain mutable fields with getters and setters.
 * The state covers the work directories, the chosen base package and its name, the channel list,
 * the game settings read from configuration, the elapsed time and four feature switches. Only the
 * services path is derived, and it is rebuilt from the work directory on each call.
 */
package com.syverio.pkgtool.model;

import java.util.List;

/**
 * 存放工作相关数据
 */
public class WorkVo {
	//工场根目录
	private String workDir;
	//工程下的临时生成目录
	private String workSubDir;
	
	//选中母包目录
	private String selectedApk;
	//母包名字
	private String apkName;
	//要打包的渠道
	private List<SdkChannel> channels;
	//配置文件中的游戏相关信息
	private Game game;
	//本次工作耗时
	private long timeElapsed;
	
	
	// 是否集成分享功能
	private boolean integradeShare = false;
	// 是否集成反馈
	private boolean integradeFeedback = false;
	// 是否集成增量更新
	private boolean integradeDeltaUpdate = false;
	//是否集成推送
	private boolean integradePush = false;
	
	public String getApkName() {
		return apkName;
	}
	public List<SdkChannel> getChannels() {
		return channels;
	}
	public Game getGame() {
		return game;
	}
	public String getSelectedApk() {
		return selectedApk;
	}
	//服务目录
	public String getServicesDir() {
		// Built by plain concatenation, so a work directory of "/opt/pkg" gives
		// "/opt/pkg/services/". A workDir ending in a slash yields a double slash, and a null
		// workDir yields "null/services/".
		return workDir + "/services/";
	}
	public long getTimeElapsed() {
		return timeElapsed;
	}

	public String getWorkDir() {
		return workDir;
	}
	
	public String getWorkSubDir() {
		return workSubDir;
	}
	/**
	 * The four integration switches start as false, so a job that never calls their setters
	 * integrates none of these features.
	 */
	public boolean isIntegradeDeltaUpdate() {
		return integradeDeltaUpdate;
	}
	public boolean isIntegradeFeedback() {
		return integradeFeedback;
	}
	public boolean isIntegradePush() {
		return integradePush;
	}
	public boolean isIntegradeShare() {
		return integradeShare;
	}
	public void setApkName(String apkName) {
		this.apkName = apkName;
	}
	public void setChannels(List<SdkChannel> channels) {
		// The list is stored by reference, so later changes the caller makes to it are also seen
		// through getChannels.
		this.channels = channels;
	}

	public void setGame(Game game) {
		this.game = game;
	}

	public void setIntegradeDeltaUpdate(boolean integradeDeltaUpdate) {
		this.integradeDeltaUpdate = integradeDeltaUpdate;
	}

	public void setIntegradeFeedback(boolean integradeFeedback) {
		this.integradeFeedback = integradeFeedback;
	}

	
	public void setIntegradePush(boolean integradePush) {
		this.integradePush = integradePush;
	}

	public void setIntegradeShare(boolean integradeShare) {
		this.integradeShare = integradeShare;
	}

	public void setSelectedApk(String selectedApk) {
		this.selectedApk = selectedApk;
	}

	public void setTimeElapsed(long timeElapsed) {
		this.timeElapsed = timeElapsed;
	}

	public void setWorkDir(String workDir) {
		this.workDir = workDir;
	}
	public void setWorkSubDir(String workSubDir) {
		this.workSubDir = workSubDir;
	}


}
