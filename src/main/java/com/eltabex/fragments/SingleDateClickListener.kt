/*
 * On click, calls showSingleDateTime with the argument 2; it throws if the fragment has no
 * activity.
 */
package com.eltabex.fragments

import android.view.View

class SingleDateClickListener(private val fragment: DateFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.showSingleDateTime(fragment.activity!!, 2)
    }
}
