/*
 * Queries ActivityManager for two answers. The first is whether any of the up to ten running tasks
 * has an activity listed in hippoClasses on top. The second is whether a service of the given
 * class is running. Each scan returns true at the first match and false otherwise.
 */
package com.eltabex.helper

import android.app.ActivityManager
import android.content.Context
import com.eltabex.HippoActivityLifecycleCallback

object ConnectionUtils {

    fun isAppRunning(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val taskInfo = activityManager.getRunningTasks(10)
        if (taskInfo != null && taskInfo.size > 0) {
            for (task in taskInfo) {
                if (HippoActivityLifecycleCallback.hippoClasses.contains(task.topActivity?.className)) {
                    return true
                }
            }
        }
        return false
    }

    fun isMyServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

}
