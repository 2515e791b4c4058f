/*
 * Re-filters the tag list after each edit of the search text. It keeps the tags whose names
 * contain the typed text, builds a new ShowTagsAdapter over them and sets that adapter on
 * rvLabels.
 */
package com.eltabex.fragments

import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.RecyclerView
import com.eltabex.adapters.ShowTagsAdapter
import com.eltabex.model.LoginResponse.Tag
import java.util.Locale

class TagFilterWatcher(
    private val fragment: ChatOptionFragment,
    private val tagData: List<Tag>,
    val selectedTag: ArrayList<Tag>,
    private val rvLabels: RecyclerView
) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable) {
        // A new list is made on each edit, so the previous adapter keeps its own list.
        fragment.filteredTagData = ArrayList()
        for (i in tagData.indices) {
            // Both sides are lowercased; empty text matches every tag, so clearing the box lists
            // them all.
            if (tagData[i].tagName.lowercase(Locale.getDefault())
                    .contains(editable.toString().lowercase(Locale.getDefault()))
            ) {
                // The listed tag itself, so a tick changed here shows in every later list.
                fragment.filteredTagData.add(tagData[i])
            }
        }

        // A new adapter is built per edit, but its listener writes into this watcher's
        // selectedTag, so selections survive filter changes.
        fragment.showTagsAdapter =
            ShowTagsAdapter(fragment.filteredTagData, TagSelectionListener(this))
        rvLabels.adapter = fragment.showTagsAdapter
    }
}
