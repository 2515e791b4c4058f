/*
 * Mutable entry holding an id, display text and selected flag; data-class equality compares all
 * three.
 */
package com.eltabex.model

data class DateModel(
    var id: Int,
    var text: String,
    var isSelected: Boolean
)
