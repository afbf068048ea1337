/*
 * Relays SDK results to the game's Cocos2d-x side: every callback method wraps its arguments in an
 * anonymous Runnable and queues it on the GL surface view held by SYVERIOCocos2dxWrapper, where
 * the Runnable calls a static method on one of the Cocos2dx or Cocos2d callback classes. Because
 * queueEvent only defers the work, the SDK's calling thread returns at once and the game-side
 * handler runs later on the thread that serves that view's event queue. Arguments are declared
 * final so the anonymous Runnables can capture them. The wrapper's surface view must exist before
 * any callback fires, and the class keeps no state of its own.
 */
package com.syverio.client.api.cocos2dx;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.MessageCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONObject;

/**
 * Implements all nine listener interfaces, so a single object can receive user, exit, pay,
 * message, activity, mobile-info, share, generic and questionnaire results.
 */
public class SYVERIOCocos2dxCallBack implements UserCallBack, ExitCallBack,PayCallBack, MessageCallBack,ActivityCallBack,QueryMobileInfoCallBack,ShareCallBack,XGGenericCallBack,QuestionnaireCallBack {
    @Override
    public void onInitSuccess(final int code,final String msg, final String channelInfo) {
        // The three values reach the game handler unchanged; nothing is checked or logged on this
        // path.
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxUserCallBack.onInitSuccess(code,msg,channelInfo);
            }
        });

    }

    @Override
    public void onInitFail(final int code,final String msg, final String channelInfo) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxUserCallBack.onInitFail(code,msg,channelInfo);
            }
        });

    }

    /**
     * Login success carries only a code and a message, while the failure path below also forwards
     * channelInfo.
     */
    @Override
    public void onLoginSuccess(final int code,final String msg) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxUserCallBack.onLoginSuccess(code,msg);
            }
        });

    }

    @Override
    public void onLoginFail(final int code,final String msg, final String channelInfo) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxUserCallBack.onLoginFail(code,msg,channelInfo);
            }
        });

    }

    /**
     * A cancel goes to its own static handler rather than to onLoginFail, so the game side can
     * tell it apart from a failure.
     */
    @Override
    public void onLoginCancel(final int code,final String message) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxUserCallBack.onLoginCancel(code,message);
            }
        });

    }

    @Override
    public void onLogoutFinish(final int code,final String msg) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxUserCallBack.onLogoutFinish(code,msg);
            }
        });

    }

    /**
     * payInfo is ignored here and in every other pay method; only payResult fields reach the game.
     */
    @Override
    public void onPaySuccess(final PayInfo payInfo,final PayResult payResult) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                // The getters run when the queued Runnable executes, not when the SDK calls back,
                // so payResult is read after this method has returned. Success sends four values:
                // code, message, game trade number and the XG trade number.
                Cocos2dxPayCallBack.onPaySuccess(payResult.getCode(),payResult.getMsg(),payResult.getGameTradeNo(),payResult.getXgTradeNo());
            }
        });

    }

    @Override
    public void onPayFail(final PayInfo payInfo, final PayResult payResult) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                // Failure sends five values: code, message, game trade number, channel code and
                // channel message, with no XG trade number.
                Cocos2dxPayCallBack.onPayFail(payResult.getCode(),payResult.getMsg(),payResult.getGameTradeNo(),payResult.getChannelCode(),payResult.getChannelMsg());
            }
        });

    }

    /**
     * Cancel uses the same five-field layout as failure; only the target handler differs.
     */
    @Override
    public void onPayCancel(final PayInfo payInfo, final PayResult payResult) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxPayCallBack.onPayCancel(payResult.getCode(),payResult.getMsg(),payResult.getGameTradeNo(),payResult.getChannelCode(),payResult.getChannelMsg());
            }
        });

    }

    /**
     * Progress reports are forwarded with the same five fields as failure.
     */
    @Override
    public void onPayProgress(final PayInfo payInfo,final PayResult payResult) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxPayCallBack.onPayProgress(payResult.getCode(),payResult.getMsg(),payResult.getGameTradeNo(),payResult.getChannelCode(),payResult.getChannelMsg());
            }
        });

    }

    /**
     * Outcomes reported through onPayOthers also use the five-field layout.
     */
    @Override
    public void onPayOthers(final PayInfo payInfo, final PayResult payResult) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxPayCallBack.onPayOthers(payResult.getCode(),payResult.getMsg(),payResult.getGameTradeNo(),payResult.getChannelCode(),payResult.getChannelMsg());
            }
        });

    }

    @Override
    public void dealWithCustomMessage(final String msgcustom) {
        // The log line is written on the calling thread straight away, while the game handler runs
        // later, so seeing it does not mean the game has handled the message yet.
        XGLog.i("SYVERIOCocos2dxCallBack dealWithCustomMessage");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dMessageCallBack.dealWithCustomMessage(msgcustom);
            }
        });

    }

    /**
     * The device token string is passed through as received.
     */
    @Override
    public void dealWithDeviceToken(final String token) {
        XGLog.i("SYVERIOCocos2dxCallBack dealWithDeviceToken");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dMessageCallBack.dealWithDeviceToken(token);
            }
        });

    }

    /**
     * The notification payload goes to the game as a raw string, with no parsing here.
     */
    @Override
    public void dealWithNotificationMessage(final String msgcustom) {
        XGLog.i("SYVERIOCocos2dxCallBack dealWithNotificationMessage");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dMessageCallBack.dealWithNotificationMessage(msgcustom);
            }
        });

    }

    /**
     * Each message method follows the same log-then-queue pattern with a single string argument.
     */
    @Override
    public void dealWithCustomAction(final String msgcustom) {
        XGLog.i("SYVERIOCocos2dxCallBack dealWithCustomAction");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dMessageCallBack.dealWithCustomAction(msgcustom);
            }
        });
    }

    /**
     * The URL string is only forwarded; this method opens nothing itself.
     */
    @Override
    public void openUrl(final String msgcustom) {
        XGLog.i("SYVERIOCocos2dxCallBack openUrl");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dMessageCallBack.openUrl(msgcustom);
            }
        });
    }

    /**
     * Forwards the string only; no Android activity is started here.
     */
    @Override
    public void openActivity(final String msgcustom) {
        XGLog.i("SYVERIOCocos2dxCallBack openActivity");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dMessageCallBack.openActivity(msgcustom);
            }
        });
    }

    /**
     * Forwards the string only; no app is launched here.
     */
    @Override
    public void launchApp(final String msgcustom) {
        XGLog.i("SYVERIOCocos2dxCallBack launchApp");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dMessageCallBack.launchApp(msgcustom);
            }
        });
    }

    /**
     * Activity results arrive as a ResponseInfo, and only its code and message are passed on, read
     * when the Runnable runs.
     */
    @Override
    public void onSendCaptchaFinish(final ResponseInfo mResponseInfo) {
        XGLog.i("ActivityCallBack onSendCaptchaFinish");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxActivityCallBack.onSendCaptchaFinish(mResponseInfo.getCode(), mResponseInfo.getMsg());
            }
        });
    }

    /**
     * Same unpacking as onSendCaptchaFinish, sent to the gift-code handler.
     */
    @Override
    public void onExchangeGiftCodeFinish(final ResponseInfo mResponseInfo) {
        XGLog.i("SYVERIOCocos2dxCallBack onExchangeGiftCodeFinish");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxActivityCallBack.onExchangeGiftCodeFinish(mResponseInfo.getCode(), mResponseInfo.getMsg());
            }
        });
    }

    /**
     * Same unpacking, sent to the mobile-binding handler.
     */
    @Override
    public void onBindMobileFinish(final ResponseInfo mResponseInfo) {
        XGLog.i("ActivityCallBack onBindMobileFinish");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxActivityCallBack.onBindMobileFinish(mResponseInfo.getCode(), mResponseInfo.getMsg());
            }
        });
    }

    /**
     * Mobile-info lookups unpack ResponseInfo the same way, each into its own handler on
     * Cocos2dxQueryMobileInfoCallBack.
     */
    @Override
    public void onGetBindInfo(final ResponseInfo mResponseInfo) {
        XGLog.i("QueryMobileInfoCallBack onGetBindInfo");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxQueryMobileInfoCallBack.onGetBindInfo(mResponseInfo.getCode(), mResponseInfo.getMsg());
            }
        });
    }

    /**
     * Lookup by uid, forwarded as code and message.
     */
    @Override
    public void onGetBindInfoByUid(final ResponseInfo mResponseInfo) {
        XGLog.i("QueryMobileInfoCallBack onGetBindInfoByUid");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxQueryMobileInfoCallBack.onGetBindInfoByUid(mResponseInfo.getCode(), mResponseInfo.getMsg());
            }
        });
    }

    /**
     * Lookup by mobile number, forwarded as code and message.
     */
    @Override
    public void onGetBindInfoByMobile(final ResponseInfo mResponseInfo) {
        XGLog.i("QueryMobileInfoCallBack onGetBindInfoByMobile");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxQueryMobileInfoCallBack.onGetBindInfoByMobile(mResponseInfo.getCode(), mResponseInfo.getMsg());
            }
        });
    }

    /**
     * The game side receives only a string, so the error object is wrapped as JSON under the key
     * error.
     */
    @Override
    public void onShareFail(final Object errorMsg) {
        XGLog.i("Cocos2dxShareCallBack onShareFail");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Examples: a message "timeout" becomes {"error":"timeout"}, and null becomes
                    // {"error":""}. JSONObject.put throws for a non-finite Double; the catch logs
                    // it, and the empty object {} is still sent.
                    jsonObject.put("error", errorMsg == null ? "" : errorMsg);
                } catch (Exception e) {
                    XGLog.e("onShareFail errorMsg toJson exception.", e);
                }
                Cocos2dxShareCallBack.onShareFail(jsonObject.toString());
            }
        });
    }

    /**
     * Mirrors onShareFail but uses the key result.
     */
    @Override
    public void onShareSuccess(final Object result) {
        XGLog.i("Cocos2dxShareCallBack onShareSuccess");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // A null result becomes {"result":""}, and a JSONObject result stays nested
                    // inside the outer object.
                    jsonObject.put("result", result == null ? "" : result);
                } catch (Exception e) {
                    XGLog.e("onShareSuccess result toJson exception.", e);
                }
                Cocos2dxShareCallBack.onShareSuccess(jsonObject.toString());
            }
        });
    }

    /**
     * code and customInfo go through untouched, and only result is wrapped as JSON.
     */
    @Override
    public void onXGGenericCallBack(final int code,final String customInfo, final Object result) {
        XGLog.i("Cocos2dxXGGenericCallBack onXGGenericCallBack");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Worked case: code 0, customInfo "x" and a null result reach the handler as
                    // (0, "x", {"result":""}).
                    jsonObject.put("result", result == null ? "" : result);
                } catch (Exception e) {
                    XGLog.e("onXGGenericCallBack result toJson exception.", e);
                }
                // If put threw, the handler still gets code and customInfo, with "{}" as the third
                // argument.
                Cocos2dxXGGenericCallBack.onXGGenericCallBack(code,customInfo,jsonObject.toString());
            }
        });
    }

    /**
     * doExit and onNoChannelExiter carry no data; they only move the call onto the view's queue.
     */
    @Override
    public void doExit() {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxExitCallBack.doExit();
            }
        });

    }

    @Override
    public void onNoChannelExiter() {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxExitCallBack.onNoChannelExiter();
            }
        });

    }

    /**
     * Activation success is reported through Cocos2dxUserCallBack.onLoginSuccess, with the auth
     * code in the message slot.
     */
    @Override
    public void onActivationSuccess(final int code, final String authcode) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxUserCallBack.onLoginSuccess(code,authcode);
            }
        });
    }

    /**
     * Activation failure likewise reuses onLoginFail, passing channelCode in the position where
     * the login path passes channelInfo.
     */
    @Override
    public void onActivationFail(final int code, final String msg, final String channelCode) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxUserCallBack.onLoginFail(code,msg,channelCode);
            }
        });

    }

    /**
     * The questionnaire name is forwarded exactly as received.
     */
    @Override
    public void doFreshQuestionnaire(final String questionnaireName) {
        XGLog.i("Cocos2dxQuestionnaireCallBack doFreshQuestionnaire");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxQuestionnaireCallBack.doFreshQuestionnaire(questionnaireName);
            }
        });

    }

    /**
     * giftInfo is handed over as an opaque string; nothing here parses it.
     */
    @Override
    public void doFinishQuestionnaire(final String giftInfo) {
        XGLog.i("Cocos2dxQuestionnaireCallBack doFinishQuestionnaire");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxQuestionnaireCallBack.doFinishQuestionnaire(giftInfo);
            }
        });
    }
}
