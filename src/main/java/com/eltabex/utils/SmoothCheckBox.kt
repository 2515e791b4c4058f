package com.eltabex.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * A check box whose tick can be set with or without its animation.
 */
class SmoothCheckBox(context: Context, attrs: AttributeSet?) : AppCompatCheckBox(context, attrs) {

    fun setChecked(checked: Boolean, animate: Boolean) {
        isChecked = checked
        // Without animation the drawable skips its transition, so the tick shows its final state
        // at once.
        if (!animate) jumpDrawablesToCurrentState()
    }
}
