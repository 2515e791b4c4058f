/*
 * Lists saved payment plans in a RecyclerView and reports taps to an OnPlanListener. Rows come
 * from setData, which swaps the whole list and redraws every row. Each bind fills the plan id, the
 * name, an owner label and a formatted update time, and decides whether the delete icon shows. The
 * hideDelete flag is fixed at construction and keeps the icon hidden on every row.
 */
package com.eltabex.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.callback.OnPlanListener
import com.eltabex.model.payment.PlanData
import com.eltabex.utils.DateUtils

import java.util.ArrayList

class SavedPlanAdapter(
    var onPlanListener: OnPlanListener,
    var hideDelete: Boolean,
) : RecyclerView.Adapter<SavedPlanAdapter.ViewHolder>() {


    var arrayList = ArrayList<PlanData>()

    /**
     * Keeps the caller's list reference rather than copying it, so later edits to that list appear
     * only after another notify call.
     */
    fun setData(arrayList: ArrayList<PlanData>) {
        this.arrayList = arrayList
        notifyDataSetChanged()
    }

    var context: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_saved_plan, parent, false)
        )
    }


    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(arrayList.get(position), onPlanListener, hideDelete)

    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(data: PlanData, onPlanListener: OnPlanListener, hideDelete: Boolean) {
            itemView.findViewById<TextView>(R.id.planidValue)
                .setText(data.planId.toString())

            itemView.findViewById<TextView>(R.id.planNameValue)
                .setText(data.planName.toString())

            // Reset to hidden on every bind because holders are recycled; otherwise a row that
            // showed the icon for an own plan would keep it.
            itemView.findViewById<ImageView>(R.id.delete).visibility = View.GONE
            // Type 2 is checked first, so a business plan made by the current user still reads
            // Business and gets no delete icon.
            if (data.type == 2) {
                itemView.findViewById<TextView>(R.id.planTypeValue).setText("Business")
            } else if(data.userId == HippoApplication.getInstance().userData.userId){
                // Only the owner's own plans can be deleted
                itemView.findViewById<TextView>(R.id.planTypeValue).setText("Self")
                if (!hideDelete) {
                itemView.findViewById<ImageView>(R.id.delete).visibility = View.VISIBLE
                }
            }else{
                itemView.findViewById<TextView>(R.id.planTypeValue)
                    .setText(data.fullName.toString())
            }



            // The first pattern describes the stored updatedAt text with a literal Z; the second
            // gives the shown month name, day, year and 12-hour time with an AM/PM marker.
            itemView.findViewById<TextView>(R.id.updatedValue)
                .setText(
                    DateUtils.getInstance()
                        .convertToLocal(
                            data.updatedAt,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "MMM dd, yyyy, hh:mm aa"
                        )
                )



            // adapterPosition is read when the tap happens, so it follows later inserts or
            // removals; data is the item captured at bind time.
            itemView.findViewById<RelativeLayout>(R.id.relative).setOnClickListener {
                onPlanListener.onPlanClicked(
                    adapterPosition,
                    data
                )
            }

            itemView.findViewById<ImageView>(R.id.delete).setOnClickListener {
                onPlanListener.onDeleteClicked(
                    adapterPosition,
                    data
                )
            }

        }
    }

}
