package com.eltabex.helper

import com.google.gson.Gson
import com.eltabex.HippoApplication
import com.eltabex.fragments.AgentParseCallback
import com.eltabex.model.GetAgentsResponse
import com.eltabex.model.GetAgentsResponse.Agents
import com.eltabex.retrofit.APIError
import com.eltabex.retrofit.CommonParams
import com.eltabex.retrofit.ResponseResolver
import com.eltabex.retrofit.RestClient
import com.eltabex.utils.filelogger.Logger

/**
 * The business's agents: fetched from the server, ordered by ParseAgents and kept by
 * AgentParseCallback in Paper ("agents") and in HippoApplication.
 */
class ConversationApiHelper {

    /**
     * The agents kept by the last fetch; empty before the first one.
     */
    fun getAgentData(): ArrayList<Agents> =
        HippoApplication.getInstance().agentsResponse?.data?.agents ?: ArrayList()

    /**
     * The agents arrive through AgentParseCallback; a failure is only logged, so the earlier
     * agents stay in use.
     */
    fun apiGetAgents() {
        val params = CommonParams.Builder()
                .add("access_token", HippoApplication.getInstance().userData.accessToken)
                .add("business_id", HippoApplication.getInstance().userData.businessId.toString())
                .build()
        Logger.apiRequest("/api/agent/getAgents", Gson().toJson(params.map))
        RestClient.getApiInterface().getAgents(params.map).enqueue(object : ResponseResolver<GetAgentsResponse>() {
            override fun success(getAgentsResponse: GetAgentsResponse) {
                // Only that the call succeeded is logged, not the body.
                Logger.apiResponse("/api/agent/getAgents", "")
                ParseAgents(AgentParseCallback(getAgentsResponse)).execute(getAgentsResponse)
            }

            override fun failure(error: APIError) {
                Logger.apiFailed("/api/agent/getAgents", error.message)
            }
        })
    }
}
