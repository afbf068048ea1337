/*
 * Shared press scale and alpha levels out of 255 for widget states.
 */
package com.cydafen.commonlib

object ConstantCommonLib {

    const val VIEW_PRESS_SCALE = 1.2f

    const val ALPHA_UNABLE = 71 // 28%
    const val ALPHA_PRESSED = 127 // 50%
    const val ALPHA_ENABLE = 255 // 100%

}
