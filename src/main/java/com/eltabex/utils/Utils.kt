package com.eltabex.utils

import android.os.SystemClock
import android.util.Patterns

object Utils {
    private const val CLICK_GUARD_MILLIS = 1000L
    /** So that the first click goes ahead even right after boot (elapsedRealtime near 0). */
    private var lastClickTime = -CLICK_GUARD_MILLIS

    /** The text after the last dot of a file name or URL, or "" when there is none. */
    fun getExtension(fileName: String): String = fileName.substringAfterLast('.', "")

    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * True for a click that may go ahead: one that comes at least CLICK_GUARD_MILLIS after the
     * last one that went ahead.
     */
    fun preventMultipleClicks(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // elapsedRealtime only moves forward, so changing the wall clock neither blocks nor
        // reopens the guard. Example: clicks at 5000 and 5999 ms mean the second is refused; one
        // at 6000 goes ahead.
        if (now - lastClickTime < CLICK_GUARD_MILLIS) return false
        // Only a click that goes ahead moves the mark, so refused taps don't lengthen the wait.
        lastClickTime = now
        return true
    }
}
