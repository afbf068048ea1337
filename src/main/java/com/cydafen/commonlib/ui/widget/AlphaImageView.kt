/*
 * An image view that fades with its state: refreshDrawableState picks an alpha from the enabled
 * and pressed flags and invalidates, then draw uses that alpha to composite the image.
 */
package com.cydafen.commonlib.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cydafen.commonlib.ConstantCommonLib

class AlphaImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    private var viewAlpha: Int = ConstantCommonLib.ALPHA_ENABLE

    init {
        // Recomputes viewAlpha once fields exist, so a view that is already disabled starts faded.
        refreshDrawableState()
    }

    override fun draw(canvas: Canvas) {
        // At full alpha the layer is skipped; otherwise, e.g. when pressed, the view draws into a
        // layer blended back at 127/255 opacity.
        if (ConstantCommonLib.ALPHA_ENABLE != viewAlpha) {
            val layerId = canvas.saveLayerAlpha(
                0f, 0f, width.toFloat(), height.toFloat(), viewAlpha, Canvas.ALL_SAVE_FLAG
            )
            super.draw(canvas)
            canvas.restoreToCount(layerId)
        } else {
            super.draw(canvas)
        }
    }

    override fun refreshDrawableState() {
        viewAlpha = if (isEnabled) {
            if (isPressed) ConstantCommonLib.ALPHA_PRESSED
            else ConstantCommonLib.ALPHA_ENABLE
        } else ConstantCommonLib.ALPHA_UNABLE
        super.refreshDrawableState()
        invalidate()
    }
}
