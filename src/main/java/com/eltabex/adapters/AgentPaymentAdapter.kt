/*
 * Renders a list of ActiveAgent entries as either tickable agent rows or section headers, choosing
 * the layout from each agent's status. getItemViewType turns status -101 and -100 into header type
 * 2 and every other status, including null, into row type 1. onCreateViewHolder and
 * onBindViewHolder then dispatch on that type. Tapping a row flips that agent's isChecked in the
 * shared list, rebinds the row and hands the whole list to the AgentTickListener. The list must be
 * non-null before RecyclerView queries the adapter, since every access unwraps it with !!.
 */
package com.eltabex.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.callback.AgentTickListener
import com.eltabex.model.payment.ActiveAgent
import com.eltabex.utils.LoadImageFile
import com.eltabex.utils.SmoothCheckBox
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The adapter changes isChecked on the same ActiveAgent objects the caller passed in, so the
 * caller's list reflects every tick.
 */
class AgentPaymentAdapter(agents: ArrayList<ActiveAgent>?, listener: AgentTickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until the first view holder is created, because it is only assigned in
     * onCreateViewHolder.
     */
    var context: Context? = null
    var agents: ArrayList<ActiveAgent>? = agents
    var listener: AgentTickListener = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        // Any type other than 1 gets the header layout. getItemViewType only ever returns 1 or 2.
        return if (viewType == 1) {
            val itemView = LayoutInflater.from(context).inflate(R.layout.agent_listing, parent, false)
            ViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(context).inflate(R.layout.agent_listing_header, parent, false)
            HeaderHolder(itemView)
        }
    }

    override fun getItemCount(): Int {
        return agents!!.size
    }

    override fun getItemViewType(position: Int): Int {
        val agent = agents!![position]
        // Status 1 gives a row and -101 or -100 give a header (2). Null or any other value, for
        // example 0, falls through to a row.
        return if (agent.status != null && agent.status == 1) {
            1
        } else if (agent.status != null && agent.status == -101) {
            2
        } else if (agent.status != null && agent.status == -100) {
            2
        } else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bind(position, agents!![position])
        } else {
            // This cast holds because onCreateViewHolder only ever builds a ViewHolder or a
            // HeaderHolder.
            val viewHolder = holder as HeaderHolder
            viewHolder.bind(position, agents!![position])
        }
    }

    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int, agent: ActiveAgent) {
            // Header entries use fullName as the section title; their other fields are not shown.
            itemView.findViewById<TextView>(R.id.tvHeader).text = agent.fullName
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int, agent: ActiveAgent) {
            // Falls back to email when fullName is null or empty.
            val name = if (TextUtils.isEmpty(agent.fullName)) agent.email else agent.fullName
            itemView.findViewById<TextView>(R.id.agentName).text = name
            // The label depends on status and isChecked together. Status 1 gives "Active" when
            // ticked and "Inactive" when not. Any other status gives "Invited" when ticked and
            // "Revoked" when not.
            if (agent.status != null && agent.status == 1) {
                if (agent.isChecked) {
                    itemView.findViewById<TextView>(R.id.status).text = "Active"
                } else {
                    itemView.findViewById<TextView>(R.id.status).text = "Inactive"
                }
            } else if (agent.isChecked) {
                itemView.findViewById<TextView>(R.id.status).text = "Invited"
            } else {
                itemView.findViewById<TextView>(R.id.status).text = "Revoked"

            }
            // The label's enabled state and the name colour both follow isChecked, so an unticked
            // agent shows the disabled colour.
            itemView.findViewById<TextView>(R.id.status).isEnabled = agent.isChecked
            if (!agent.isChecked) {
                itemView.findViewById<TextView>(R.id.agentName).setTextColor(ContextCompat.getColor(itemView.context, R.color.disable_color))
            } else {
                itemView.findViewById<TextView>(R.id.agentName).setTextColor(ContextCompat.getColor(itemView.context, R.color.text_color))
            }
            itemView.findViewById<SmoothCheckBox>(R.id.radioButton).setChecked(agent.isChecked, true)
            // The checkbox ignores direct taps, leaving the card listener below as the one place
            // that toggles isChecked.
            itemView.findViewById<SmoothCheckBox>(R.id.radioButton).isClickable = false
            LoadImageFile.getInstance().loadImage(itemView.context, agent.userImage, R.drawable.agent_ic_profile_placeholder, itemView.findViewById<CircleImageView>(R.id.agentImage), LoadImageFile.CIRCLE)
            // The signed-in user's own row gets a "(You)" suffix, a disabled card and a hidden
            // checkbox. The else branch restores these properties because row views are recycled;
            // without it, a reused view would keep the hidden checkbox.
            if (agent.userId == HippoApplication.getInstance().userData.userId) {
                itemView.findViewById<TextView>(R.id.agentName).text = "$name (You)"
                itemView.findViewById<CardView>(R.id.agentCard).isEnabled = false
                itemView.findViewById<CardView>(R.id.agentCard).isClickable = false
                itemView.findViewById<SmoothCheckBox>(R.id.radioButton).visibility = View.GONE

            } else {
                itemView.findViewById<CardView>(R.id.agentCard).isEnabled = true
                itemView.findViewById<CardView>(R.id.agentCard).isClickable = true
                itemView.findViewById<SmoothCheckBox>(R.id.radioButton).visibility = View.VISIBLE

            }
            // The click flips the model flag first, then notifyItemChanged rebinds this row so the
            // label, colours and checkbox match the new state. The listener receives the full list
            // rather than just this agent.
            itemView.findViewById<CardView>(R.id.agentCard).setOnClickListener {
                agent.isChecked = !agent.isChecked
                itemView.findViewById<TextView>(R.id.status).isEnabled = agent.isChecked
                notifyItemChanged(adapterPosition)
                listener.agentTickChange(agents!!)
            }


        }

    }
}
