package com.eltabex.fragments

import com.eltabex.adapters.ShowTagsAdapter
import com.eltabex.model.LoginResponse.Tag

class TagSelectionListener(
    private val watcher: TagFilterWatcher
) : ShowTagsAdapter.ShowTagsListener {
    /**
     * Writes into the watcher's shared selection; a tag equal to one already there replaces it
     * rather than being added again.
     */
    override fun onAssignTags(tags: Tag?, position: Int) {
        tags?.let {
            val index = watcher.selectedTag.element.indexOf(tags)
            if (index == -1) {
                watcher.selectedTag.element.add(it)
            } else {
                watcher.selectedTag.element[index] = tags
            }
        }
    }
}
