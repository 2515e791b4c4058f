/*
 * Renders a list of CustomField entries as form rows in a RecyclerView, choosing one of four
 * layouts from the field's upper-cased type: an input for text-like types, an attachment row with
 * a nested horizontal image list, an action button, or an empty row. getItemViewType maps the type
 * to an int, onCreateViewHolder inflates by that int, and onBindViewHolder recomputes it to cast
 * the holder. Text rows write typed text straight back into their CustomField, so listData holds
 * the form's current values. Attachment rows hand this adapter to SignupImageAdapter as its
 * ImageAdpListener, and image callbacks come back through onItemAdded and onItemDeleted; the
 * button and added images both reach listener.onViewClicked with a position.
 */
package com.eltabex.adapters

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.eltabex.R
import com.eltabex.callback.ImageAdpListener
import com.eltabex.callback.OnClickListener
import com.eltabex.model.onBoard.CustomField
import com.eltabex.model.onBoard.ImageObj
import com.eltabex.utils.Log
import com.eltabex.utils.androidtagview.Utils

import kotlinx.android.synthetic.main.hippo_action_button.view.button
import kotlinx.android.synthetic.main.hippo_layout_custom_field_text.view.etCustomFieldValue
import kotlinx.android.synthetic.main.hippo_layout_custom_field_text.view.tvCustomFieldLabel
import kotlinx.android.synthetic.main.layout_custom_field_attachment.view.rvImages

class SignupOnBoardAdapter(
    var listData: ArrayList<CustomField>,
    var listener: OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ImageAdpListener {

    /**
     * Set from the parent in onCreateViewHolder, so it stays null until the first row is created.
     */
    var context: Context? = null
    /**
     * One pool is given to every nested image list, so their item views can be reused across
     * attachment rows.
     */
    private val viewPool = RecyclerView.RecycledViewPool()
    /**
     * Passes the received position unchanged to listener.onViewClicked, the same callback the
     * action button uses with its row position.
     */
    override fun onItemAdded(position: Int) {
        listener.onViewClicked(position)
    }

    /**
     * arrPos selects the row in listData and position selects the image within it; the removal
     * works on a new list that then replaces valueJson, and any exception, such as an out-of-range
     * index, is swallowed and leaves the data as it was.
     */
    override fun onItemDeleted(arrPos: Int, position: Int) {
        var imageArray = ArrayList<ImageObj>()
        try {
            if (listData[arrPos].valueJson != null) {
                imageArray.addAll(listData[arrPos].valueJson!!)
                imageArray.removeAt(position)
                // Falls back to 2 when maximumAttachment is null, zero or negative.
                var maxSize: Int = 2
                if (listData[arrPos].maximumAttachment != null && listData[arrPos].maximumAttachment!! > 0) {

                    maxSize = listData[arrPos].maximumAttachment!!

                }
                // With the default maximum of 2, a stored list of 3 drops to 2 and gets an empty
                // ImageObj appended here; a list of 2 drops to 1 and gets none, and bind adds the
                // empty slot only for display.
                if (imageArray.size == maxSize) {

                    imageArray.add(ImageObj("", ""))
                }
                listData[arrPos].valueJson = imageArray

                // Rebinding the row builds a fresh SignupImageAdapter from the updated valueJson.
                notifyItemChanged(arrPos)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Matching is case-insensitive, and any unlisted type, including an unknown one, gets 3 and an
     * empty row.
     */
    override fun getItemViewType(position: Int): Int {

        Log.e("TAG", "field type = " + listData[position].fieldType.toUpperCase())
        when (listData[position].fieldType.toUpperCase()) {
            "TEXT", "NUMBER", "EMAIL", "TELEPHONE", "TEXTAREA" -> {
                return 0
            }
            "ACTION_BUTTON_DONE" -> {
                return 2
            }
            "DOCUMENT" -> {
                return 1
            }
            else -> {  // empty view type
                return 3
            }
        }
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        context = parent.context
        Log.d("viewType", "viewType = ${viewType}")
        // These numbers must match the ones returned by getItemViewType.
        return when (viewType) {

            0 -> {
                CustomFieldTextView(
                    LayoutInflater.from(context)
                        .inflate(R.layout.hippo_layout_custom_field_text, parent, false)
                )
            }
            1 -> {
                CustomFieldFile(
                    LayoutInflater.from(context)
                        .inflate(R.layout.layout_custom_field_attachment, parent, false)
                )
            }
            2 -> {
                CustomActionField(
                    LayoutInflater.from(context)
                        .inflate(R.layout.hippo_action_button, parent, false)
                )
            }
            else -> {
                CustomEmptyField(
                    LayoutInflater.from(context)
                        .inflate(R.layout.empty_layout_item, parent, false)
                )
            }
        }
    }

    /**
     * Replaces the list reference and redraws every row; later edits from text watchers go into
     * this new list.
     */
    fun updateData(listData: ArrayList<CustomField>) {
        this.listData = listData
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The casts rely on the view type computed here equalling the one used when the holder was
        // created.
        when (getItemViewType(position)) {
            0 -> (viewHolder as CustomFieldTextView).bind(position, listData[position])

            1 -> (viewHolder as CustomFieldFile).bind(position, listData[position], this)

            2 -> (viewHolder as CustomActionField).bind(position, listData[position])

            else -> (viewHolder as CustomEmptyField).bind(position, listData[position])
        }
    }

    /**
     * Holder for unrecognised field types; its bind sets nothing.
     */
    inner class CustomEmptyField(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int, dataModel: CustomField) {
        }

    }

    inner class CustomFieldTextView(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the watcher added in the last bind so it can be removed when the view is bound to
         * another row.
         */
        private var watcher: TextWatcher? = null

        fun bind(position: Int, dataModel: CustomField) {
            itemView.run {
                // The watcher of this view's previous row goes first, so neither the setText below
                // nor later typing writes into another row's field.
                etCustomFieldValue.removeTextChangedListener(watcher)
                etCustomFieldValue.isEnabled = true
                try {
                    // Capitalises the first letter, e.g. a required "name" shows "Name *"; an
                    // empty title makes substring throw, and the fallback then shows the raw
                    // title.
                    var label:String = dataModel.title.substring(0, 1).toUpperCase() + dataModel.title.substring(1)
                    if (dataModel.isRequired) {
                        tvCustomFieldLabel.text = label + " *"
                    } else {
                        tvCustomFieldLabel.text = label
                    }
                } catch (e: Exception) {
                    if (dataModel.isRequired) {
                        tvCustomFieldLabel.text = dataModel.title + " *"
                    } else {
                        tvCustomFieldLabel.text = dataModel.title
                    }
                }


                // Empty values still set "" so a recycled view does not keep the previous row's
                // text.
                if (!TextUtils.isEmpty(dataModel.value)) {
                    etCustomFieldValue.setText(dataModel.value)
                } else {
                    etCustomFieldValue.setText("")
                }

                etCustomFieldValue.hint = dataModel.placeholder
                // An error shows only when isError is set and the message is non-empty; otherwise
                // any old error is cleared.
                if (dataModel.isError && !TextUtils.isEmpty(dataModel.errorMsg)) {
                    etCustomFieldValue.error = dataModel.errorMsg
                } else
                    etCustomFieldValue.error = null
                // Height, gravity and inputType stay set on the recycled view, so each type sets
                // them (a single-line inputType resets a TEXTAREA's max lines); the touch listener
                // is cleared here and set again only for a TEXTAREA.
                etCustomFieldValue.setOnTouchListener(null)
                // TEXTAREA alone gets a fixed 80dp height, top gravity and at most 4 lines; the
                // other types wrap their content and centre vertically.
                when (dataModel.fieldType.toUpperCase()) {
                    "NUMBER" -> {
                        etCustomFieldValue.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        etCustomFieldValue.gravity = Gravity.CENTER_VERTICAL
                        etCustomFieldValue.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL // For Number
                    }
                    "TELEPHONE" -> {                    // For Phone No
                        etCustomFieldValue.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        etCustomFieldValue.gravity = Gravity.CENTER_VERTICAL
                        etCustomFieldValue.inputType = InputType.TYPE_CLASS_PHONE
                    }
                    "TEXTAREA" ->{
                        etCustomFieldValue.apply {
                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                                    InputType.TYPE_TEXT_FLAG_MULTI_LINE
                            maxLines = 4
                            layoutParams.height = Utils.dp2px(context, 80f).toInt()
                            gravity = Gravity.TOP
                        }
                        // lets the multi-line field scroll inside the list
                        etCustomFieldValue.setOnTouchListener { v, event ->
                            v.parent.requestDisallowInterceptTouchEvent(true)
                            // ACTION_MASK strips the pointer-index bits; once the finger lifts the
                            // parent may intercept again, and returning false leaves normal touch
                            // handling to the EditText.
                            if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                                v.parent.requestDisallowInterceptTouchEvent(false)
                            }
                            false
                        }
                    }
                    "TEXT" -> {
                        etCustomFieldValue.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        etCustomFieldValue.gravity = Gravity.CENTER_VERTICAL
                        etCustomFieldValue.inputType =
                            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_CLASS_TEXT
                    }
                    "EMAIL" -> {
                        etCustomFieldValue.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        etCustomFieldValue.gravity = Gravity.CENTER_VERTICAL
                        etCustomFieldValue.inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    }
                }
                // Added after setText, so filling in the stored value does not trigger it; each
                // later change is written into dataModel.value.
                watcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        dataModel.value = s.toString()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                }
                etCustomFieldValue.addTextChangedListener(watcher)
            }
        }
    }

    /**
     * Holder for DOCUMENT fields, showing the attachments in a nested horizontal list.
     */
    inner class CustomFieldFile(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            position: Int,
            dataModel: CustomField,
            imageListener: ImageAdpListener
        ) = itemView.run {
            // A new layout manager per bind, since one LayoutManager instance cannot serve more
            // than one RecyclerView.
            var childLayoutManager = LinearLayoutManager(
                rvImages.context, LinearLayoutManager.HORIZONTAL, false
            )
            if (dataModel.isRequired) {
                tvCustomFieldLabel.text = dataModel.title + " *"
            } else {
                tvCustomFieldLabel.text = dataModel.title
            }

            rvImages.apply {
                layoutManager = childLayoutManager
                var imageArray = ArrayList<ImageObj>()
                try {
                    if (dataModel.valueJson != null) {
                        imageArray.addAll(dataModel.valueJson!!)

                    }
                } catch (e: Exception) {
                }

                var maxSize: Int = 2

                if (dataModel.maximumAttachment != null && dataModel.maximumAttachment!! > 0) {

                    maxSize = dataModel.maximumAttachment!!
                }
                // The empty slot is added only to this display copy, not to valueJson; with a
                // maximum of 3, one image shows plus an empty slot, while three images show none.
                if (imageArray.size < maxSize) {
                    val image = ImageObj("", "")
                    imageArray.add(image)

                }
                // Receives adapterPosition, not the position argument, along with this adapter as
                // its listener.
                adapter =
                    SignupImageAdapter(adapterPosition, imageArray, imageListener)
                setRecycledViewPool(viewPool)


            }
        }
    }

    inner class CustomActionField(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int, dataModel: CustomField) = itemView.run {
            this.button.text = dataModel.title
            this.button.setTextColor(Color.parseColor("#FFFFFF"))
            // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.button.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.primary_selector))
            }else{
                this.button.setBackground(ContextCompat.getDrawable(context, R.drawable.primary_selector))
            }

            // adapterPosition is read when the click happens, so it reflects the row's index at
            // that moment rather than at bind time.
            this.button.setOnClickListener {
                listener.onViewClicked(adapterPosition)
            }
        }
    }

}
