/*
 * Plain value pairing an image URL with its file name.
 */
package com.eltabex.model.onBoard

data class ImageObj(
    val url: String,
    val file_name: String
)
