package com.eltabex.utils.androidtagview

import android.content.Context

/**
 * Example: 1 dp on a screen of density 2.0 gives 2 px.
 */
object Utils {
    /** dp in pixels on this screen. */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
