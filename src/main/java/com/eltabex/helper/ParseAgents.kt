/*
 * Splits the agents in a GetAgentsResponse off the main thread into the signed-in user, available
 * agents and away or offline agents, then joins them into one ordered list for the callback on the
 * main thread. doInBackground fills the three bucket lists and appends them to the result list,
 * which onPostExecute passes on.
 */
package com.eltabex.helper

import android.os.AsyncTask

import com.eltabex.HippoApplication
import com.eltabex.callback.OnAgentParseCallback
import com.eltabex.model.GetAgentsResponse
import com.eltabex.model.GetAgentsResponse.Agents

class ParseAgents(var agentParseCallback: OnAgentParseCallback) : AsyncTask<GetAgentsResponse, Void, ArrayList<Agents>?>() {


    private val onlineOfflineAgents = ArrayList<Agents>()
    private val myAgents = ArrayList<Agents>()

    private val onlineAgents = ArrayList<Agents>()
    private val offlineAgents = ArrayList<Agents>()

    override fun doInBackground(vararg params: GetAgentsResponse?): ArrayList<Agents>? {
        try {
            val myId = HippoApplication.getInstance().userData.userId
            val response = params[0]

            val agents = response?.data?.agents

            // A null response, data or agent list throws here; the catch returns null, so the
            // callback does not fire and the agents kept from the last fetch stay.
            for (agent in agents!!) {

                // The signed-in user's own entry is kept whatever its status, e.g. [A AVAILABLE,
                // me, B OFFLINE, C AWAY] gives [me, A, B, C].
                if (myId == agent.userId) {
                    myAgents.add(agent)
                    continue
                }
                if (agent.onlineStatus == "AVAILABLE" && myId != agent.userId) {
                    onlineAgents.add(agent)
                    continue
                }
                // Any other status string matches no branch, so that agent is left out of the
                // result.
                if ((agent.onlineStatus == "AWAY" || agent.onlineStatus == "OFFLINE") && myId != agent.userId) {
                    offlineAgents.add(agent)
                    continue
                }
            }
            // Current user first, then online agents, then away/offline agents
            onlineOfflineAgents.addAll(myAgents)
            onlineOfflineAgents.addAll(onlineAgents)
            onlineOfflineAgents.addAll(offlineAgents)

        } catch (e: Exception) {
            return null
        }

        return onlineOfflineAgents
    }

    override fun onPostExecute(result: ArrayList<Agents>?) {
        super.onPostExecute(result)
        try {
            // Exceptions thrown inside the callback itself are also swallowed by this empty catch.
            agentParseCallback.onCallbackListener(result!!)
        } catch (e: Exception) {
        }

    }
}
