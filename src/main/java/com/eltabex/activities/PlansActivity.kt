package com.eltabex.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.eltabex.R
import com.eltabex.fragments.SavedPlanFragment

/**
 * Hosts SavedPlanFragment, which installs its own toolbar as the action bar.
 */
class PlansActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plans)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.plansContainer, SavedPlanFragment()).commit()
        }
    }

    /**
     * Called by the hosted fragment with its own toolbar. The action bar exists right after
     * setSupportActionBar, so the !! calls hold.
     */
    fun setToolbar(toolbar: Toolbar, title: String) {
        setSupportActionBar(toolbar)
        supportActionBar!!.title = title
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }
}
