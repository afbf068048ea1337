/*
 * Connects the questionnaire library behind QSFactory to the SDK's XGQuestionnaire interface. init
 * sets up QSFactory from XGInfo values, and the other methods work on QSFactory.instance().
 * initQuestionnaire installs a MyQuestionnaireHandler so results reach the game's callback. The
 * refresh methods copy the game's RoleInfo into the service's QRoleInfo before starting an
 * asynchronous refresh, and openXgQuestionnaire shows the dialog only for an unfinished
 * questionnaire.
 */
package com.syverio.xgquestionnaire;

import android.app.Activity;

import com.fenredor.questionnaire.client.QRoleInfo;
import com.fenredor.questionnaire.client.QSFactory;
import com.fenredor.questionnaire.client.QuestionnaireInfo;
import com.fenredor.questionnaire.client.QuestionnaireService;
import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.StringUtil;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.report.WhaleSdkUtils;
import com.syverio.client.core.report.XGMonitor;
import com.syverio.client.inner.XGQuestionnaire;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class XGQuestionnaireFactory implements XGQuestionnaire {

	@Override
	public void init() {
		// Trace and event calls at the start and end mark the start and end of init for
		// monitoring.
		XGMonitor.getInstance().xgTrace("xgQuestionnaireInitBegin", "", "");
		WhaleSdkUtils.onEventSync("xg.questionnaire.init.begin", "问卷初始化开始", null);
		String serverUrl = XGInfo.getValue("XGQuestionnaireServerUrl");
		String autoCloseUrl = XGInfo.getValue("XGQuestionnaireAutoCloseUrl");
		// The custom server and auto-close URLs are passed only when both are non-empty. If either
		// is missing, the shorter init is used and neither value is passed.
		if (StringUtil.isEmpty(serverUrl) || StringUtil.isEmpty(autoCloseUrl)) {
			QSFactory.init(XGInfo.getXGAppId(), XGInfo.getChannelId());
		} else {
			XGLog.i("XGQuestionnaireFactory init serverUrl: " + serverUrl + "; autoCloseUrl: " + autoCloseUrl);
			QSFactory.init(XGInfo.getXGAppId(), XGInfo.getChannelId(), serverUrl, autoCloseUrl);
		}
		XGMonitor.getInstance().xgTrace("xgQuestionnaireInitEnd", "", "");
		WhaleSdkUtils.onEventSync("xg.questionnaire.init.end", "问卷初始化结束", null);
	}

	@Override
	public void initQuestionnaire(Activity activity, QuestionnaireCallBack questionnaireCallBack) {
		// Each call installs a new handler bound to this callback, replacing whatever handler was
		// set before.
		QSFactory.instance().setHandler(new MyQuestionnaireHandler(questionnaireCallBack, activity));
	}

	@Override
	public void openXgQuestionnaire(Activity context, int mOrientation, int questionnairPos, String customParams) {
		XGMonitor.getInstance().xgQuestionnaireBegin();
		QuestionnaireService questionnaireService = QSFactory.instance();
		QuestionnaireInfo questInfo = questionnaireService.getQuestionnaireInfo();
		// The begin event is recorded even when nothing is shown. A null info or an already
		// finished questionnaire only writes a log line.
		if (questInfo != null && !questInfo.isQuestionnaireFinished()) {
			XGLog.i("openXgQuestionnaire: " + questInfo.getUrl() + "/" + questInfo.getCallbackUrl());
			questionnaireService.showQuestionnaireDialog(context, mOrientation, questionnairPos);
		} else {
			XGLog.i("openXgQuestionnaire finished: " + questInfo);
		}
	}

	@Override
	public void refreshQuestionnaire(RoleInfo roleInfo, String missionId, String missionName, String customParams) {
		QuestionnaireService questionnaireService = QSFactory.instance();
		// The role object from the service is filled in place. Mission fields and the merged ext
		// are set before freshQuestionnaireAsync starts, so the refresh runs with the new values.
		QRoleInfo qRoleInfo = questionnaireService.getRole();
		setRoleInfo(roleInfo, qRoleInfo);
		qRoleInfo.setMissionId(missionId);
		qRoleInfo.setMissionName(missionName);
		// Keys in customParams override keys of the same name in the role's ext JSON; see
		// getMergedCustomParamsTo.
		qRoleInfo.setExt(getMergedCustomParamsTo(customParams, roleInfo.getExt()));

		XGMonitor.getInstance().xgRefreshQuestionnaireBegin();

		XGLog.i("refreshQuestionnaire roleInfo: " + roleInfo.toString() + "; missionId: " + qRoleInfo.getMissionId()
				+ "; missionName: " + qRoleInfo.getMissionName() + "; customParams: " + customParams + "; qRoleInfo.ext: "
				+ qRoleInfo.getExt());

		questionnaireService.freshQuestionnaireAsync();
	}

	@Override
	public void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo) {
		QuestionnaireService questionnaireService = QSFactory.instance();
		QRoleInfo qRoleInfo = questionnaireService.getRole();
		setRoleInfo(roleInfo, qRoleInfo);
		// Same flow as refreshQuestionnaire, but the mission, quest and custom params all come
		// from questInfo, and quest id and name are set as well.
		qRoleInfo.setMissionId(questInfo.getMissionId());
		qRoleInfo.setMissionName(questInfo.getMissionName());
		qRoleInfo.setQuestId(questInfo.getQuestId());
		qRoleInfo.setQuestName(questInfo.getQuestName());
		qRoleInfo.setExt(getMergedCustomParamsTo(questInfo.getCustomParams(), roleInfo.getExt()));

		XGMonitor.getInstance().xgRefreshQuestionnaireBegin();

		XGLog.i("refreshQuestionnaireByQuestInfo roleInfo: " + roleInfo.toString() + "; questInfo: " + questInfo.toString()
				+ "; qRoleInfo.ext: " + qRoleInfo.getExt());

		questionnaireService.freshQuestionnaireAsync();
	}

	@Override
	public void refreshQuestionnaireRoleInfo(RoleInfo roleInfo) {
		QuestionnaireService questionnaireService = QSFactory.instance();
		QRoleInfo qRoleInfo = questionnaireService.getRole();
		setRoleInfo(roleInfo, qRoleInfo);
		// Only the role's own ext is used, with no custom params merged, and no mission or quest
		// field is set here.
		qRoleInfo.setExt(roleInfo.getExt());

		XGMonitor.getInstance().xgRefreshQuestionnaireBegin();

		XGLog.i("refreshQuestionnaireRoleInfo: " + roleInfo.toString());

		questionnaireService.freshQuestionnaireAsync();
	}

	/**
	 * Copies RoleInfo into QRoleInfo field by field. Numeric fields arrive as strings and are
	 * parsed with Integer.valueOf, so an empty value skips the setter. A non-numeric value such as
	 * "12a" is logged and skipped, leaving that QRoleInfo field unchanged by this call while the
	 * remaining fields still copy.
	 */
	private void setRoleInfo(RoleInfo roleInfo, QRoleInfo qRoleInfo) {
		qRoleInfo.setAccount(roleInfo.getUid());
		qRoleInfo.setRoleId(roleInfo.getRoleId());
		qRoleInfo.setGender(roleInfo.getGender());
		qRoleInfo.setPartyName(roleInfo.getPartyName());
		if (!StringUtil.isEmpty(roleInfo.getRoleLevel())) {
			try {
				qRoleInfo.setRoleLevel(Integer.valueOf(roleInfo.getRoleLevel()));
			} catch (Exception e) {
				XGLog.e("refreshQuestionnaireRoleInfo error in setRoleLevel", e);
			}
		}
		qRoleInfo.setRoleName(roleInfo.getRoleName());
		qRoleInfo.setRoleType(roleInfo.getRoleType());
		if (!StringUtil.isEmpty(roleInfo.getRoleVipLevel())) {
			try {
				qRoleInfo.setRoleVipLevel(Integer.valueOf(roleInfo.getRoleVipLevel()));
			} catch (Exception e) {
				XGLog.e("refreshQuestionnaireRoleInfo error in setRoleVipLevel", e);
			}
		}
		qRoleInfo.setServerId(roleInfo.getServerId());
		qRoleInfo.setServerName(roleInfo.getServerName());
		qRoleInfo.setZoneId(roleInfo.getZoneId());
		qRoleInfo.setZoneName(roleInfo.getZoneName());
		try {
			// Throwable is caught rather than only Exception, so even an Error from this call is
			// logged and the remaining fields are still copied.
			qRoleInfo.setRoleFigure(roleInfo.getRoleFigure());
		} catch (Throwable t) {
			XGLog.e("refreshQuestionnaireRoleInfo error in setRoleFigure", t);
		}
		try {
			if (!StringUtil.isEmpty(roleInfo.getAgeInGame())) {
				qRoleInfo.setAgeInGame(Integer.valueOf(roleInfo.getAgeInGame()));
			}
		} catch (Throwable t) {
			XGLog.e("refreshQuestionnaireRoleInfo error in setAgeInGame", t);
		}
		try {
			if (!StringUtil.isEmpty(roleInfo.getAccountAgeInGame())) {
				qRoleInfo.setAccountAgeInGame(Integer.valueOf(roleInfo.getAccountAgeInGame()));
			}
		} catch (Throwable t) {
			XGLog.e("refreshQuestionnaireRoleInfo error in setAccountAgeInGame", t);
		}
	}

	/**
	 * Merges two JSON object strings, with customParams winning on shared keys. For example,
	 * defaultExt {"a":1,"b":2} and customParams {"b":3,"c":4} give an object holding a=1, b=3 and
	 * c=4.
	 */
	public String getMergedCustomParamsTo(String customParams, String defaultExt) {
		if (!StringUtil.isEmpty(customParams) && !StringUtil.isEmpty(defaultExt)) {
			try {
				JSONObject extJson = new JSONObject(defaultExt);
				JSONObject customParamsJson = new JSONObject(customParams);
				Iterator<String> iter = customParamsJson.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					Object value = customParamsJson.get(key);
					extJson.put(key, value);
				}
				return extJson.toString();
			} catch (JSONException e) {
				XGLog.e("getMergedCustomParamsTo", e);
				return customParams;
			}
		} else if (!StringUtil.isEmpty(customParams)) {
			return customParams;
		} else {
			return defaultExt;
		}
	}

}
