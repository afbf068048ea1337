/*
 * Builds a captcha client whose language follows the app's language setting, with a ten-second
 * load timeout and tap-outside cancellation.
 */
package com.velberia.fenredor.android.utils

import android.content.Context
import com.geetest.captcha.GTCaptcha4Client
import com.geetest.captcha.GTCaptcha4Config
import com.velberia.fenredor.android.manager.common.DataManager

/**
 * 极验工具类
 */
object CaptchaUtils {
    private const val captcha_id = "YOUR_CAPTCHA_ID"

    fun newGTCaptcha4Client(context: Context): GTCaptcha4Client {
        return GTCaptcha4Client.getClient(context)
            .init(
                captcha_id,
                GTCaptcha4Config.Builder()
                    .setDebug(false) // 是否开启debug日志打印
                    .setLanguage(languageMap[DataManager.getInstance().langSetting]) // 设置语言
                    .setTimeOut(10 * 1000) // 加载超时时间，单位毫秒
                    .setCanceledOnTouchOutside(true) //是否允许点击验证框外部取消验证
                    .build())
    }

    /**
     * Maps app language codes to captcha language codes; some, such as th and it, go to en, and in
     * goes to id.
     */
    private val languageMap = mapOf(
        "zh-CN" to "zh",
        "zh-Hans" to "zh",
        "ja" to "ja",
        "ko" to "ko",
        "th" to "en",
        "zh-Hant" to "zh-tw",
        "en" to "en",
        "it" to "en",
        "in" to "id",
        "es" to "es",
        "ru" to "ru",
        "de" to "de",
        "fr" to "fr"
    )
}
