package com.eltabex.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * An on/off switch. Every change of state calls the listener (a tap by the user does so while
 * the view is pressed), except a change made through updateStatus.
 */
class SwitchButton(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs) {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: SwitchButton, isChecked: Boolean)
    }

    private var listener: OnCheckedChangeListener? = null
    private var silent = false

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        this.listener = listener
    }

    override fun setChecked(checked: Boolean) {
        // Read before super.setChecked changes isChecked; setting the state it already has calls
        // no listener.
        val changed = checked != isChecked
        super.setChecked(checked)
        if (changed && !silent) listener?.onCheckedChanged(this, checked)
    }

    /** Shows status without calling the listener. */
    fun updateStatus(status: Boolean) {
        // While silent is true, setChecked still updates the view but skips the listener.
        silent = true
        isChecked = status
        silent = false
    }
}
