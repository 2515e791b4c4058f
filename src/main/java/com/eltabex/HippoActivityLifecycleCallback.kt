package com.eltabex

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps hippoClasses, the class names of this app's activities that exist now (one entry per
 * instance), so a running task can be told to be the app's own.
 */
object HippoActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {
    /**
     * Each instance adds its class name on create and removes one copy on destroy, so two live
     * instances of one activity leave two entries until both are gone.
     */
    val hippoClasses: MutableList<String> = ArrayList()

    @JvmStatic
    fun register(application: HippoApplication) = application.registerActivityLifecycleCallbacks(this)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        hippoClasses.add(activity.javaClass.name)
    }

    override fun onActivityDestroyed(activity: Activity) {
        hippoClasses.remove(activity.javaClass.name)
    }

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
