package com.eltabex.model.graph;

import com.google.gson.annotations.SerializedName;

/**
 * One agent's row of the analytics table: chats now assigned, replied and closed, and the average
 * first response time in seconds.
 */
public class AgentsDatum {
    /**
     * Boxed Integers and Double: a value the answer leaves out stays null, so check before
     * unboxing or doing arithmetic.
     */
    @SerializedName("agent_name")
    private String agentName;
    @SerializedName("currently_assigned")
    private Integer currentlyAssigned;
    @SerializedName("currently_replied")
    private Integer currentlyReplied;
    @SerializedName("currently_closed")
    private Integer currentlyClosed;
    /**
     * Seconds, per the class comment.
     */
    @SerializedName("avg_first_response")
    private Double avgFirstResponse;

    public String getAgentName() {
        return agentName;
    }

    public Integer getCurrentlyAssigned() {
        return currentlyAssigned;
    }

    public Integer getCurrentlyReplied() {
        return currentlyReplied;
    }

    public Integer getCurrentlyClosed() {
        return currentlyClosed;
    }

    public Double getAvgFirstResponse() {
        return avgFirstResponse;
    }
}
