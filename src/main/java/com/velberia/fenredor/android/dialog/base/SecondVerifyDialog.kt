/*
 * Runs the same captcha check as the activity version, but for a dialog, using its mActivity for
 * context, toasts and threading. The client is built inside runOnUiThread. Results reach the
 * subclass through posts to a main-looper Handler, each wrapped in runCatching so that a throwing
 * subclass callback only prints a stack trace. The config bypass is the one path that calls
 * onVerifySuccess directly on the calling thread.
 */
package com.velberia.fenredor.android.dialog.base

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.geetest.captcha.GTCaptcha4Client
import com.velberia.fenredor.android.R
import com.velberia.fenredor.android.manager.common.DataManager
import com.velberia.fenredor.android.network.utils.NetworkUtils
import com.velberia.fenredor.android.report.TrackEvent
import com.velberia.fenredor.android.report.TrackEventReporter
import com.velberia.fenredor.android.utils.CaptchaUtils
import com.velberia.fenredor.android.utils.FenredorLog
import com.velberia.fenredor.android.utils.ToastUtils

abstract class SecondVerifyDialog(activity: Activity, bundle: Bundle) :
    BaseDialog(activity, bundle) {

    /**
     * Assigned inside the runOnUiThread block in secondVerify, so it may not be set yet when
     * secondVerify returns.
     */
    private lateinit var gtCaptcha4Client: GTCaptcha4Client

    /**
     * Bound to the main looper, so posted callbacks run on the main thread in the order they were
     * posted.
     */
    private val mHandler = Handler(Looper.getMainLooper())


    protected abstract fun onVerifySuccess(ext: String)

    protected abstract fun onVerifyFailure(error: String)

    protected fun secondVerify() {
        val isCloseGeetest = DataManager.getInstance()?.configData?.isCloseGeetest
        // This path skips the handler, so onVerifySuccess runs on the caller's thread, and any
        // exception reaches the caller rather than being printed.
        if (isCloseGeetest == true) {
            FenredorLog.i("", "Geetest was close")
            onVerifySuccess("")
            return
        }

        // With no connection, a toast is shown and a failure event is recorded, but neither
        // callback is called.
        if (!NetworkUtils.isNetConnection(mActivity)) {
            ToastUtils.show(mActivity, mActivity.getString(R.string.fenredor_analysis_geetest_check_net_tips_new))
            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.GeetestFail.eventId, TrackEvent.GeetestFail.eventDesc)
            return
        }
        TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.GeetestStart.eventId, TrackEvent.GeetestStart.eventDesc)
        if (!NetworkUtils.isNetConnection(mActivity)) {
            ToastUtils.show(mActivity, mActivity.getString(R.string.fenredor_analysis_geetest_check_net_tips_new))
            TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.GeetestFail.eventId, TrackEvent.GeetestFail.eventDesc)
            return
        }
        // runOnUiThread runs the block at once when already on the UI thread; otherwise it queues
        // the block, and the client is created after secondVerify returns.
        mActivity.runOnUiThread {
            gtCaptcha4Client = CaptchaUtils.newGTCaptcha4Client(mActivity).addOnSuccessListener { status, response ->
                FenredorLog.i("", "gtCaptcha4Client success, status = $status response = $response")
                if (status) {
                    onPrivateVerifySuccess(response)
                    TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.GeetestSuccess.eventId, TrackEvent.GeetestSuccess.eventDesc)
                } else {
                    onPrivateVerifyFailure(response)
                    TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.GeetestFail.eventId, TrackEvent.GeetestFail.eventDesc)
                }
            }.addOnFailureListener { error ->
                FenredorLog.i("", "gtCaptcha4Client failure. msg = $error")
                onPrivateVerifyFailure(error)
                TrackEventReporter.getInstance().trackWhaleSdkEvent(TrackEvent.GeetestFail.eventId, TrackEvent.GeetestFail.eventDesc)
            }.verifyWithCaptcha()
        }
    }

    /**
     * Posting defers onVerifySuccess to a later main-loop turn even when the listener already runs
     * on the main thread; runCatching turns a subclass exception into a printed stack trace
     * instead of a crash.
     */
    private fun onPrivateVerifySuccess(ext: String) {
        mHandler.post {
            kotlin.runCatching {
                onVerifySuccess(ext)
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    /**
     * Same deferral and exception handling as onPrivateVerifySuccess, for both a failed status and
     * a client error.
     */
    private fun onPrivateVerifyFailure(error: String) {
        mHandler.post {
            kotlin.runCatching {
                onVerifyFailure(error)
            }.onFailure {
                it.printStackTrace()
            }
        }
    }
}
