/*
 * Fixed English messages for the stages and outcomes of a packing run.
 */
package com.syverio.pkgtool.model;

public interface Constants {
	
	String ALL_COMPLETED = "All completed";
	
	/**
	 * The three channel messages hold a literal ${channelId} placeholder; nothing here substitutes
	 * it, so whoever prints them must replace it.
	 */
	String CHANNEL_COMPLETED = "Channel (${channelId}) completed";
	
	String CHANNEL_FAILED = "Channel (${channelId}) failed";
	
	String CHANNEL_STARTED = "Channel (${channelId}) started";
	
	String DECOMPRESS_SOURCE_APK = "Decompress the original APK";
	
	String FAILED = "failed";
	
	String INIT = "Init";
	
	String PACK_STARTED = "Packing started";
	
	String UPDATE_DEMO = "Update demo";
	
	String UPDATE_PARAMS = "Update parameters";
	
	String UPDATE_SDKS = "Update SDK(s)";
	
	String UPDATE_TOOLS = "Update tools";
	
	String UPGRADE_CHANNEL_VERSION = "Upgrade channel version";
}
