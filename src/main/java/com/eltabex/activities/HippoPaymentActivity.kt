package com.eltabex.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.eltabex.R
import com.eltabex.model.PaymentData
import com.eltabex.model.payment.PlanData

/**
 * Names a new plan ("add_plan") or renames the plan given as "data" ("edit_plan"); a plan that is
 * not "is_editable" is only shown. Save returns what SavedPlanFragment reads: "plan_name", the
 * plan's payment lines as "data", and for an edit the plan itself as "planData".
 */
class HippoPaymentActivity : AppCompatActivity() {

    /**
     * An edit needs the plan's JSON in "data" to fill the name field. For an add, "data" is
     * absent, so "planData" comes back null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hippo_payment)
        val planJson = intent.getStringExtra("data")
        val etPlanName = findViewById<EditText>(R.id.etPlanName)
        val save = findViewById<View>(R.id.btnSavePlan)
        val toolbar = findViewById<Toolbar>(R.id.planToolbar)
        if (intent.getBooleanExtra("edit_plan", false)) {
            toolbar.setTitle(R.string.edit_plan)
            etPlanName.setText(Gson().fromJson(planJson, PlanData::class.java).planName)
            // "is_editable" defaults to false, so an edit intent without it opens read-only, with
            // the name locked and Save hidden.
            if (!intent.getBooleanExtra("is_editable", false)) {
                etPlanName.isEnabled = false
                save.visibility = View.GONE
            }
        } else {
            toolbar.setTitle(R.string.add_plan)
        }
        save.setOnClickListener {
            // The name is trimmed first, so a name of only spaces counts as empty and shows the
            // error.
            val planName = etPlanName.text.toString().trim()
            if (planName.isEmpty()) {
                etPlanName.error = getString(R.string.enter_plan_name)
            } else {
                val result = Intent()
                result.putExtra("plan_name", planName)
                // This screen always returns an empty list of payment lines.
                result.putExtra("data", ArrayList<PaymentData>())
                result.putExtra("planData", planJson)
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        }
    }
}
