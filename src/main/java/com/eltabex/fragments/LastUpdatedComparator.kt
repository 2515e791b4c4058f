package com.eltabex.fragments

import com.eltabex.model.Conversation

import java.util.Comparator

/*
* This Comparator sort on the basics of last updated time.
*/

internal object LastUpdatedComparator : Comparator<Conversation> {
    /**
     * Sorts newest first; a null lastUpdatedAt on either side counts as equal, so such items keep
     * no defined position.
     */
    override fun compare(o1: Conversation, o2: Conversation): Int {
        if (o1.lastUpdatedAt != null) {
            return if (o2.lastUpdatedAt != null) {
                o2.lastUpdatedAt.compareTo(o1.lastUpdatedAt)
            } else 0

        }
        return 0
    }
}
