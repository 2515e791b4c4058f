/*
 * Reads a card from a Stripe card widget, turns it into a Stripe token, and starts an agent plan
 * on the server with that token and the agent list passed in the arguments. onCreate reads the
 * agents, and onViewCreated wires the button. A click on the button checks the card, shows the
 * loading box and asks Stripe for a token, with this fragment as the callback. onSuccess passes
 * the token to uploadTokenToServer, while onError hides the loading box and shows a toast. The
 * upload counts the agents, builds two id lists and posts them. A success clears the expiry info,
 * saves the user data and closes the activity; a failure only hides the loading box.
 */
package com.eltabex.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.activities.PaymentViewActivity
import com.eltabex.model.payment.ActiveAgent
import com.eltabex.model.payment.PaymentModel
import com.eltabex.retrofit.APIError
import com.eltabex.retrofit.CommonParams
import com.eltabex.retrofit.ResponseResolver
import com.eltabex.retrofit.RestClient
import com.eltabex.utils.Log
import com.eltabex.utils.filelogger.Logger
import com.eltabex.utils.loadingBox.LoadingBox
import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.Card
import com.stripe.android.model.Token
import com.stripe.android.view.CardMultilineWidget
import java.util.Arrays

class AddCardFragment : Fragment(), TokenCallback {

    /**
     * Holds the card read on the latest button click.
     */
    var card: Card? = null
    var strip: Stripe? = null
    /**
     * Stays null when the arguments have no "agents" entry; the upload then sends an agent_count
     * of 0 and two empty lists.
     */
    var agents: ArrayList<ActiveAgent>? = null
    /**
     * Assigned only in setTitle. If the host activity is not a PaymentViewActivity, the cast
     * throws, the exception is swallowed, and this field stays uninitialised.
     */
    lateinit var pActivity :PaymentViewActivity

    override fun onSuccess(token: Token) {
        uploadTokenToServer(token)
        Log.v("TAG", "Token = " + Gson().toJson(token))
    }

    /**
     * Hides the loading box shown on click, because no server call follows a failed tokenisation.
     */
    override fun onError(error: Exception) {
        LoadingBox.hide()
        Toast.makeText(context, error.localizedMessage, Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            agents = it.getSerializable("agents") as ArrayList<ActiveAgent>?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e("TAG", "agents = " + Gson().toJson(agents))
        setTitle()
        // context!! throws if the fragment is detached; onViewCreated runs while it is attached.
        strip = Stripe(context!!, "YOUR_STRIPE_PUBLISHABLE_KEY")
        requireView().findViewById<Button>(R.id.btnCard).setOnClickListener {
            card = requireView().findViewById<CardMultilineWidget>(R.id.card_multiline_widget).card
            // Only a non-null card that passes validateCard shows the loading box and requests a
            // token. Otherwise the click does nothing.
            if (card != null && card!!.validateCard()!!) {
                LoadingBox.showOn(activity)
                strip?.createToken(card!!, this)
            }
        }
    }

    fun setTitle() {
        try
        {
            pActivity = activity as PaymentViewActivity
            pActivity.updateTitle("Payment")
        }
        catch (e:Exception)
        {}
    }

    fun uploadTokenToServer(token: Token) {
        // Counts every agent with status 4 or 1, whether checked or not; other statuses and null
        // statuses are ignored.
        var agentCount = 0
        var array_to_be_revoked = intArrayOf()
        var arr = intArrayOf()
        agents?.let {
            val disableList = ArrayList<Int>()
            val enableList = ArrayList<Int>()

            // status 4: pending invite, status 1: active agent; unchecked ones are revoked/disabled
            for (agent in it) {
                // For example, take four agents: status 4 unchecked with invite 9, status 1
                // checked, status 1 unchecked with user 5, and status 2. They give an agentCount
                // of 3, revoked invite ids [9] and disabled agent ids [5].
                if (agent.status != null && agent.status == 4) {
                    agentCount++
                    if (!agent.isChecked) {
                        enableList.add(agent.inviteId)
                    }
                } else if (agent.status != null && agent.status == 1) {
                    agentCount++
                    if (!agent.isChecked) {
                        disableList.add(agent.userId)
                    }
                }
            }
            if (enableList.size > 0) {
                // The ids are sorted ascending and then copied in that order, so [7, 3] becomes
                // the array [3, 7].
                enableList.sort()
                array_to_be_revoked = IntArray(enableList.size)
                var i = 0
                for (item in enableList) {
                    val k = i++
                    println(k)
                    array_to_be_revoked[k] = item
                }
            }

            if (disableList.size > 0) {
                disableList.sort()
                arr = IntArray(disableList.size)
                var i = 0
                for (item in disableList) {
                    val k = i++
                    println(k)
                    arr[k] = item
                }
            }
        }

        val paymentParams = CommonParams.Builder()
            .add("access_token", HippoApplication.getInstance().userData.accessToken)
            .add("stripe_token", token.id)
            .add("agent_count", agentCount)

        // Arrays.toString produces text such as "[3, 7]". An empty list is sent as the literal
        // "[]", so both keys are present in every request.
        if (arr.size > 0) {
            paymentParams.add("to_be_disabled_agent_ids", Arrays.toString(arr))
        } else {
            paymentParams.add("to_be_disabled_agent_ids", "[]")
        }

        if (array_to_be_revoked.size > 0) {
            paymentParams.add("to_be_revoked_invite_ids", Arrays.toString(array_to_be_revoked))
        } else {
            paymentParams.add("to_be_revoked_invite_ids", "[]")
        }

        val map = paymentParams.build()
        // the access and stripe tokens are kept out of the request log
        Logger.apiRequest("/api/billing/startAgentPlan", Gson().toJson(map.map.filterKeys { it != "access_token" && it != "stripe_token" }).toString())
        RestClient.getApiInterface().uploadCardToken(map.map)
            .enqueue(object : ResponseResolver<PaymentModel>(activity, false, true) {
                // The loading box is hidden first. The expiry info is then cleared and saved
                // before the activity finishes, so the saved user data no longer holds it.
                override fun success(t: PaymentModel?) {
                    Logger.apiResponse("/api/billing/startAgentPlan", "")
                    LoadingBox.hide()
                    val userData = HippoApplication.getInstance().userData
                    userData.expiryInfo = null
                    HippoApplication.getInstance().userData.expiryInfo = null
                    HippoApplication.getInstance().saveUserData(userData)
                    activity?.finish()
                }

                override fun failure(error: APIError) {
                    // Falls back to "Something went wrong" when the message is empty. The message
                    // is only logged here, and the user sees just the loading box disappear.
                    val errorMessage =
                        if (!TextUtils.isEmpty(error.message)) error.message else "Something went wrong"
                    Logger.apiFailed("/api/billing/startAgentPlan", errorMessage)
                    LoadingBox.hide()
                }

            })
    }

}
