package com.eltabex.dialogs

import android.app.Activity
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

/**
 * Confirmation dialogs; a button press dismisses the dialog and calls the callback.
 */
class DialogPop {

    interface Callback {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    interface CallbackListener {
        fun onPositiveClick(notes: String)
        fun onNegativeClick()
    }

    /** title may be empty for a dialog without one. */
    fun alertPopupWithTwoButton(activity: Activity?, title: String, message: String, positive: String, negative: String,
                                callback: Callback) {
        // The !! throws on a null activity, so callers must pass a live one.
        builder(activity!!, title, message)
            .setPositiveButton(positive) { _, _ -> callback.onPositiveClick() }
            .setNegativeButton(negative) { _, _ -> callback.onNegativeClick() }
            .show()
    }

    /** The same with a note field, whose text the positive button passes on. */
    fun alertPopupWithEditText(activity: Activity?, title: String, message: String, positive: String, negative: String,
                               callback: CallbackListener) {
        // It is made before the builder so the positive lambda reads its text at click time; blank
        // input gives "".
        val notes = EditText(activity)
        builder(activity!!, title, message)
            .setView(notes)
            .setPositiveButton(positive) { _, _ -> callback.onPositiveClick(notes.text.toString().trim()) }
            .setNegativeButton(negative) { _, _ -> callback.onNegativeClick() }
            .show()
    }

    /**
     * An empty title becomes null, so the dialog shows no title area rather than an empty one.
     */
    private fun builder(activity: Activity, title: String, message: String) =
        AlertDialog.Builder(activity).setTitle(title.ifEmpty { null }).setMessage(message)
}
