package com.eltabex.callback;

import com.eltabex.model.GetAgentsResponse.Agents;

import java.util.ArrayList;

/**
 * Receives the agents sorted by ParseAgents: the user first, then online, then away or offline.
 */
public interface OnAgentParseCallback {

    /**
     * The list arrives already sorted; keep its order when showing it.
     */
    void onCallbackListener(ArrayList<Agents> agents);
}
