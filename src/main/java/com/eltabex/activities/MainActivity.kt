package com.eltabex.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.eltabex.HippoApplication
import com.eltabex.fragments.LauncherFragment

/**
 * The launcher. With an agent signed in it sets up the server clients, starts the managers (the
 * realtime connection among them) and shows LauncherFragment; with nobody signed in it stays empty.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With nobody signed in, nothing is set up and no fragment is added.
        if (HippoApplication.getInstance().userData == null) return
        HippoApplication.getInstance().initializeServerURL()
        HippoApplication.getInstance().onServiceStarted()
        // After recreation, the fragment manager restores LauncherFragment itself. Adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, LauncherFragment.newInstance()).commit()
        }
    }
}
