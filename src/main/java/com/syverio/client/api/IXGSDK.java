/*
 * Main SDK facade that joins the lifecycle, analytics, activity, social and push interfaces with
 * account, payment, permission, QR-scan and tracking calls. Results are delivered through
 * callbacks registered by setters or passed per call, since most methods return void. The
 * interface also holds shared constants for broadcasts, permission requests, preference keys and
 * QR-scan scenes, all implicitly static and final as interface fields.
 */
package com.syverio.client.api;

import android.app.Activity;

import com.syverio.client.api.callback.AccountBindCallBack;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.PermissionCallBack;
import com.syverio.client.api.callback.ProductInfoCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PayInfo;

import java.util.List;

/**
 * Extends twelve interfaces, but not IAdjust, IFirebaseAnalytics or ITbs. Their calls are
 * redeclared further down, some under different names or signatures.
 */
public interface IXGSDK extends IAndroidLifeCycle, IDataMonitor, IActivity, ILive, IShare, IPush,
        IFeedback, IQuestionnaire, IAnnounce, ISocial, IStatistics, IXGFCMPush{
	
	/**
	 * XGVERSION:XGSDK当前版本
	 */
	String XGVERSION = "3.1.4";

    //SP keys
    public static String AGREE_XG_PRIVACY_TIME = "agreeXgPrivacyTime";

    //广播标识
    public static final String XG_BROADCAST_ACTION = "com.syverio.action";//广播接收动作
    /**
     * Key for the payload carried by broadcasts sent with XG_BROADCAST_ACTION.
     */
    public static final String XG_BROADCAST_PAYLOAD_KEY = "xgpayload";//广播消息key

    //权限申请
    public static int REQUEST_PERMISSION_CODE = 101;//Android权限申请请求码
    /**
     * REQUEST_PERMISSION_CODE and this name belong to the permission flow started by
     * requestPermissions, and XG_REQUEST_PERMISSION_PREFIX prefixes the preference keys it stores.
     */
    public static String REQUEST_PERMISSION = "requestPermissions";//权限申请
    public static String XG_REQUEST_PERMISSION_PREFIX = "syverioRequest_";//权限申请存储SP前缀值

    //扫码场景
    //1.扫码登陆
    public static String SCAN_QRCODE_SCENE_LOGIN = "1";
    //2.扫码支付
    public static String SCAN_QRCODE_SCENE_PAY = "2";

	/**
	 * 渠道调用XGSDK暴露接口
	 */

	public void setUserCallBack(UserCallBack cb);

	/**
	 * pay also takes its own PayCallBack, so a pay callback can be supplied both here and per
	 * call.
	 */
	public void setPayCallBack(PayCallBack cb);

	public void setPermissionCallBack(PermissionCallBack cb);

	public void login(Activity activity, String extendsParams);

	public String getXGAppId();

	/**
	 * The type values match SCAN_QRCODE_SCENE_LOGIN ("1") and SCAN_QRCODE_SCENE_PAY ("2"). The
	 * outcome is reported through scanQrCodeSuccess or scanQrCodeFail.
	 */
	public void scanQRCode(String type);

	public void switchAccount(Activity activity, String extendsParams);

	public void bindAccount(Activity activity, String extendsParams);

	public void unbindAccount(Activity activity, String extendsParams);

	public void openUserCenter(Activity activity, String extendsParams);

	public void logout(Activity activity, String extendsParams);

	public void pay(Activity activity, PayInfo payInfo, PayCallBack cb1);

	/**
	 * Every field, including amount, is passed as a string.
	 */
	public void onGameCreateOrderResult(String cpOrderId, String statusCode, String amount, String currency, String orderId);

	public void exit(Activity activity, ExitCallBack cb, String extendsParams);

	public void onLogoutGame(String extendsParams);

	public void onSelectProduct(String extendsParams);

	/**
	 * These account queries return void and take no callback, so no result comes back through the
	 * call itself.
	 */
	public void getAccountBehavior();

	public void getAccountInfo();

	public void getAccountBindState();

    /**
     * 打开系统权限设置页面
     */
    public void openSystemSettings(String permissionKey);

    /**
     * 请求权限
     */
    public void requestPermissions(String[] permissionArray);

    /**
     * Takes a function name; callXGMethod also takes one, together with a generic callback.
     */
    public boolean isMethodSupport(String functionName);

	public void scanQrCodeSuccess(String resultCode);

	public void scanQrCodeFail(String errorCode, String errorMsg);

	public void playerFillAge();

	public void createRoleName();

	public void setProductInfoCallBack(ProductInfoCallBack cb);

	/**
	 * Returns void; the ProductInfoCallBack set just above is the callback type declared for
	 * product details.
	 */
	public void getProductsInfo(List<String> productList);

	public void getUidInfo();

	public void setConfigProperties(String config);

	/**
	 * The only generic entry point, returning an Object and also reporting through
	 * XGGenericCallBack.
	 */
	public Object callXGMethod(String functionName, Object parameters, XGGenericCallBack cb, String extendParams);

	public void releaseResource(Activity activity, String releaseType);

	/**
	 * The user state is returned as a bare int.
	 */
	public int getUserState();

	public void setAccountBindCallBack(AccountBindCallBack cb);

	/**
	 * These getters return identifiers directly rather than through a callback.
	 */
	public String getChannelId();
	public String getGid();
	public String getSid();
	public String getDeviceId();
	public String getAdChannelId();

	public boolean hasPackedChannel();

	public String getAppDownloadUrl();

	/**
	 * Returns void with no callback parameter.
	 */
	public void getIPRegion();

	public void deleteAccount();

	public void resetPassword();

	public String getSystemLanguage();

	public void switchLanguage(String language);

	public void onlineService();

	public void setPingServer(String pingKey);

	public boolean joinQQGroup(String uniKey);

	public void followWeibo(String accountName);

    public void trackAppsflyerEvent(String eventName, String eventData);

    /**
     * Same signatures as in IAdjust, which this interface does not extend.
     */
    public void trackAdjustEvent(String eventJsonStr);

    public void trackAdjustAdRevenue(String revenueJsonStr);

    /**
     * Named differently from IFirebaseAnalytics.trackFirebaseEvent and setDefaultEventParameters,
     * so one class implementing both interfaces needs separate methods.
     */
    public void trackFirebaseAnalyticsEvent(String eventName, String eventParams);

    public void setFirebaseDefaultEventParameters(String eventJsonStr);

    /**
     * The picture is passed as a Base64 string.
     */
    public void savePictureToAlbum(String base64Data);

    public void writeReview(String accountName);

    /**
     * Unlike ITbs.openUrlByTbs, takes no Context.
     */
    public void openUrlByTbs(String url);
}
