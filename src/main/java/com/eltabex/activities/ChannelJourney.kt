package com.eltabex.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.eltabex.fragments.ChannelJourneyFragment

/**
 * Shows ChannelJourneyFragment for the journey JSON it is started with under "cJourneyList", which
 * the fragment reads as its "data" argument.
 */
class ChannelJourney : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment with its arguments, so adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = ChannelJourneyFragment()
            fragment.arguments = Bundle().apply { putString("data", intent.getStringExtra("cJourneyList")) }
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }
}
