/*
 * Shows the agents to be paid for, with a selected count and a dollar total, and opens card entry
 * when "process" is tapped. onCreate reads "agents", "count", "total" and "errorMessage" from the
 * arguments. onViewCreated then fills the list and summary through setData. A non-empty error
 * message afterwards hides the list and button and shows the message instead. The adapter calls
 * agentTickChange whenever a selection changes, which recounts the selected agents and recomputes
 * the total from the activity's baseAmount.
 */
package com.eltabex.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.activities.PaymentViewActivity
import com.eltabex.adapters.AgentPaymentAdapter
import com.eltabex.callback.AgentTickListener
import com.eltabex.model.payment.ActiveAgent


import kotlinx.android.synthetic.main.fragment_payment_agent.view.*

class PaymentAgentFragment : Fragment(), AgentTickListener {

    var agents: ArrayList<ActiveAgent>? = null
    var count: Int = 0
    var total = 0.00
    var errorMessage:String="";
    lateinit var pActivity: PaymentViewActivity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
                // The cast is unchecked, so a list with other element types would fail only later,
                // when an element is used.
                agents = requireArguments().getSerializable("agents") as ArrayList<ActiveAgent>?
            count = requireArguments().getInt("count")
            total = requireArguments().getDouble("total")
            errorMessage = requireArguments().getString("errorMessage","")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_payment_agent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // pActivity is lateinit and only set here, so any use before this point throws
        // UninitializedPropertyAccessException.
        pActivity = activity as PaymentViewActivity
        requireView().recyclerView.layoutManager = LinearLayoutManager(activity)
        if (agents != null){
            setData(agents!!)
        }
        // This check runs after setData, so an error message overrides the populated list.
        if (!TextUtils.isEmpty(errorMessage))
        {
            requireView().error_message.text=errorMessage
            requireView().process.visibility=View.GONE
            requireView().llNoConversation.visibility=View.VISIBLE
            requireView().recyclerView.visibility=View.GONE
        }
        requireView().process?.setOnClickListener {
            openCardFragment()
        }
    }

    // Passes the activity's agents, not this fragment's arguments. The new fragment is added on
    // top of the fragment tagged with the last back-stack entry's name, which is hidden. This
    // needs at least one back-stack entry whose name is a fragment tag, otherwise the lookup or
    // the !! throws.
    fun openCardFragment() {
        val bundle = Bundle()
        bundle.putSerializable("agents", pActivity.agents)
        val fragment = AddCardFragment()
        fragment.arguments = bundle
        requireActivity().supportFragmentManager.beginTransaction()
            .add(R.id.main_layout, fragment, AddCardFragment::class.java.name)
            .addToBackStack(AddCardFragment::class.java.name)
            .hide(
                requireActivity().supportFragmentManager.findFragmentByTag(
                    requireActivity().supportFragmentManager.getBackStackEntryAt(
                        requireActivity().supportFragmentManager.backStackEntryCount - 1
                    ).name
                )!!
            )
            .commitAllowingStateLoss()    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden) {
            // This may run before onViewCreated has set pActivity, and the empty catch absorbs
            // that case.
            try {
                pActivity.updateTitle("Verify Details")
            } catch (ex: Exception) {
            }
        }
    }


    private fun setData(agents:ArrayList<ActiveAgent>) {
        try {
            pActivity.updateTitle("Verify Details")
        } catch (ex: Exception) {
        }
        // An empty list shows "No agent found" in place of the list and the process button.
        if (agents.size > 0) {
            requireView().card_view.visibility = View.VISIBLE
            requireView().process.visibility = View.VISIBLE
            requireView().recyclerView.adapter = AgentPaymentAdapter(agents,this)

            requireView().accountName.text = HippoApplication.getInstance().userData.businessName.toString()
            requireView().agent_count.text = count.toString()
            // The total is prefixed with a dollar sign, for example a total of 25.5 shows as
            // "$25.5".
            requireView().total_amount.text = "\$$total"
        }else{
            requireView().llNoConversation.visibility=View.VISIBLE
            requireView().recyclerView.visibility=View.GONE
            requireView().process.visibility=View.GONE
            requireView().error_message.text="No agent found"
        }
    }

    // Only agents that are checked and have a status above -1 are counted. For example, three
    // checked agents with statuses 0, 1 and -1 give a count of 2. With a baseAmount of 12.5, the
    // total is then roundOffDecimal(25.0).
    override fun agentTickChange(agents: ArrayList<ActiveAgent>) {
        var count:Int? =0
        for (p in agents){
            if(p.isChecked && p.status > -1){
                count =   count?.plus(1)
            }
        }
        requireView().agent_count.text = count.toString()
        // At zero the total shows 0 too.
        if(count!!>0) {
            val total =  pActivity.roundOffDecimal( count!!.toDouble()* pActivity.baseAmount)
            requireView().total_amount.text = "\$$total"
        } else requireView().total_amount.text = "\$0.0"

    }
}
