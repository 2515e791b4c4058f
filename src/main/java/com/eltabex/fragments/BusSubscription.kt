/*
 * Registers the subscriber on the app bus at ON_START and unregisters it at ON_STOP, so its
 * @Subscribe methods run only while the owner is started.
 */
package com.eltabex.fragments

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.eltabex.eventbus.BusProvider

/**
 * Keeps a subscriber on the bus while its lifecycle is started.
 */
class BusSubscription(private val subscriber: Any) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) BusProvider.getInstance().register(subscriber)
        // Otto's unregister throws for an unregistered object, so this relies on the matching
        // ON_START.
        if (event == Lifecycle.Event.ON_STOP) BusProvider.getInstance().unregister(subscriber)
    }
}
