package com.eltabex.adapters

import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltabex.model.FilePath

/**
 * LoggerFragment's rows: each file's name and size.
 */
class LogFilesAdapter(private val files: List<FilePath>) : RecyclerView.Adapter<LogFilesAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = files[position].name
        /**
         * The size is shown in short form in the device's locale, e.g. 1536 bytes reads about "1.5
         * kB".
         */
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = Formatter.formatShortFileSize(holder.itemView.context, files[position].size)
    }

    override fun getItemCount() = files.size
}
