/*
 * Toggles the fragment's info list between two states on click, using the show_more_view label as
 * the state. If the label reads show_more (ignoring case), it becomes show_less, the adapter gets
 * showData(false), and a scroll to the bottom is posted. Otherwise the label goes back to
 * show_more and showData(true) is called.
 */
package com.eltabex.fragments

import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.eltabex.R

class ShowMoreClickListener(
    val fragment: ChatOptionFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {

        // Clicks do nothing until the fragment has an infoAdapter.
        if (fragment.infoAdapter != null) {
            if (fragment.requireView().findViewById<TextView>(R.id.show_more_view).text.toString()
                    .equals(fragment.getString(R.string.show_more), ignoreCase = true)
            ) {
                fragment.requireView().findViewById<TextView>(R.id.show_more_view)
                    .setText(fragment.getString(R.string.show_less))
                fragment.infoAdapter?.showData(false)
                fragment.requireView().findViewById<NestedScrollView>(R.id.scrollView)
                    .post(ScrollToBottomRunnable(this))
            } else {
                fragment.requireView().findViewById<TextView>(R.id.show_more_view)
                    .setText(fragment.getString(R.string.show_more))
                fragment.infoAdapter?.showData(true)
            }
        }
    }
}
