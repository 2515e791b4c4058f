/*
 * When run, posts a FilterEvent carrying the filter type and the result Intent on the shared bus.
 */
package com.eltabex.fragments

import android.content.Intent

import com.eltabex.eventbus.BusProvider
import com.eltabex.eventbus.FilterEvent

class FilterEventRunnable(private val filterType: Int, private val data: Intent?) : Runnable {
    override fun run() {
        BusProvider.getInstance().post(FilterEvent(filterType, data))
    }
}
