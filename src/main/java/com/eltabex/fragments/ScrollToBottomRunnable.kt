/*
 * Scrolls the fragment's NestedScrollView to its bottom. ShowMoreClickListener posts this to the
 * view's queue, so it runs after the click handler has changed the adapter's data.
 */
package com.eltabex.fragments

import android.view.View
import androidx.core.widget.NestedScrollView
import com.eltabex.R

class ScrollToBottomRunnable(private val listener: ShowMoreClickListener) : Runnable {
    override fun run() {
        listener.fragment.requireView().findViewById<NestedScrollView>(R.id.scrollView)
            .fullScroll(View.FOCUS_DOWN);
    }
}
