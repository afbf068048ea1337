package com.fenredor.questionnaire.client.impl;

/**
 * Settings QSFactory.init fills: the game (XG app id), the channel, the server asked for the
 * questionnaire, and the page on which the questionnaire closes by itself.
 */
public class QuestionnaireConfig {
	public static final String DEFAULT_SERVER_URL = "https://questionnaire.example/questionnaire/fresh";
	public static final String DEFAULT_AUTO_CLOSE_URL = "https://questionnaire.example/questionnaire/finished";

	/**
	 * Null until QSFactory.init sets them.
	 */
	private static String gameId;
	private static String channel;
	/**
	 * The defaults hold when init(appId, channel) is used.
	 */
	private static String serverUrl = DEFAULT_SERVER_URL;
	private static String autoCloseUrl = DEFAULT_AUTO_CLOSE_URL;

	public static String getGameId() {
		return gameId;
	}

	public static void setGameId(String gameId) {
		QuestionnaireConfig.gameId = gameId;
	}

	public static String getChannel() {
		return channel;
	}

	public static void setChannel(String channel) {
		QuestionnaireConfig.channel = channel;
	}

	public static String getServerUrl() {
		return serverUrl;
	}

	public static void setServerUrl(String serverUrl) {
		QuestionnaireConfig.serverUrl = serverUrl;
	}

	public static String getAutoCloseUrl() {
		return autoCloseUrl;
	}

	public static void setAutoCloseUrl(String autoCloseUrl) {
		QuestionnaireConfig.autoCloseUrl = autoCloseUrl;
	}
}
