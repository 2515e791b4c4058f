/*
 * Shows a list of FollowerDatum entries in a RecyclerView, one followers_listing row per entry,
 * with only the follower's name filled in. onCreateViewHolder inflates a row, onBindViewHolder
 * hands the entry at that index to the holder, and the row count is the size of the followers
 * list.
 */
package com.eltabex.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.eltabex.R
import com.eltabex.model.get_deal_info.FollowerDatum

import java.util.ArrayList

class FollowerAdapter(var followers: ArrayList<FollowerDatum>?): RecyclerView.Adapter<FollowerAdapter.ViewHolder>() {



    var context: Context?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.followers_listing, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        // The list must be set before the RecyclerView lays out its rows, because a null list
        // makes the !! throw here.
        return followers!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position,followers!!.get(position))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind( position: Int,follower: FollowerDatum) {

            itemView.findViewById<TextView>(R.id.followerName).text = follower.name


        }
    }

}
