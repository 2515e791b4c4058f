/*
 * Shows a timeline of CJourney entries: those flagged isHeader become date headers (type 0) and
 * all others become detail rows (type 1). Both getItemViewType and the holders read the same list
 * by position, and ItemHolder also compares its position with the list size to end the connector
 * line.
 */
package com.eltabex.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltabex.R
import com.eltabex.model.user_details.CJourney

class ChannelJourneyAdapter(tempArray: ArrayList<CJourney>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context? = null
    var tempArray: ArrayList<CJourney> = tempArray

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val templateView: RecyclerView.ViewHolder
        // Type 0 comes only from entries with isHeader set, and every other type builds an
        // ItemHolder.
        if (viewType == 0) {
            templateView = HeaderHolder(LayoutInflater.from(context).inflate(R.layout.date_header, parent, false))
        } else {
            templateView = ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_jounery_layout, parent, false))
        }
        return templateView
    }

    override fun getItemCount(): Int {
        return tempArray.size
    }

    override fun getItemViewType(position: Int): Int {
        val cJourney = tempArray[position]
        return if (cJourney.isHeader) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemHolder -> {
                holder.bind(position, tempArray[position])
            }
            else -> {
                val viewHolder = holder as HeaderHolder
                viewHolder.bind(position, tempArray[position])
            }
        }
    }

    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int, cJourney: CJourney) {
            itemView.findViewById<TextView>(R.id.tvDate).text = cJourney.date
        }

    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int, cJourney: CJourney) {
            itemView.findViewById<TextView>(R.id.timeView).text = cJourney.date
            // The description is hidden when null or empty. Both branches set visibility because
            // recycled views keep their previous state.
            if (!TextUtils.isEmpty(cJourney.description)) {
                itemView.findViewById<TextView>(R.id.tvDetailView).text = cJourney.description
                itemView.findViewById<TextView>(R.id.tvDetailView).visibility = View.VISIBLE
            } else itemView.findViewById<TextView>(R.id.tvDetailView).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvLinkView).text = cJourney.link
            // setLinkTextColor only colours link spans within the text, not the plain text.
            itemView.findViewById<TextView>(R.id.tvLinkView).setLinkTextColor(itemView.context.resources.getColor(R.color.color_tag))
            // Hides the connector below the final entry. With 5 entries, position 4 gives 4 + 1 ==
            // 5, so lineView is GONE; every other row shows it.
            if (position + 1 == tempArray.size) {
                itemView.findViewById<View>(R.id.lineView).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
            }

        }

    }

}
