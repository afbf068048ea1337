/*
 * Logs each exit callback and forwards it unchanged to the game's ExitCallBack; nothing is caught,
 * so exceptions from the game callback reach the caller.
 */
package com.syverio.client.inner.callback;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.utils.XGLog;

public class ExitCallBackWrapper implements ExitCallBack {
	private ExitCallBack gameCallback = null;
	private static final String UNKOWN_EXCEPTION_MSG = "catch unexpected exception";
	
	/**
	 * The callback must be non-null, because both methods call it without a check.
	 */
	public ExitCallBackWrapper(ExitCallBack callback){
		this.gameCallback = callback;
	}

	@Override
	public void doExit() {
		XGLog.i("begin to call game doExit");
		gameCallback.doExit();
	}
	
	@Override
	public void onNoChannelExiter() {
		XGLog.i("begin to call game noChannelExter");
		gameCallback.onNoChannelExiter();
	}

}
