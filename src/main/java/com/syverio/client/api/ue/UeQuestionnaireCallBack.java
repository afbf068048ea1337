package com.syverio.client.api.ue;

/**
 * Bridge to the game's Unreal Engine C++ code: each method is implemented natively in the game.
 */
public class UeQuestionnaireCallBack {

	/**
	 * Both events pass a single info string with no separate status code.
	 */
	public static native void doFinishQuestionnaire(String info);

	public static native void doFreshQuestionnaire(String info);
}
