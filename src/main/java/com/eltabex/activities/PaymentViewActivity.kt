package com.eltabex.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.fragments.PaymentAgentFragment
import com.eltabex.model.payment.ActiveAgent

/**
 * Paying for agent seats: PaymentAgentFragment lists the cached agents (all ticked), then opens
 * AddCardFragment in the same container. baseAmount is the cost of one agent, the
 * per_agent_cost of the signed-in business's plan properties.
 */
class PaymentViewActivity : AppCompatActivity() {
    var agents = ArrayList<ActiveAgent>()
    var baseAmount = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_view)
        // With no plan properties or no agentBased value, an agent costs 0, so the total is 0.
        baseAmount = HippoApplication.getInstance().userData.properties?.agentBased ?: 0.0
        // An agent's JSON (user_id, full_name, status, user_image) reads as an ActiveAgent row.
        val gson = Gson()
        HippoApplication.getInstance().agentsResponse?.data?.agents?.forEach {
            val agent = gson.fromJson(gson.toJson(it), ActiveAgent::class.java)
            // Every agent starts ticked.
            agent.isChecked = true
            agents.add(agent)
        }
        if (savedInstanceState == null) {
            // Only ticked agents with a status above -1 count toward seats. For example, 3 such
            // agents at 12.5 each give a total of 37.5.
            val count = agents.count { it.isChecked && it.status > -1 }
            val fragment = PaymentAgentFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("agents", agents)
                putInt("count", count)
                putDouble("total", roundOffDecimal(count * baseAmount))
            }
            // The tag and back stack name are the same: PaymentAgentFragment hides the fragment
            // tagged with the newest back stack entry's name when it opens AddCardFragment.
            val tag = PaymentAgentFragment::class.java.name
            supportFragmentManager.beginTransaction().add(R.id.main_layout, fragment, tag).addToBackStack(tag).commit()
        }
    }

    override fun onBackPressed() {
        // Entry one is PaymentAgentFragment itself. Popping it would leave an empty container, so
        // back there finishes the activity.
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.onBackPressed()
        } else {
            finish()
        }
    }

    fun updateTitle(title: String) {
        findViewById<Toolbar>(R.id.paymentToolbar).title = title
    }

    fun roundOffDecimal(value: Double): Double {
        // Rounds half up to two decimals: 37.456 gives Math.round(3745.6) = 3746, then 37.46.
        return Math.round(value * 100) / 100.0
    }
}
