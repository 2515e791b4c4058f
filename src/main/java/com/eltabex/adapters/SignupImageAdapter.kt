/*
 * Shows a horizontal strip of signup image slots. Each ImageObj appears either as an empty add
 * tile or as a loaded thumbnail with a delete control, and only its url decides which. Taps go to
 * ImageAdpListener. Every holder receives the adapter's constructor position instead of its own
 * row index, so add events carry only that value, while delete events add the row's
 * adapterPosition.
 */
package com.eltabex.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.eltabex.R
import com.eltabex.callback.ImageAdpListener
import com.eltabex.datastructure.FuguAppConstant
import com.eltabex.model.onBoard.ImageObj
import com.eltabex.utils.Utils

import java.util.ArrayList

class SignupImageAdapter(val position:Int,var data: ArrayList<ImageObj>,
                         var imageListener: ImageAdpListener): RecyclerView.Adapter<SignupImageAdapter.ViewHolder>() {
    var context: Context?=null
    lateinit var options: RequestOptions

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.horizontal_scroll_image_item, parent, false)
        return ViewHolder(view,imageListener)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * this.position is the constructor value, which the row-index parameter shadows here; the row
     * index itself is not passed on.
     */
    override fun onBindViewHolder(holder: ViewHolder, position:Int) {
        holder.bind(this.position,data.get(position))
    }

    class ViewHolder(itemView:View,var listener: ImageAdpListener) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int, imgData: ImageObj) {

            // An empty or null url marks a free slot. Both branches set all three views, so a
            // recycled holder never keeps the other state.
            if(TextUtils.isEmpty(imgData.url)){
                itemView.findViewById<RelativeLayout>(R.id.addImage).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.imgFile).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.llDeleteImage).visibility = View.GONE
            }else{
                itemView.findViewById<RelativeLayout>(R.id.addImage).visibility = View.GONE
                itemView.findViewById<RelativeLayout>(R.id.imgFile).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.llDeleteImage).visibility = View.VISIBLE


                // The lookups below lowercase this value, so PNG and png resolve to the same icon
                // entry.
                val mFileType = Utils.getExtension(imgData.url)


                // Icon for the file extension, or the generic placeholder when none is mapped
                var dimage = if (FuguAppConstant.IMAGE_MAP.get(mFileType.toLowerCase()) == null) {
                    R.drawable.hippo_placeholder
                } else {
                    FuguAppConstant.IMAGE_MAP.get(mFileType.toLowerCase())!!
                }

                // The chosen icon serves as the placeholder while loading and as the error image
                // if the url fails to load.
                val requestOptions = RequestOptions()
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(dimage)
                    .error(dimage)
                    .fitCenter()
                    .priority(Priority.HIGH)

                // Adds a center crop and corners rounded by 3 pixels to these options before the
                // load below.
                requestOptions.transforms(CenterCrop(), RoundedCorners(3))

                Glide.with(itemView.context)
                    .asBitmap()
                    .apply(requestOptions)
                    .load(imgData.url)
                    .into(itemView.findViewById<ImageView>(R.id.imgSnapshot))
            }
            // Listeners are set again on each bind and check the url again, so add fires only for
            // an empty slot and delete only for a filled one.
            itemView.findViewById<RelativeLayout>(R.id.addImage).setOnClickListener {
                if(TextUtils.isEmpty(imgData.url)){
                    listener.onItemAdded(position)
                }
            }
            itemView.findViewById<LinearLayout>(R.id.llDeleteImage).setOnClickListener {
                if(!TextUtils.isEmpty(imgData.url)){
                    listener.onItemDeleted(position,adapterPosition)
                }
            }



        }
    }
    /**
     * Ids equal the row index, so an id follows a position, not a particular image.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


}
