/*
 * Takes the parsed agent list, puts it into the GetAgentsResponse it was built with, and, when
 * that response's status marks completion, saves the response as "agents" in the Paper book named
 * by CommonData. It also hands the same object to the application as its agentsResponse, so the
 * saved copy and the in-memory copy start out identical.
 */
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
     * Stores the merged response only when statusCode equals ACTION_COMPLETE's ordinal; any
     * exception is printed and dropped.
     */
    override fun onCallbackListener(allAgents: ArrayList<Agents>) {
        try {
            // This assignment runs before the status check, so the given response carries the new
            // list even when nothing is stored.
            getAgentsResponse.data.agents = allAgents
            try {
                if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == getAgentsResponse.statusCode) {
                    // The old entry is removed before the new one is written under the same key.
                    Paper.book(CommonData.name).delete("agents")
                    Paper.book(CommonData.name)
                        .write("agents", getAgentsResponse)
                    // The application receives the same instance that was just written, not a
                    // fresh read from storage.
                    HippoApplication.getInstance().agentsResponse = getAgentsResponse
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
