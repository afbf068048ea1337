/*
 * Monitoring hooks that report each step of the SDK's and the channel's flows for init, game
 * config, privacy, login, questionnaire, activation, orders and payment. Most flows follow a Begin
 * call with a Success, Fail or Canceled call. Payment is reported twice: once for the SDK-side
 * xgPay* flow and once for the channel-side channelPay* flow, each taking the PayInfo and a
 * PayResult.
 */
package com.syverio.client.api;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.RoleInfo;

import org.json.JSONObject;

/**
 * 渠道监控
 */
public interface IXGMonitor
{

    public void xgInitBegin();
    public void xgInitSuccess();
    public void xgInitFail(String errorCode, String errorMsg);

    public void xgGetGameConfigBegin();
    public void xgGetGameConfigSuccess();
    public void xgGetGameConfigFail(String errorCode, String errorMsg);

    public void xgUserPrivacyBegin();
    public void xgUserPrivacySuccess();
    /**
     * Unlike the other failure hooks, this one takes only a message and no error code.
     */
    public void xgUserPrivacyFail(String errorMsg);

    public void xgLoginBegin();
    public void xgLoginSuccess(String uid);
    public void xgLoginFailed(String errorCode, String errorMsg);
    public void xgLoginCanceled(String cancelMsg);

    public void xgQuestionnaireBegin();
    public void xgQuestionnaireSuccess();

    public void xgRefreshQuestionnaireBegin();
    /**
     * Both refresh outcomes take no arguments, so no error detail is reported.
     */
    public void xgRefreshQuestionnaireFailed();
    public void xgRefreshQuestionnaireSuccess();


    public void xgActiveSuccess(String uid);
    public void xgActiveFail(String errorCode, String errorMsg);

    public void channelInitBegin();
    public void channelInitSuccess();
    public void channelInitFail(String errorCode, String errorMsg);

    public void channelLoginBegin();
    public void channelLoginSuccess(String uid);
    public void channelLoginFailed(String errorCode, String errorMsg);
    public void channelLoginCanceled(String cancelMsg);

    public void xgLogoutFinish();
    /**
     * Declared with the same signature as IDataMonitor.onEnterGame.
     */
    public void onEnterGame(RoleInfo roleInfo);

    public void xgCreateOrderBegin(PayInfo payInfo);
    /**
     * Success carries the orderId created for the PayInfo that was passed to xgCreateOrderBegin.
     */
    public void xgCreateOrderSuccess(PayInfo payInfo, String orderId);
    public void xgCreateOrderFailed(PayInfo payInfo, String errorCode, String errorMsg);

    public void xgPayBegin(PayInfo payInfo);
    public void xgPayUnKnow(PayInfo payInfo, PayResult payResult);
    public void xgPayFailed(PayInfo payInfo, PayResult payResult);
    public void xgPaySuccess(PayInfo payInfo, PayResult payResult);
    public void xgPayCancelled(PayInfo payInfo, PayResult payResult);


    /**
     * The channel flow has one more outcome than the SDK flow, channelPayProgress, for
     * intermediate states.
     */
    public void channelPayBegin(PayInfo payInfo);
    public void channelPayUnKnow(PayInfo payInfo, PayResult payResult);
    public void channelPayFailed(PayInfo payInfo, PayResult payResult);
    public void channelPaySuccess(PayInfo payInfo, PayResult payResult);
    public void channelPayCancelled(PayInfo payInfo, PayResult payResult);
    public void channelPayProgress(PayInfo payInfo, PayResult payResult);

    /**
     * The timestamp is passed as a string, and eventContent is an arbitrary JSONObject payload.
     */
    public void xgTrace(String eventId, String eventName, String eventTimestamp, JSONObject eventContent);
    public void xgLaunch();
}
