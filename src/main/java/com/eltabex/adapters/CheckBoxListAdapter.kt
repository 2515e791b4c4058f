package com.eltabex.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.eltabex.R

/**
 * One check box row (list_item_date) per item: bind sets its text and tick from the item, and a
 * tap hands the new tick to onChecked.
 */
abstract class CheckBoxListAdapter<T>(var items: ArrayList<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun bind(checkBox: CheckBox, item: T)

    abstract fun onChecked(item: T, checked: Boolean, position: Int)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_date, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val checkBox = holder.itemView.findViewById<CheckBox>(R.id.cbDate)
        bind(checkBox, item)
        // A click listener, unlike a checked-change listener, does not fire when bind sets the
        // tick. The position is read at tap time, so it stays correct after rows move. It can be
        // -1 while the row is being removed.
        checkBox.setOnClickListener { onChecked(item, checkBox.isChecked, holder.adapterPosition) }
    }
}
