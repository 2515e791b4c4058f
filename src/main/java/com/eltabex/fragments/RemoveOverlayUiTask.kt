/*
 * Resets a conversation's overlay to DEFAULT and refreshes the history adapter. A null
 * conversation does nothing, and a missing adapter skips only the refresh.
 */
package com.eltabex.fragments

import com.eltabex.datastructure.Overlay

class RemoveOverlayUiTask(private val task: RemoveOverlayTask) : Runnable {
    override fun run() {
        if (task.conversation != null) {
            task.conversation.overlay = Overlay.DEFAULT.getOrdinal()
            if (task.fragment.conversationChatAdapter != null) {
                task.fragment.conversationChatAdapter!!.notifyDataSetChanged()
            }
        }
    }
}
