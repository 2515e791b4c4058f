/*
 * Shows the user's saved payment plans in a list and keeps that list in step with the server. When
 * the view is created it fetches the plans, binds them to a SavedPlanAdapter, and shows either the
 * list or an empty add-plan layout. Adding or tapping a plan opens HippoPaymentActivity for a
 * result, and the returned payments, optional plan JSON and name are sent as an edit request,
 * after which the list is fetched again. Deleting sends a delete request and, on success, removes
 * the row locally. The plansList and adapter fields carry the list shared between these callbacks.
 */
package com.eltabex.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.gson.Gson
import com.eltabex.Config
import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.activities.HippoPaymentActivity
import com.eltabex.activities.PlansActivity
import com.eltabex.adapters.SavedPlanAdapter
import com.eltabex.callback.OnPlanListener
import com.eltabex.model.PaymentData
import com.eltabex.model.payment.EditPaymentRequest
import com.eltabex.model.payment.GetPaymentLinks
import com.eltabex.model.payment.PlanData
import com.eltabex.model.payment.SavedPlanResponse
import com.eltabex.retrofit.APIError
import com.eltabex.retrofit.ResponseResolver
import com.eltabex.retrofit.RestClient

import kotlinx.android.synthetic.main.fragment_saved_plan.view.*

class SavedPlanFragment : BaseFragment(), OnPlanListener {
    // Replaced whole on each successful fetch; deletePlan removes from it by adapter position, so
    // its order must match the rows shown.
    lateinit var plansList: ArrayList<PlanData>
    // Set only when the host is a PlansActivity; while null, toolbar setup is skipped and deletes
    // run without a confirmation dialog.
    var plansActivity: PlansActivity? = null
    lateinit var adapter : SavedPlanAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_saved_plan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the fetch, whose success handler calls adapter.setData, so adapter must be
        // assigned before that response is handled.
        getSavedPlans()
        adapter = SavedPlanAdapter(this, false)
        requireView().recyclerView.adapter = adapter

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is PlansActivity) {
            this.plansActivity = activity as PlansActivity?
        }

        // Installs the fragment's own toolbar as the action bar so the options menu requested next
        // is inflated into it.
        plansActivity?.setSupportActionBar(requireView().my_toolbar)
        setHasOptionsMenu(true)
        plansActivity?.setToolbar(requireView().my_toolbar, "Saved Plan")

        requireView().my_toolbar.setNavigationOnClickListener {
            plansActivity?.onBackPressed()
        }

        // The empty-state text starts the same add flow as the toolbar's add item.
        requireView().findViewById<TextView>(R.id.noCardAvailale).setOnClickListener {
            val i = Intent(activity, HippoPaymentActivity::class.java)
            i.putExtra("add_plan", true)
            // REQUEST_CODE_PICK_PAYMENT is the request code shared by add and edit launches; onActivityResult does not
            // distinguish them.
            startActivityForResult(i, Config.REQUEST_CODE_PICK_PAYMENT)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_add_plan, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The "add_plan" extra marks the launch as a new plan; the result comes back through
        // onActivityResult.
        if (item.itemId == R.id.add_plan) {
            val i = Intent(activity, HippoPaymentActivity::class.java)
            i.putExtra("add_plan", true)
            startActivityForResult(i, Config.REQUEST_CODE_PICK_PAYMENT)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun getSavedPlans() {
        if (isNetworkAvailable) {
            val paymentTypesList = ArrayList<Int>()
            // Only payment type 1 is requested, the same type value that savePlan sends.
            paymentTypesList.add(1)
            val getPaymentLinks = GetPaymentLinks(HippoApplication.getInstance().userData.accessToken, 0, paymentTypesList)

            val call = RestClient.getApiInterface().getPaymentLinks(getPaymentLinks)
            call.enqueue(object : ResponseResolver<SavedPlanResponse>(this.activity, true, true) {

                override fun success(savedPlanResponse: SavedPlanResponse?) {
                    // The adapter gets this same list object, so the removeAt in deletePlan
                    // changes the data the adapter shows.
                    plansList = savedPlanResponse?.data as ArrayList<PlanData>
                    adapter.setData(plansList)
                    // A user who has left the screen has no view left to update.
                    if (view == null) return
                    // A non-empty list shows recyclerView; zero plans hides it and shows
                    // add_plan_layout instead.
                    if(plansList.size!=0){
                        requireView().recyclerView.visibility = View.VISIBLE
                        requireView().add_plan_layout.visibility = View.GONE
                    } else {
                        requireView().recyclerView.visibility = View.GONE
                        requireView().add_plan_layout.visibility = View.VISIBLE
                    }
                }

                override fun failure(error: APIError?) {

                }
            })
        }
        else {
                Toast.makeText(activity, getString(R.string.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT).show()
            }

    }

    // Every RESULT_OK is handled as a save, whether the launch was an add or an edit. Gson returns
    // null when the "planData" extra is absent, and savePlan reads that as "no existing plan". A
    // missing "plan_name" throws.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val paymentArray = data?.getSerializableExtra("data") as ArrayList<PaymentData>
            val planData = Gson().fromJson(data?.getStringExtra("planData"), PlanData::class.java)
            val planName = data?.getStringExtra("plan_name")!!
            savePlan(paymentArray, planData, planName)
        }
    }

    private fun savePlan(paymentArray: ArrayList<PaymentData>, planData: PlanData?, planName : String) {
        if (isNetworkAvailable) {
            // Clears transactionId on every payment before the payments are sent.
            for(payment in paymentArray){
                payment.transactionId = null
            }
            val editPayment = EditPaymentRequest()
            editPayment.access_token = HippoApplication.getInstance().userData.accessToken
            editPayment.plan_name = planName
            editPayment.payment_plans = paymentArray
            editPayment.type = 1
            // An existing plan is sent with its id and operation_type 1. With no plan, both fields
            // are sent as null.
            if(planData!=null){
                editPayment.plan_id = planData.planId
                editPayment.operation_type = 1
            } else {
                editPayment.plan_id = null
                editPayment.operation_type = null
            }
            val call = RestClient.getApiInterface().editPaymentLinks(editPayment)
            call.enqueue(object : ResponseResolver<SavedPlanResponse>(this.activity, true, true) {

                override fun success(t: SavedPlanResponse?) {
                    // Fetches the whole list again rather than patching it locally, so the rows
                    // reflect what the server now holds.
                    getSavedPlans()
                }

                override fun failure(error: APIError?) {

                }
            })
        }
        else {
            Toast.makeText(activity, getString(R.string.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT).show()
        }
    }

    // Asks for confirmation only when plansActivity is set, since the dialog is built on it;
    // otherwise it deletes at once.
    override fun onDeleteClicked(pos: Int, planData: PlanData) {
        if(plansActivity!=null){
            AlertDialog.Builder(plansActivity!!).setMessage("Are you sure you want to delete this plan?").setPositiveButton("Yes"){ _, _ ->
                deletePlan(pos, planData)
            }.setNegativeButton("No"){ _, _ ->

            }.show()
        } else {
            deletePlan(pos, planData)
        }

    }

    // Tapping a plan opens HippoPaymentActivity in edit mode; its result goes through the same
    // onActivityResult and savePlan path as an add.
    override fun onPlanClicked(pos: Int, planData: PlanData) {
        if(planData.userId != HippoApplication.getInstance().userData.userId) {
        }
        val paymentIntent = Intent(activity, HippoPaymentActivity::class.java)
        paymentIntent.putExtra("edit_plan", true)
        try {
            // Editable only when the plan's userId equals the current user's id after toInt; for
            // example, "42" against 42 gives true. Any exception during the conversion gives
            // false.
            paymentIntent.putExtra("is_editable", (planData.userId == HippoApplication.getInstance().userData.userId.toInt()))
        }catch (e: Exception){
            paymentIntent.putExtra("is_editable", false)
        }
        // The plan goes across as JSON under "data", the same key that the add flow's result uses
        // for the payment list.
        paymentIntent.putExtra("data", Gson().toJson(planData))
        startActivityForResult(paymentIntent, Config.REQUEST_CODE_PICK_PAYMENT)
    }

    fun deletePlan(position: Int, planData : PlanData) {
        if (isNetworkAvailable) {
            //API call
            val editPayment = EditPaymentRequest()
            editPayment.access_token = HippoApplication.getInstance().userData.accessToken
            // A delete sends only the token, plan id and operation_type 2, without plan_name or
            // payments.
            editPayment.plan_id = planData.planId
            editPayment.operation_type = 2
            val call = RestClient.getApiInterface().editPaymentLinks(editPayment)
            call.enqueue(object : ResponseResolver<SavedPlanResponse>(this.activity, true, true) {

                override fun success(t: SavedPlanResponse?) {
                    // Removes by the position captured when delete was tapped; deleting position 2
                    // of 5 leaves 4 rows and notifies the adapter of that single removal.
                    plansList.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    // Uses the same empty-state rule as the fetch, so deleting the last plan
                    // brings back the add-plan layout.
                    if(plansList.size!=0){
                        requireView().recyclerView.visibility = View.VISIBLE
                        requireView().add_plan_layout.visibility = View.GONE
                    } else {
                        requireView().recyclerView.visibility = View.GONE
                        requireView().add_plan_layout.visibility = View.VISIBLE
                    }
                }

                override fun failure(error: APIError?) {

                }
            })
        }
        else {
            Toast.makeText(activity, getString(R.string.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT).show()
        }
    }

}
