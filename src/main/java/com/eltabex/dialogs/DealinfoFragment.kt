/*
 * Shows a full-screen dialog that either collects a new deal (name, email, phone, company) or
 * edits the visitor's email and phone, and hands the results to the hosting FuguChatActivity.
 * onAttach stores the host activity, onCreate reads the "add_deal" flag and, when present, parses
 * the "dealInfo" JSON argument, and onViewCreated then picks the add or edit layout and wires its
 * buttons. In add mode the apply button validates the fields, addDeal builds the request
 * parameters and passes them to pushDealToBulbul, and editUserDetails is then called with false.
 * In edit mode the save button calls editUserDetails with true.
 */
package com.eltabex.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.google.gson.Gson
import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.activities.FuguChatActivity
import com.eltabex.model.get_deal_info.GetDealInfo
import com.eltabex.retrofit.CommonParams
import com.eltabex.utils.Log
import com.eltabex.utils.Utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DealinfoFragment : DialogFragment() {
    /**
     * Selects the add path when true and the edit path when false; it is set from the arguments in
     * onCreate, before any view code reads it.
     */
    var addDeal = false
    /**
     * Assigned in onAttach, which runs before onCreate and view creation, so the click listeners
     * can rely on it being initialized.
     */
    lateinit var fuguActivity: FuguChatActivity
    /**
     * Only initialized when the arguments contain "dealInfo"; setDealData reads it on the edit
     * path, so an edit-mode launch without that key throws UninitializedPropertyAccessException.
     */
    lateinit var dealInfo: GetDealInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException if the fragment was created without an
        // arguments bundle; a missing key defaults to the edit path.
        addDeal = requireArguments().getBoolean("add_deal", false)
        if (requireArguments().containsKey("dealInfo")) {
            val gson = Gson()
            // The argument is a JSON string that Gson maps onto GetDealInfo, so field names in
            // that string must match the model for values to be filled.
            dealInfo =
                gson.fromJson(requireArguments().getString("dealInfo"), GetDealInfo::class.java)
        }
        // setStyle has to run before the dialog is built, which is why it is called here rather
        // than in onViewCreated.
        setStyle(STYLE_NORMAL, R.style.HippoFullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dealinfo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar's own title is cleared so that only tv_toolbar_name shows the heading.
        requireView().findViewById<Toolbar>(R.id.my_toolbar).title = ""
        requireView().findViewById<Toolbar>(R.id.my_toolbar)
            .setNavigationIcon(R.drawable.ic_close)
        // The add path shows apply_btn and hides tvSaveBtn; the edit path does the reverse.
        if (addDeal) {
            requireView().findViewById<TextView>(R.id.tv_toolbar_name)
                .text = activity!!.getString(R.string.add_deal)
            requireView().findViewById<TextView>(R.id.tvSaveBtn).visibility = View.GONE
            requireView().findViewById<Button>(R.id.apply_btn).visibility = View.VISIBLE
            addDealData()
        } else {
            requireView().findViewById<TextView>(R.id.tv_toolbar_name)
                .text = activity!!.getString(R.string.edit_deal)
            requireView().findViewById<TextView>(R.id.tvSaveBtn).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.apply_btn).visibility = View.GONE
            setDealData()
            // Save sends the edited email and phone as the visitor's details.
            requireView().findViewById<TextView>(R.id.tvSaveBtn).setOnClickListener {
                fuguActivity.editUserDetails(
                    true,
                    requireView().findViewById<EditText>(R.id.etDealEmail).text.toString(),
                    requireView().findViewById<EditText>(R.id.etDealPhone).text.toString()
                )
            }
        }

        setHasOptionsMenu(true)
        // The listener is attached on both paths, but the button is hidden on the edit path, so in
        // practice it only fires when adding.
        requireView().findViewById<Button>(R.id.apply_btn).setOnClickListener {
            // Checks run in order and stop at the first failure, showing one toast; for example,
            // name "A" with email "x" passes the first two checks and shows the valid-email
            // message. The phone is only checked for being non-empty.
            if (requireView().findViewById<EditText>(R.id.etDealName).text.toString().isEmpty()) {
                Toast.makeText(activity, "*Please enter deal name", Toast.LENGTH_SHORT).show()
            } else if (requireView().findViewById<EditText>(R.id.etDealEmail).text.toString()
                    .isEmpty()
            ) {
                Toast.makeText(activity, "*Please enter email", Toast.LENGTH_SHORT).show()
            } else if (!Utils.isValidEmail(
                    requireView().findViewById<EditText>(R.id.etDealEmail).text.toString()
                )
            ) {
                Toast.makeText(activity, "*Please enter valid email", Toast.LENGTH_SHORT).show()
            } else if (requireView().findViewById<EditText>(R.id.etDealPhone).text.toString()
                    .isEmpty()
            ) {
                Toast.makeText(activity, "*Please enter valid phone no", Toast.LENGTH_SHORT)
                    .show()
            } else {
                // The deal is pushed first, then the same email and phone are sent as user details
                // with false, the flag that marks the add path.
                addDeal()
                fuguActivity.editUserDetails(
                    false,
                    requireView().findViewById<EditText>(R.id.etDealEmail).text.toString(),
                    requireView().findViewById<EditText>(R.id.etDealPhone).text.toString()
                )
            }
        }
    }


    /**
     * Add path: shows all four input rows, including name and company, which the edit path never
     * shows, and makes every field editable.
     */
    private fun addDealData() {
        requireView().findViewById<ConstraintLayout>(R.id.rlDeal).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.rlEmail).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.rlDealPhone).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.rlDealCompant).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.apply_btn).visibility = View.VISIBLE
        requireView().findViewById<EditText>(R.id.etDealName).isEnabled = true
        requireView().findViewById<EditText>(R.id.etDealName).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.etDealEmail).isEnabled = true
        requireView().findViewById<EditText>(R.id.etDealEmail).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.etDealPhone).isEnabled = true
        requireView().findViewById<EditText>(R.id.etDealPhone).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.etDealCompany).isEnabled = true
        requireView().findViewById<EditText>(R.id.etDealCompany).isFocusableInTouchMode = true


    }

    /**
     * Edit path: shows only the email and phone rows and prefills them from the first contact of
     * the first deal entry; dealInfo.data.data must hold at least one entry or the [0] access
     * throws.
     */
    private fun setDealData() {
        requireView().findViewById<ConstraintLayout>(R.id.rlEmail).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.rlDealPhone).visibility = View.VISIBLE
        requireView().findViewById<EditText>(R.id.etDealEmail).isEnabled = true
        requireView().findViewById<EditText>(R.id.etDealEmail).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.etDealPhone).isEnabled = true
        requireView().findViewById<EditText>(R.id.etDealPhone).isFocusableInTouchMode = true
        // Each level is checked before indexing, so an empty contact list, email list, phone list
        // or empty string leaves that field with whatever text the layout gave it.
        if (dealInfo.data.data[0].contactInfo.size > 0) {
            if (dealInfo.data.data[0].contactInfo[0].email.size > 0) {
                if (dealInfo.data.data[0].contactInfo[0].email[0].email.isNotEmpty()) {
                    requireView().findViewById<EditText>(R.id.etDealEmail)
                        .setText(dealInfo.data.data[0].contactInfo[0].email[0].email)
                }
            }
            if (dealInfo.data.data[0].contactInfo[0].phone.size > 0) {
                if (dealInfo.data.data[0].contactInfo[0].phone[0].phone.isNotEmpty()) {
                    requireView().findViewById<EditText>(R.id.etDealPhone)
                        .setText(dealInfo.data.data[0].contactInfo[0].phone[0].phone)
                }
            }

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the dialog is attached to any other host, so it
        // can only be shown from FuguChatActivity.
        fuguActivity = context as FuguChatActivity
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Builds contact_info as {"email":[{"email":…}],"phone":[{"phone":…}],"name":…}, tags as
     * [{"tag_name":"chat lead"}] and organization_data as {"name":company}, then adds them with
     * the deal name, creator, CRM type and assignment flag to the request.
     */
    private fun addDeal() {
        var contactInfo: JSONObject? = null
        var tags: JSONArray? = null
        var orgDataJsonObj: JSONObject? = null
        var dealDataJsonObj: JSONObject? = null
        try {
            contactInfo = JSONObject()
            val emailArray = JSONArray()
            val emailObject = JSONObject()
            emailObject.put(
                "email",
                if (requireView().findViewById<EditText>(R.id.etDealEmail).text.toString()
                        .isEmpty()
                ) "" else requireView().findViewById<EditText>(R.id.etDealEmail).text.toString()
            )
            emailArray.put(emailObject)
            val phoneArray = JSONArray()
            val phoneObject = JSONObject()
            phoneObject.put(
                "phone",
                if (requireView().findViewById<EditText>(R.id.etDealPhone).text.toString()
                        .isEmpty()
                ) "" else requireView().findViewById<EditText>(R.id.etDealPhone).text.toString()
            )
            phoneArray.put(phoneObject)

            contactInfo.put("email", emailArray)
            contactInfo.put("phone", phoneArray)
            contactInfo.put(
                "name",
                if (requireView().findViewById<EditText>(R.id.etDealName).text.toString()
                        .isEmpty()
                ) "" else requireView().findViewById<EditText>(R.id.etDealName).text.toString()
            )
            tags = JSONArray()
            val tagsObject = JSONObject()
            tagsObject.put("tag_name", "chat lead")
            tags.put(tagsObject)
            orgDataJsonObj = JSONObject()
            orgDataJsonObj.put(
                "name",
                if (requireView().findViewById<EditText>(R.id.etDealCompany).text.toString()
                        .isEmpty()
                ) "" else requireView().findViewById<EditText>(R.id.etDealCompany).text.toString()
            )
            dealDataJsonObj = JSONObject()
            dealDataJsonObj.put("message", "message")

        } catch (e: JSONException) {
            Log.e("JSONException of addDealToBulbul", e.message)
        }

        // Sent as 1 when the assign checkbox is ticked and 0 otherwise, rather than as a boolean.
        var assign_to_me: Int = 0

        if (requireView().findViewById<CheckBox>(R.id.assign_checkbox).isChecked()) {
            assign_to_me = 1
        }

        // A null access token is sent as an empty string; created_by and crm_type are read from
        // the same stored user data without that substitution.
        val commonParams = CommonParams.Builder()
            .add(
                "access_token",
                if (HippoApplication.getInstance().userData.accessToken == null) "" else HippoApplication.getInstance().userData.accessToken
            )
            .add("contact_info", contactInfo)
            .add("tags", tags)
            .add(
                "deal_name",
                if (requireView().findViewById<EditText>(R.id.etDealName).text.toString()
                        .isEmpty()
                ) "" else requireView().findViewById<EditText>(R.id.etDealName).text.toString()
            )
            .add("created_by", HippoApplication.getInstance().userData.fullName)
            .add("organization_data", orgDataJsonObj)

            .add(
                "crm_type",
                HippoApplication.getInstance().userData.businessProperty.crmIntegrationType
            )
            .add("assign_to_me", assign_to_me)

        // The request itself is made by the activity; this fragment only builds the parameters and
        // does not wait for or read a result.
        fuguActivity.pushDealToBulbul(commonParams)
    }


}
