package com.eltabex.utils

/**
 * With entries "1,US" and "1242,BS", the number 12425551234 gives "1242", because the longest
 * prefix wins.
 */
class PhoneFunctions {

    /**
     * The calling code that number (digits, without "+") starts with, read from entries of the
     * form "code,ISO" (e.g. "91,IN"); the longest such code, or null when none matches.
     */
    fun getCountry(countryCodes: Array<String>, number: String): String? =
        countryCodes.map { it.substringBefore(',') }.filter { number.startsWith(it) }.maxByOrNull { it.length }
}
