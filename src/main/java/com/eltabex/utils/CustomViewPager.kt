/*
 * ViewPager whose swiping stays off until setPagingEnabled(true) is called. Both touch handlers
 * read the same flag and report the event as unhandled while it is false.
 */
package com.eltabex.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attributes: AttributeSet) : ViewPager(context, attributes) {
    /**
     * Starts false, so a newly inflated pager ignores swipes.
     */
    private var enableSwipe: Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (this.enableSwipe) {
            super.onTouchEvent(event)
        } else false
    }

    /**
     * Returning false here leaves touches with child views instead of letting the pager take them.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (this.enableSwipe) {
            super.onInterceptTouchEvent(event)
        } else false
    }

    fun setPagingEnabled(enableSwipe: Boolean) {
        this.enableSwipe = enableSwipe
    }
}
