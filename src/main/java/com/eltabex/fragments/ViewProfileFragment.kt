/*
 * Shows the signed-in agent's name and online status, both read from HippoApplication's user data,
 * and opens plans, payment, logs or logout from its buttons. The status is written once when the
 * view is created. A later FragmentEvent of type 2 and data type 1 writes it again. Events reach
 * the fragment only between ON_START and ON_STOP, through the BusSubscription added during
 * construction.
 */
package com.eltabex.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.activities.DatabaseLogs
import com.eltabex.activities.PaymentViewActivity
import com.eltabex.activities.PlansActivity
import com.eltabex.eventbus.FragmentEvent
import com.squareup.otto.Subscribe

import kotlinx.android.synthetic.main.fragment_view_profile.*

/**
 * The menu page: the signed-in agent's name and online status, and the way to saved plans, paying
 * for agents, the logs and logging out.
 */
class ViewProfileFragment : Fragment() {

    init {
        // Added in init so the observer is in place before any lifecycle event; by ON_START the
        // view is inflated, so tvProfileStatus exists when events arrive.
        lifecycle.addObserver(BusSubscription(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_view_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Text is read here, not in onCreate, because the synthetic view properties need the
        // inflated view.
        tvProfileName.text = HippoApplication.getInstance().userData.fullName
        tvProfileStatus.text = HippoApplication.getInstance().userData.onlineStatus
        btnSavedPlans.setOnClickListener { startActivity(Intent(activity, PlansActivity::class.java)) }
        btnPayAgents.setOnClickListener { startActivity(Intent(activity, PaymentViewActivity::class.java)) }
        btnLogs.setOnClickListener { startActivity(Intent(activity, DatabaseLogs::class.java)) }
        btnLogout.setOnClickListener {
            HippoApplication.getInstance().logout(requireActivity())
            requireActivity().finish()
        }
    }

    /**
     * HomePagerFragment posts type 2, data type 1 when the agent's online status has changed.
     */
    @Subscribe
    fun onFragmentEvent(event: FragmentEvent) {
        if (event.fragmentType == 2 && event.dataType == 1) {
            tvProfileStatus.text = HippoApplication.getInstance().userData.onlineStatus
        }
    }

    companion object {
        /**
         * Takes no arguments: everything shown comes from HippoApplication.
         */
        fun newInstance(): Fragment = ViewProfileFragment()
    }
}
