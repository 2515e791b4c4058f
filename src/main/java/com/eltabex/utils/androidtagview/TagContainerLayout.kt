package com.eltabex.utils.androidtagview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * Tag chips, wrapped over as many lines as they need.
 */
class TagContainerLayout(context: Context, attrs: AttributeSet?) : ChipGroup(context, attrs) {

    /** The chips' texts; setting them shows plain chips. */
    var tags: List<String>
        get() = (0 until childCount).map { (getChildAt(it) as Chip).text.toString() }
        set(value) = setTags(value, emptyList())

    /**
     * The tags getter reads the children back and casts each one to Chip, so only chips belong in
     * here.
     */
    fun removeAllTags() = removeAllViews()

    /**
     * Shows one chip per tag, coloured by the IntArray at the same index when there is one:
     * background, border and text colour at indices 0, 1 and 2.
     */
    fun setTags(tags: List<String>, colors: List<IntArray>) {
        // Replaces rather than appends: the earlier chips go first.
        removeAllTags()
        tags.forEachIndexed { i, tag ->
            val chip = Chip(context)
            chip.text = tag
            // Tags past the end of colors, or all tags when it is empty, keep the Chip's default
            // look. Each IntArray needs at least three entries.
            colors.getOrNull(i)?.let {
                chip.chipBackgroundColor = ColorStateList.valueOf(it[0])
                chip.chipStrokeColor = ColorStateList.valueOf(it[1])
                // The border is 1 dp, converted because chipStrokeWidth takes pixels.
                chip.chipStrokeWidth = Utils.dp2px(context, 1f)
                chip.setTextColor(it[2])
            }
            addView(chip)
        }
    }
}
