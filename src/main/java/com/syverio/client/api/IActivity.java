/*
 * Interface for opening activity web pages, looking up mobile-number bindings, binding a mobile
 * number, sending a captcha and redeeming gift codes. Every method returns void, so any outcome
 * has to come back through the QueryMobileInfoCallBack or ActivityCallBack argument.
 */
package com.syverio.client.api;

import android.content.Context;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.entity.BindMobileInfo;

public interface IActivity {

	/**
	 * Interface fields are implicitly final even without the keyword. These two strings are the
	 * values meant for the activityType parameter of openWebActivity and bindMobile.
	 */
	public static String ACTIVITY_TYPE_GIFT = "GIFT";
	public static String ACTIVITY_TYPE_MOBILE_BIND = "MOBILE_BIND";
	
	public void openWebActivity(Context context, String activityType, String uid, String rid, String sid, String userName);
	public void getBindInfoByUid(String uid, QueryMobileInfoCallBack callBack);
	public void getBindInfoByMobile(String mobile, QueryMobileInfoCallBack callBack);
	public void getBindInfo(String txUserId, QueryMobileInfoCallBack callBack);
	public void bindMobile(BindMobileInfo bindMobileInfo, String activityType, ActivityCallBack callBack);
	public void sendCaptcha(BindMobileInfo bindMobileInfo, ActivityCallBack callBack);
	public void exchangeGiftCode(String uid, String rid, String rName, String rLevel, String sid, String channelType, String language, String giftCode, ActivityCallBack callBack);
}
