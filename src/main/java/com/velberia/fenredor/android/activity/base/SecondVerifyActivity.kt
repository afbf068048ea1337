/*
 * Runs a captcha check before a subclass may continue, and reports each outcome to the event
 * tracker. A subclass calls secondVerify and gets the result through onVerifySuccess or
 * onVerifyFailure. If the remote config turns the captcha off, the check is skipped and success is
 * reported with an empty string. Without a network connection, neither callback runs. The client
 * is kept in a field so that configuration changes can be forwarded to it.
 */
package com.velberia.fenredor.android.activity.base

import android.content.res.Configuration

import com.geetest.captcha.GTCaptcha4Client
import com.velberia.fenredor.android.R
import com.velberia.fenredor.android.manager.common.DataManager
import com.velberia.fenredor.android.network.utils.NetworkUtils
import com.velberia.fenredor.android.report.TrackEvent
import com.velberia.fenredor.android.report.TrackEventReporter
import com.velberia.fenredor.android.utils.CaptchaUtils
import com.velberia.fenredor.android.utils.FenredorLog
import com.velberia.fenredor.android.utils.ToastUtils

abstract class SecondVerifyActivity : BaseActivity() {

    /**
     * Assigned only once secondVerify reaches the captcha stage; reading it earlier throws, which
     * onConfigurationChanged catches.
     */
    private lateinit var gtCaptcha4Client: GTCaptcha4Client

    /**
     * ext is the captcha response string, or an empty string when the config turns the captcha
     * off.
     */
    protected abstract fun onVerifySuccess(ext: String)

    protected abstract fun onVerifyFailure(error: String)

    protected fun secondVerify() {
        // A missing data manager or config yields null, which is not true, so the captcha still
        // runs.
        val isCloseGeetest = DataManager.getInstance()?.configData?.isCloseGeetest
        if (isCloseGeetest == true) {
            FenredorLog.i("", "Geetest was close")
            onVerifySuccess("")
            return
        }

        // With no connection, the user sees a toast and a failure event is recorded, but neither
        // callback is called, so the subclass hears nothing.
        if (!NetworkUtils.isNetConnection(this)) {
            ToastUtils.show(this, getString(R.string.fenredor_analysis_geetest_check_net_tips_new))
            TrackEventReporter.getInstance().trackWhaleSdkEvent(
                TrackEvent.GeetestFail.eventId,
                TrackEvent.GeetestFail.eventDesc
            )
            return
        }

        TrackEventReporter.getInstance().trackWhaleSdkEvent(
            TrackEvent.GeetestStart.eventId,
            TrackEvent.GeetestStart.eventDesc
        )

        if (!NetworkUtils.isNetConnection(this)) {
            ToastUtils.show(this, getString(R.string.fenredor_analysis_geetest_check_net_tips_new))

            TrackEventReporter.getInstance().trackWhaleSdkEvent(
                TrackEvent.GeetestFail.eventId,
                TrackEvent.GeetestFail.eventDesc
            )
            return
        }
        gtCaptcha4Client = CaptchaUtils.newGTCaptcha4Client(this).addOnSuccessListener { status, response ->
            FenredorLog.i("", "gtCaptcha4Client success, status = $status response = $response")
            // A false status means the captcha answered without passing; its response goes to
            // onVerifyFailure.
            if (status) {
                onVerifySuccess(response)
                TrackEventReporter.getInstance().trackWhaleSdkEvent(
                    TrackEvent.GeetestSuccess.eventId,
                    TrackEvent.GeetestSuccess.eventDesc
                )
            } else {
                onVerifyFailure(response)
                TrackEventReporter.getInstance().trackWhaleSdkEvent(
                    TrackEvent.GeetestFail.eventId,
                    TrackEvent.GeetestFail.eventDesc
                )
            }
        }.addOnFailureListener { error ->
            FenredorLog.i("", "gtCaptcha4Client failure. msg = $error")
            onVerifyFailure(error)
            TrackEventReporter.getInstance().trackWhaleSdkEvent(
                TrackEvent.GeetestFail.eventId,
                TrackEvent.GeetestFail.eventDesc
            )
        }.verifyWithCaptcha()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            // Throws if secondVerify has not yet created the client; the catch below absorbs that.
            gtCaptcha4Client.configurationChanged(newConfig)
        } catch (t: Exception) {
            // the client may not have been created yet
        }
    }
}
