/*
 * Gson model for plan properties: a "Trial" string and a per-agent cost held as a Double.
 */
package com.eltabex.model.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Properties {

    @SerializedName("Trial")
    @Expose
    private String trial;
    /**
     * The key "per_agent_cost" feeds a field named agentBased, so the getter and setter use that
     * name rather than the key's.
     */
    @SerializedName("per_agent_cost")
    @Expose
    private Double agentBased;

    public String getTrial() {
        return trial;
    }

    public void setTrial(String trial) {
        this.trial = trial;
    }

    public Double getAgentBased() {
        return agentBased;
    }

    public void setAgentBased(Double agentBased) {
        this.agentBased = agentBased;
    }

}
