package com.eltabex.adapters

import android.widget.CheckBox

import com.eltabex.model.LoginResponse.Tag

/**
 * The tags of the tag dialog, ticked while their status is 1. A tap sets the tag's status to 1 or
 * 0 and hands the tag to the listener.
 */
class ShowTagsAdapter(tags: ArrayList<Tag>, private val listener: ShowTagsListener) : CheckBoxListAdapter<Tag>(tags) {

    override fun bind(checkBox: CheckBox, item: Tag) {
        checkBox.text = item.tagName
        checkBox.isChecked = item.status == 1
    }

    override fun onChecked(item: Tag, checked: Boolean, position: Int) {
        // The status is changed on the Tag itself before the listener runs, so the listener sees
        // the new value.
        item.status = if (checked) 1 else 0
        listener.onAssignTags(item, position)
    }

    interface ShowTagsListener {
        fun onAssignTags(tags: Tag?, position: Int)
    }
}
