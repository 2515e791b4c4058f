package com.eltabex.fragments

import com.eltabex.HippoApplication
import com.eltabex.callback.OnAgentParseCallback
import com.eltabex.database.CommonData
import com.eltabex.datastructure.ApiResponseFlags
import com.eltabex.model.GetAgentsResponse
import com.eltabex.model.GetAgentsResponse.Agents
import io.paperdb.Paper

class AgentParseCallback(private val getAgentsResponse: GetAgentsResponse) :
    OnAgentParseCallback {
    /**
     * Stores the merged response only when statuscode equals ACTION_COMPLETE's ordinal; any
     * exception is printed and dropped.
     */
    override fun onCallbackListener(allAgents: java.util.ArrayList<Agents>) {
        try {
            val data = getAgentsResponse.data
            data.agents = allAgents
            try {
                if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == getAgentsResponse.statuscode) {
                    // Delete runs before write, so a failing write leaves no stored agents and the
                    // in-memory copy is not updated.
                    Paper.book(CommonData.name).delete("agents")
                    Paper.book(CommonData.name)
                        .write("agents", getAgentsResponse)
                    val instance = HippoApplication.getInstance()
                    instance.agentsResponse = getAgentsResponse
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
