/*
 * Shows DateModel options as checkboxes that behave as a single choice: a user tap toggles the
 * tapped entry and clears every other one. The listener then gets the tapped position and text,
 * and the whole list is redrawn. The data list is shared with the caller and changed in place, and
 * it must be non-null for getItemCount.
 */
package com.eltabex.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.eltabex.R
import com.eltabex.callback.OnAnayticsListener
import com.eltabex.model.DateModel

class DateAdapter(data: ArrayList<DateModel>?, listener: OnAnayticsListener?) : RecyclerView.Adapter<DateAdapter.ViewHolder>() {
    var data: ArrayList<DateModel>? = data
    var context: Context? = null
    var listener: OnAnayticsListener? = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_date, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        // A null list or null entry throws here because of the !! unwrap.
        val model = this.data?.get(pos)!!
        holder.bind(pos, model)
        
        
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int, dataModel: DateModel) {
            itemView.findViewById<CheckBox>(R.id.cbDate).text = dataModel.text
            // On a recycled view, the listener from the earlier binding is still attached when
            // isChecked is set here.
            itemView.findViewById<CheckBox>(R.id.cbDate).isChecked = dataModel.isSelected
            itemView.findViewById<CheckBox>(R.id.cbDate).setOnCheckedChangeListener { buttonView, _ ->
                // only react to user taps, not to programmatic changes while binding
                if (buttonView.isPressed) {

                    // For three dates with index 1 selected, tapping index 1 leaves none selected,
                    // while tapping index 2 selects only index 2.
                    for (i in data!!.indices) {
                        if (adapterPosition == i) {
                            data!![i].isSelected = !data!![i].isSelected;
                        } else {
                            data!![i].isSelected = false;
                        }
                    }
                    // The listener runs after the selection flags are updated.
                    // notifyDataSetChanged then rebinds every row so the cleared boxes show
                    // unchecked.
                    listener?.onClick(adapterPosition, dataModel.text, dataModel.text)
                    notifyDataSetChanged()

                }

            }

        }

    }

}
