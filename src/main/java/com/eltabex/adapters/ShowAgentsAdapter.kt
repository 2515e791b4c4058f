package com.eltabex.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.eltabex.R
import com.eltabex.fragments.ChatOptionFragment
import com.eltabex.model.GetAgentsResponse.Agents
import com.eltabex.utils.LoadImageFile

/**
 * The agents a conversation can be assigned to: name, online status and picture; a tap hands the
 * agent to the callback.
 */
class ShowAgentsAdapter(
    private val activity: Activity?,
    private var agents: ArrayList<Agents>,
    private val callback: ChatOptionFragment.Callback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun setData(agents: ArrayList<Agents>) {
        this.agents = agents
        // The whole list is replaced, so every row rebinds.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = agents.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.agent_listing, parent, false)
        // The layout also serves selection lists. Here a tap picks the agent directly, so the
        // radio button is hidden.
        view.findViewById<View>(R.id.radioButton).visibility = View.GONE
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val agent = agents[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.agentName).text = agent.fullName
        view.findViewById<TextView>(R.id.status).text = agent.onlineStatus
        // The picture is cropped to a circle, with agent_ic_profile_placeholder as the
        // placeholder.
        LoadImageFile.getInstance().loadImage(activity, agent.userImage,
                R.drawable.agent_ic_profile_placeholder, view.findViewById<ImageView>(R.id.agentImage), LoadImageFile.CIRCLE)
        // The position is read at tap time, and the agent captured at bind is handed over.
        view.setOnClickListener { callback.onClick(holder.adapterPosition, agent) }
    }
}
