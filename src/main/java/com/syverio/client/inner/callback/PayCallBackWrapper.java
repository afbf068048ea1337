/*
 * Relays payment outcomes to the game's PayCallBack, then mirrors each outcome to WhaleSDK and
 * XGReporter. In the cancel, fail, unknown and success paths the game callback runs in its own
 * try, so an exception it throws is logged and the tracking calls still run. The tracking calls
 * share a second try that catches Throwable, so one failure skips the calls after it. The progress
 * path puts everything in a single try.
 */
package com.syverio.client.inner.callback;

import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.api.utils.XGWhaleUtils;
import com.syverio.client.inner.event.XGEventBus;
import com.syverio.client.inner.event.type.player.XGPlayerOnPaySuccessEvent;
import com.syverio.client.report.XGReporter;

public class PayCallBackWrapper implements PayCallBack {
	private PayCallBack gameCallback = null;
	private static final String UNKOWN_EXCEPTION_MSG = "catch unexpected exception";

	public PayCallBackWrapper(PayCallBack callback) {
		this.gameCallback = callback;
	}

	@Override
	public void onPayCancel(PayInfo payInfo, PayResult payResult) {
		try {
			XGLog.i("pay canceled, begin to call game callback");
			gameCallback.onPayCancel(payInfo, payResult);
		} catch (Exception e) {
			XGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			// The XG pay objects are converted to WhaleSDK's types by XGWhaleUtils before each
			// WhaleSDK call. The onBt call below takes only the game trade number and the channel
			// code.
			WhaleSDK.instance().onPayCancel(XGWhaleUtils.getWhalePayInfoFromXGPayInfo(payInfo),
					XGWhaleUtils.getWhalePayResultFromXGPayResult(payResult));
			WhaleSDK.instance().onBtPayOrderCancel(payInfo.getGameTradeNo(), payResult.getChannelCode());
			// Both a channel-level and an XG-level event are reported for the same outcome,
			// channel first.
			XGReporter.getInstance().channelPayCancelled(payInfo, payResult);
			XGReporter.getInstance().xgPayCancelled(payInfo, payResult);
		} catch (Throwable e) {
			XGLog.w(UNKOWN_EXCEPTION_MSG, e);
		}

	}

	@Override
	public void onPayFail(PayInfo payInfo, PayResult payResult) {
		try {
			XGLog.i("pay failed, begin to call game callback");
			gameCallback.onPayFail(payInfo, payResult);
		} catch (Exception e) {
			XGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			WhaleSDK.instance().onPayFail(XGWhaleUtils.getWhalePayInfoFromXGPayInfo(payInfo),
					XGWhaleUtils.getWhalePayResultFromXGPayResult(payResult));
			// Same order as the cancel path: both WhaleSDK calls first, then the channel and XG
			// reports.
			WhaleSDK.instance().onBtPayFail(payInfo.getGameTradeNo(), payResult.getChannelCode());
			XGReporter.getInstance().channelPayFailed(payInfo, payResult);
			XGReporter.getInstance().xgPayFailed(payInfo, payResult);
		} catch (Throwable e) {
			XGLog.w(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	@Override
	public void onPayOthers(PayInfo payInfo, PayResult payResult) {
		try {
			XGLog.i("pay result is unkown, begin to call game callback");
			gameCallback.onPayOthers(payInfo, payResult);
		} catch (Exception e) {
			XGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			WhaleSDK.instance().onPayOthers(XGWhaleUtils.getWhalePayInfoFromXGPayInfo(payInfo),
					XGWhaleUtils.getWhalePayResultFromXGPayResult(payResult));
			WhaleSDK.instance().onBtPayOther(payInfo.getGameTradeNo(), payResult.getChannelCode());
			XGReporter.getInstance().channelPayUnKnow(payInfo, payResult);
			XGReporter.getInstance().xgPayUnKnow(payInfo, payResult);
		} catch (Throwable e) {
			XGLog.w(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	@Override
	public void onPayProgress(PayInfo payInfo, PayResult payResult) {
		// Unlike the other outcomes, one try covers the game callback and the tracking, so an
		// exception from the game callback skips WhaleSDK and the reporter. Only the channel-level
		// progress event is reported.
		try {
			XGLog.i("pay is progressing, begin to call game callback");
			gameCallback.onPayProgress(payInfo, payResult);
			WhaleSDK.instance().onPayProgress(XGWhaleUtils.getWhalePayInfoFromXGPayInfo(payInfo),
					XGWhaleUtils.getWhalePayResultFromXGPayResult(payResult));
			XGReporter.getInstance().channelPayProgress(payInfo, payResult);
		} catch (Throwable e) {
			XGLog.w(UNKOWN_EXCEPTION_MSG, e);
		}
	}

	@Override
	public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
		try {
			XGLog.i("pay success, begin to call game callback");
			gameCallback.onPaySuccess(payInfo, payResult);
		} catch (Exception e) {
			XGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			// The success event is posted after the game callback and before WhaleSDK and
			// reporting. It sits in its own try so a bus failure does not block them. The second
			// constructor argument is null.
			XGEventBus.instance().post(new XGPlayerOnPaySuccessEvent(payInfo, null));
		} catch (Exception e) {
			XGLog.e(UNKOWN_EXCEPTION_MSG, e);
		}

		try {
			WhaleSDK.instance().onPaySuccess(XGWhaleUtils.getWhalePayInfoFromXGPayInfo(payInfo),
					XGWhaleUtils.getWhalePayResultFromXGPayResult(payResult));
			XGReporter.getInstance().channelPaySuccess(payInfo, payResult);
			XGReporter.getInstance().xgPaySuccess(payInfo, payResult);
		} catch (Throwable e) {
			XGLog.w(UNKOWN_EXCEPTION_MSG, e);
		}
	}
}
