package com.eltabex.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.eltabex.R
import com.eltabex.datastructure.MessageMode
import com.eltabex.datastructure.Overlay
import com.eltabex.model.Conversation
import com.eltabex.utils.DateUtils

/**
 * Conversation rows, and a spinner row for each ProgressBarItem in the same list. A row whose
 * overlay holds a result code (reopened, closed, assigned) shows that change over the row.
 */
class ConversationChatAdapter(
    private val conversations: ArrayList<Any>,
    activity: Activity?,
    private val callback: Callback,
    recyclerView: RecyclerView?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = conversations.size

    /**
     * Anything that is not a Conversation, such as ProgressBarItem, gets type 1, the spinner row.
     */
    override fun getItemViewType(position: Int): Int =
        if (conversations[position] is Conversation) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == 0) {
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_conversation, parent, false)
        } else ProgressBar(parent.context)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Spinner rows return here, since they have no data to show.
        val conversation = conversations[position] as? Conversation ?: return
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tvChatName).text = conversation.last_sent_by_full_name
        view.findViewById<TextView>(R.id.tvChatMessage).text = conversation.message
        view.findViewById<TextView>(R.id.tvChatTime).text = DateUtils.getTimeToDisplay(conversation.lastUpdatedAt)
        val unread = view.findViewById<TextView>(R.id.tvChatUnread)
        unread.text = conversation.unreadCount.toString()
        // The badge hides at zero, so read chats show no count.
        unread.visibility = if (conversation.unreadCount > 0) View.VISIBLE else View.GONE
        // 0 means no overlay. Android never issues 0 as a resource id, so it cannot clash with a
        // string.
        val overlayText = when (conversation.overlay) {
            MessageMode.OPEN_CHAT.getOrdinal() -> R.string.chat_reopened
            MessageMode.CLOSED_CHAT.getOrdinal() -> R.string.chat_closed
            Overlay.ASSIGNMENT.getOrdinal() -> R.string.chat_assigned
            else -> 0
        }
        val overlay = view.findViewById<TextView>(R.id.tvChatOverlay)
        overlay.visibility = if (overlayText == 0) View.GONE else View.VISIBLE
        // setText runs only for a real string id, since 0 is not a valid resource.
        if (overlayText != 0) overlay.setText(overlayText)
        // The position is read at tap time, not bind time, so it matches the row after the list
        // shifts.
        view.setOnClickListener { callback.onClick(holder.adapterPosition, conversation) }
    }

    interface Callback {
        fun onClick(position: Int, conversation: Conversation?)
    }

    /**
     * The loading row at the end of a list while its next page is fetched.
     */
    class ProgressBarItem
}
