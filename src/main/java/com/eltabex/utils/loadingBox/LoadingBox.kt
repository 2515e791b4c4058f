package com.eltabex.utils.loadingBox

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * One progress dialog at a time, shown over an activity until hide() is called.
 */
object LoadingBox {
    private var dialog: Dialog? = null

    /** Shows the progress dialog on activity (nothing for a missing or finishing one). */
    @JvmStatic
    fun showOn(activity: Activity?) {
        // Any box already showing is dismissed first, so at most one is held even when showOn is
        // called twice.
        hide()
        if (activity == null || activity.isFinishing) return
        dialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(ProgressBar(activity))
            // Back cannot dismiss it; only hide() does.
            setCancelable(false)
            show()
        }
    }

    @JvmStatic
    fun hide() {
        // A box that is no longer showing is not dismissed; the reference is dropped either way.
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}
