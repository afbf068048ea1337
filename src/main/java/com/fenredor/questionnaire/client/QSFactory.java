package com.fenredor.questionnaire.client;

import com.fenredor.questionnaire.client.impl.QuestionnaireConfig;
import com.fenredor.questionnaire.client.impl.QuestionnaireServiceImpl;

/**
 * Entry of the questionnaire SDK: init sets the game, channel and server, instance() is the one
 * service.
 */
public class QSFactory {

	/**
	 * Uses the default server and auto-close URLs.
	 */
	public static void init(String appId, String channel) {
		init(appId, channel, QuestionnaireConfig.DEFAULT_SERVER_URL, QuestionnaireConfig.DEFAULT_AUTO_CLOSE_URL);
	}

	/**
	 * Only stores settings, so it must run before any refresh; a null URL replaces the default,
	 * with no check.
	 */
	public static void init(String appId, String channel, String serverUrl, String autoCloseUrl) {
		QuestionnaireConfig.setGameId(appId);
		QuestionnaireConfig.setChannel(channel);
		QuestionnaireConfig.setServerUrl(serverUrl);
		QuestionnaireConfig.setAutoCloseUrl(autoCloseUrl);
	}

	public static QuestionnaireService instance() {
		return QuestionnaireServiceImpl.instance;
	}
}
