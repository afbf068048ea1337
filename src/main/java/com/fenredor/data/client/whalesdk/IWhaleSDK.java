package com.fenredor.data.client.whalesdk;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * Contract for the SDK facade: lifecycle, account and role tracking, item, currency and event
 * reporting, login and pay flows with their result callbacks, and shared attributes added to
 * reports.
 */
public interface IWhaleSDK {
    /**
     * 获取当前 Whale SDK 版本号
     *
     * @return String
     */
    public String getVersion();

    /**
     * 初始化 Whale SDK
     *
     * @param cxt Application Context
     */
    public void init(Context cxt);

    /**
     * 初始化 Whale SDK
     *
     * @param cxt             Application Context
     * @param autoGoldScript  初始化参数
     * @param autoStatistics  初始化参数
     */
    public void init(Context cxt, String autoGoldScript, String autoStatistics);


    /**
     * 应用被唤醒
     *
     * @param activity Activity
     */
    public void onResume(Activity activity);

    /**
     * 应用被暂停或者进入后台
     *
     * @param activity Activity
     */
    public void onPause(Activity activity);

    /**
     * 应用退出或被杀时调用。
     */
    public void destroy();

    /**
     * 账号登录成功后，调用此接口设置游戏账号。
     *
     * @param account 游戏账号
     */
    public void onAccountLogin(String account);

    /**
     * 设置登录成功的用户信息。
     *
     * @param account 游戏账号
     * @param passwd  游戏账号密码
     */
    public void onAccountLogin(String account, String passwd);

    /**
     * 账号注销（登出）成功。
     */
    public void onAccountLogout();

    /**
     * 注册成功后调用。
     *
     * @param account    游戏账号
     * @param properties 账户属性
     */
    public void onAccountRegister(String account, Map properties);

    /**
     * 角色创建成功。
     *
     * @param role RoleInfo
     */
    public void onRoleRegister(RoleInfo role);

    /**
     * 角色登录成功。
     *
     * @param role RoleInfo
     */
    public void onRoleLogin(RoleInfo role);

    /**
     * 账号登出成功后调用，清空登录角色信息
     */
    public void onRoleLogout();


    /**
     * 物品获得
     *
     * @param info ItemGainInfo
     */
    public void onItemGain(ItemGainInfo info);

    /**
     * 物品消耗
     *
     * @param info ItemConsumeInfo
     */
    public void onItemConsume(ItemConsumeInfo info);

    /**
     * 私域渠道码使用
     *
     * @param funCodeInfo FunCodeInfo
     */
    public void onPrivateFunCodeUse(FunCodeInfo funCodeInfo);

    /**
     * 公域渠道码使用
     *
     * @param funCodeInfo FunCodeInfo
     */
    public void onPublicFunCodeUse(FunCodeInfo funCodeInfo);

    ////Virtual Currency:
    /**
     * 虚拟币的获得(增加)
     *
     * @param virtualCurrencyGainInfo VirtualCurrencyGainInfo
     */
    public void onVirtualCurrencyGain(VirtualCurrencyGainInfo virtualCurrencyGainInfo);

    /**
     * 购买虚拟币
     *
     * @param virtualCurrencyInfo VirtualCurrencyInfo
     */
    public void onVirtualCurrencyGainForPurchased(VirtualCurrencyInfo virtualCurrencyInfo);

    /**
     * 消耗虚拟币
     *
     * @param virtualCurrencyConsumeInfo VirtualCurrencyConsumeInfo
     */
    public void onVirtualCurrencyConsume(VirtualCurrencyConsumeInfo virtualCurrencyConsumeInfo);

    /**
     * 自定义事件
     *
     * @param eventId   事件id
     * @param eventDesc 描述游戏事件的内容含义
     */
    public void onEvent(String eventId, String eventDesc);

    /**
     * 自定义事件
     *
     * @param eventId   事件id
     * @param eventDesc 描述游戏事件的内容含义
     * @param eventVal  事件相关属性值
     * @param eventBody 自定义游戏事件中的参数
     */
    public void onEvent(String eventId, String eventDesc, int eventVal, JSONObject eventBody);

    /**
     * 指定事件的发生
     *
     * @param eventInfo EventInfo
     */
    public void onEvent(EventInfo eventInfo);

    /**
     * 初始化成功后的回调
     *
     * @param code      初始化成功码
     * @param msg       成功信息描述
     * @param otherInfo 其他信息
     */
    public void onInitSuccess(int code, String msg, String otherInfo);

    /**
     * 初始化失败后调用
     *
     * @param code      初始化失败码
     * @param msg       失败信息
     * @param otherInfo 其他信息
     */
    public void onInitFail(int code, String msg, String otherInfo);

    /**
     * 登录成功后的回调
     *
     * @param code   用户登录成功的code
     * @param userId 登录用户的ID
     */
    public void onLoginSuccess(int code, String userId);

    /**
     * 登录失败后的回调
     *
     * @param code  登录失败码
     * @param msg   登录失败信息
     * @param extra 其他信息
     */
    public void onLoginFail(int code, String msg, String extra);

    /**
     * 登录取消的回调
     *
     * @param code  登录取消码
     * @param msg   取消登录信息描述
     */
    public void onLoginCancel(int code, String msg);

    /**
     * 登出结束后的回调
     *
     * @param code  登出成功码
     * @param msg   成功信息描述
     */
    public void onLogoutFinish(int code, String msg);

    /**
     * 支付成功回调
     *
     * @param payInfo   支付信息
     * @param payResult 支付结果
     */
    public void onPaySuccess(PayInfo payInfo, PayResult payResult);

    /**
     * 支付失败回调
     *
     * @param payInfo   支付信息
     * @param payResult 支付结果
     */
    public void onPayFail(PayInfo payInfo, PayResult payResult);

    /**
     * 支付取消回调
     *
     * @param payInfo   支付信息
     * @param payResult 支付结果
     */
    public void onPayCancel(PayInfo payInfo, PayResult payResult);

    /**
     * 使用其他支付方式时的回调
     *
     * @param payInfo   支付信息
     * @param payResult 支付结果
     */
    public void onPayOthers(PayInfo payInfo, PayResult payResult);

    /**
     * 支付进行中的回调
     *
     * @param payInfo   支付信息
     * @param payResult 支付结果
     */
    public void onPayProgress(PayInfo payInfo, PayResult payResult);

    /**
     * 支付结束回调
     *
     * @param payInfo 支付信息
     */
    public void onPayFinish(PayInfo payInfo);

    /**
     * 游戏加载资源时调用
     */
    public void onGameLoadResource();

    /**
     * 获取配置后调用此接口
     */
    public void onGameLoadConfig();

    /**
     * 角色等级上传
     * roleInfo
     */
    public void onRoleLevelUp(String roleInfo);

    /**
     * 新手任务
     */
    public void onNewUserMission();

    /**
     * 展示公告时接口
     */
    public void onOpenAnnouncement();

    /**
     * 关闭公告时调用此接口
     */
    public void onCloseAnnouncement();

    /**
     * 初始化开始时调用此接口
     */
    public void onInitStart();

    /**
     * 设备连接时接口
     */
    public void onDeviceConnect();

    /**
     * 单个任务开始时调用
     *
     * @param missionInfo missionInfo
     */
    public void onMissionBegin(MissionInfo missionInfo);

    /**
     * 任务失败接口
     *
     * @param missionInfo missionInfo
     */
    public void onMissionFail(MissionInfo missionInfo);

    /**
     * 任务完成接口
     *
     * @param missionInfo missionInfo
     */
    public void onMissionSuccess(MissionInfo missionInfo);

    /**
     * 扫描二维码开始
     */
    public void onScanStart();

    /**
     * 扫描二维码失败回调
     *
     * @param code 错误码
     * @param msg  错误描述
     */
    public void onScanResultFail(String code, String msg);

    /**
     * 扫描二维码成功回调
     *
     * @param msg 扫描得到的二维码信息
     */
    public void onScanResultSuccess(String msg);

    /**
     * 登录
     *
     * @param activity activity
     * @param args     其他参数
     */
    public void login(Activity activity, String args);

    /**
     * 注销
     *
     * @param activity activity
     * @param args     其他参数
     */
    public void logout(Activity activity, String args);

    /**
     * 支付
     *
     * @param activity activity
     * @param payInfo  PayInfo
     * @param extra    其他参数
     */
    public void onPay(Activity activity, PayInfo payInfo, String extra);

    /**
     * 推送
     *
     * @param pushInfo 推送信息
     */
    public void onPushMessage(PushInfo pushInfo);

    /**
     * 设置是否允许发送数据
     *
     * @param context   context
     * @param allowSend true:允许send;false:不允许send
     */
    public void setAllowSend(Context context, boolean allowSend);

    /**
     * ping服务器
     *
     * @param url 服务器地址
     */
    public void ping(String url);

    /**
     * 获取设备参数
     *
     * @return 设备信息
     */
    public String deviceParams();

    /**
     * 获取账号id
     *
     * @return account id
     */
    public String getAccountId();

    /**
     * 获取union id
     *
     * @return union id
     */
    public String getUnionId();

    /**
     * 获取sdk授权令牌
     *
     * @return auth token
     */
    public String getAuthToken();

    /**
     * 角色信息获取
     *
     * @return RoleInfo
     */
    public RoleInfo getRole();

    /**
     * 设置公共属性
     *
     * @param key   公共属性key
     * @param value 公共属性value
     */
    public void addCommonAttribute(String key, String value);

    /**
     * 移除公共属性
     *
     * @param key 公共属性key
     */
    public void removeCommonAttribute(String key);

    /**
     * 支付上报
     *
     * @param accountId 账号id
     */
    void onBtGameXgPay(String accountId);

    /**
     * 订单创建
     *
     * @param gameTradeNo 游戏订单号
     * @param orderId     服务端订单号
     * @param itemId      商品id
     * @param price       价格
     * @param type        类型
     */
    void onBtGameCreateOrderResult(String gameTradeNo, String orderId, String itemId, String price, String type);

    /**
     * 支付取消
     *
     * @param payCancelTime time
     * @param cancelContent reason
     */
    void onBtPayOrderCancel(String payCancelTime, String cancelContent);

    /**
     * 支付失败
     *
     * @param payCancelTime time
     * @param reason        reason
     */
    void onBtPayFail(String payCancelTime, String reason);

    /**
     * 其他
     *
     * @param payCancelTime time
     * @param description   描述
     */
    void onBtPayOther(String payCancelTime, String description);

    /**
     * Reports the product the user selected before the order is created.
     */
    void onBtSelectProduct(String productId);

}
