/*
 * Records a file's path, name and size as a Long; data-class equality compares all three fields.
 */
package com.eltabex.model

data class FilePath(var path: String, var name: String, var size: Long)
