package com.eltabex.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.eltabex.databinding.CustomAttributeBinding
import com.eltabex.model.user_details.CustomAttributeList

/**
 * The visitor's attributes as label and value rows; collapsed, only the first two rows show.
 */
class VisitorInfoAdapter(
    private val attributes: ArrayList<CustomAttributeList>,
    private var collapsed: Boolean
) : RecyclerView.Adapter<VisitorInfoAdapter.ViewHolder>() {

    fun showData(collapsed: Boolean) {
        // The row count changes with this flag, so the whole list is rebound.
        this.collapsed = collapsed
        notifyDataSetChanged()
    }

    /**
     * Collapsed shows at most two rows: 5 attributes show 2, 1 attribute shows 1, none show
     * nothing.
     */
    override fun getItemCount(): Int = if (collapsed) minOf(2, attributes.size) else attributes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(CustomAttributeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.tvKeyView.text = attributes[position].key
        holder.binding.tvValueView.text = attributes[position].value
    }

    class ViewHolder(val binding: CustomAttributeBinding) : RecyclerView.ViewHolder(binding.root)
}
