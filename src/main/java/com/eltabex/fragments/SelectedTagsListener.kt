/*
 * Keeps a list of selected tags from adapter callbacks. A tag not yet in the list, judged by
 * equals, is added, and one already there replaces its earlier entry. No tag is ever removed.
 */
package com.eltabex.fragments

import com.eltabex.adapters.ShowTagsAdapter
import com.eltabex.model.LoginResponse.Tag

class SelectedTagsListener(
    private val selectedTag: ArrayList<Tag>
) : ShowTagsAdapter.ShowTagsListener {
    override fun onAssignTags(tags: Tag?, position: Int) {
        // A null tag is ignored, and position is not used.
        tags?.let {
            val index = selectedTag.indexOf(tags)
            if (index == -1) {
                selectedTag.add(it)
            } else {
                selectedTag[index] = tags
            }
        }
    }
}
