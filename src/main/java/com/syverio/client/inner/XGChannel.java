package com.syverio.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syverio.client.api.callback.BindAccountCallback;
import com.syverio.client.api.callback.GetAccountInfoCallback;
import com.syverio.client.api.callback.GetIPRegionCallback;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.ProductInfoCallBack;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.UnbindAccountCallback;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;

import java.util.List;

/**
 * A login or pay channel, created by SDKFactory through its public no-argument constructor.
 * Channels report init, login and logout through mUserCallBack, which must be set before onCreate.
 * Everything but the channel id, login and pay does nothing unless the channel overrides it.
 */
public abstract class XGChannel {

	/**
	 * Null until setUserCallBack runs; a channel reporting from onCreate needs it set first.
	 */
	protected UserCallBack mUserCallBack;

	public void setUserCallBack(UserCallBack userCallBack) {
		this.mUserCallBack = userCallBack;
	}

	public abstract String getChannelId();

	/**
	 * Returns nothing: the login result arrives through mUserCallBack.
	 */
	public abstract void login(Activity activity, String customParams);

	/**
	 * Unlike login, each pay call carries its own callback for the result.
	 */
	public abstract void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack);

	/**
	 * Whether the channel has a public method of this name for callXGMethod.
	 */
	public boolean isMethodSupported(String methodName) {
		// Default false, so a channel exposes extra methods only by overriding this.
		return false;
	}

	/**
	 * Gets a Context, not an Activity, so it can run before any screen exists.
	 */
	public void onApplicationCreate(Context context) {
	}

	public void onCreate(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onCreateRole(RoleInfo roleInfo) {
	}

	public void onEnterGame(RoleInfo roleInfo) {
	}

	public void createRoleName() {
	}

	public void logout(Activity activity, String customParams) {
	}

	public void openUserCenter(Activity activity, String customParams) {
	}

	public void bindAccount(Activity activity, String customParams, BindAccountCallback callback) {
	}

	public void unbindAccount(Activity activity, String customParams, UnbindAccountCallback callback) {
	}

	public void getAccountInfo(GetAccountInfoCallback callback) {
	}

	public void getIPRegion(GetIPRegionCallback callback) {
	}

	public void getProductsInfo(List<String> productIds, ProductInfoCallBack callBack) {
	}

	/**
	 * @return false when the channel can not share this
	 */
	public boolean share(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
		return false;
	}

	public void deleteAccount() {
	}

	public void switchLanguage(String language) {
	}

	public String getSystemLanguage() {
		// Null means the channel has no language of its own; callers must handle it.
		return null;
	}

	public void playerFillAge() {
	}

	public void releaseResource(Activity activity, String customParams) {
	}
}
