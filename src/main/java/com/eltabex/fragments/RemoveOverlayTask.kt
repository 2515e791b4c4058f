/*
 * Forwards the overlay reset to RemoveOverlayUiTask on the activity's UI thread; nothing runs if
 * the fragment has no activity.
 */
package com.eltabex.fragments

import com.eltabex.model.Conversation

class RemoveOverlayTask(
    internal val fragment: HistoryFragment,
    internal val conversation: Conversation?
) : Runnable {


    override fun run() {
        fragment.activity?.runOnUiThread(RemoveOverlayUiTask(this))
    }
}
