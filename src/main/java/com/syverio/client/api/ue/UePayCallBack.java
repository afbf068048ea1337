package com.syverio.client.api.ue;

/**
 * Bridge to the game's Unreal Engine C++ code: each method is implemented natively in the game.
 */
public class UePayCallBack {

	/**
	 * Matches Cocos2dxPayCallBack: only success carries xgTradeNo, and every other outcome carries
	 * channelCode and channelMsg.
	 */
	public static native void onPaySuccess(int code, String msg, String gameTradeNo, String xgTradeNo);

	public static native void onPayFail(int code, String msg, String gameTradeNo, String channelCode, String channelMsg);

	public static native void onPayCancel(int code, String msg, String gameTradeNo, String channelCode, String channelMsg);

	public static native void onPayProgress(int code, String msg, String gameTradeNo, String channelCode, String channelMsg);

	public static native void onPayOthers(int code, String msg, String gameTradeNo, String channelCode, String channelMsg);
}
