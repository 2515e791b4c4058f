package com.eltabex.callback;

import com.eltabex.model.payment.ActiveAgent;

import java.util.ArrayList;

/**
 * Told the whole agent list after a row's tick changed in it.
 */
public interface AgentTickListener {

    /**
     * Gets every agent, not only the changed one; recount ticks from it.
     */
    void agentTickChange(ArrayList<ActiveAgent> agents);
}
