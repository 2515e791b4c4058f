package com.eltabex.fragments

import com.eltabex.model.Conversation

import java.util.Comparator

/*
* This Comparator sort on the basics of last updated time.
*/

internal object LastUpdatedComparator : Comparator<Conversation> {
    /**
     * Sorts newest first; items with a null lastUpdatedAt come after all the others.
     */
    override fun compare(o1: Conversation, o2: Conversation): Int {
        if (o1.lastUpdatedAt != null) {
            return if (o2.lastUpdatedAt != null) {
                o2.lastUpdatedAt.compareTo(o1.lastUpdatedAt)
            } else -1

        }
        return if (o2.lastUpdatedAt != null) 1 else 0
    }
}
