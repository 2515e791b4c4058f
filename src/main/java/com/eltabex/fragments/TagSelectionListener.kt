/*
 * Applies the same add-or-replace rule as SelectedTagsListener, but writes into the selectedTag
 * list of the TagFilterWatcher that made it. Choices made in any filtered list therefore collect
 * in one shared list.
 */
package com.eltabex.fragments

import com.eltabex.adapters.ShowTagsAdapter
import com.eltabex.model.LoginResponse.Tag

class TagSelectionListener(
    private val watcher: TagFilterWatcher
) : ShowTagsAdapter.ShowTagsListener {
    override fun onAssignTags(tags: Tag?, position: Int) {
        tags?.let {
            val index = watcher.selectedTag.indexOf(tags)
            if (index == -1) {
                watcher.selectedTag.add(it)
            } else {
                watcher.selectedTag[index] = tags
            }
        }
    }
}
