/*
 * Top-level Gson model for an analytics reply. It holds a numeric flag and a message, several
 * lists of graph points, a stats list, a totals object, agent table data and an hour-wise grid.
 * Each field is bound to the JSON key named in its annotation. Every field has a getter and a
 * setter, so the object can be built either by parsing or by hand. Any field whose key is missing
 * from the reply keeps null, and that includes the lists.
 */
package com.eltabex.model.graph;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnalyticsResponse {

    /**
     * This is boxed, so a reply without "flag" yields null. Unboxing that null into an int, for
     * example in a comparison, throws a NullPointerException.
     */
    @SerializedName("flag")
    @Expose
    private Integer flag;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("firstGraph")
    @Expose
    private List<FirstGraph> firstGraph = null;
    @SerializedName("secondGraph")
    @Expose
    private List<SecondGraph> secondGraph = null;
    @SerializedName("newDataGraph")
    @Expose
    private List<NewDataGraph> newDataGraph = null;
    @SerializedName("stats")
    @Expose
    private List<Stat> stats = null;
    @SerializedName("total")
    @Expose
    private  Total total;
    @SerializedName("thirdGraph")
    @Expose
    private List<ThirdGraph> thirdGraph = null;
    @SerializedName("agentTableData")
    @Expose
    private AgentTableData agentTableData;
    /**
     * This is a list of lists. The outer JSON array holds inner arrays, and Gson turns each inner
     * array into its own list of HourWiseGraph items. For example, [[a,b],[c]] gives two inner
     * lists, of sizes 2 and 1.
     */
    @SerializedName("hourWiseGraph")
    @Expose
    private List<List<HourWiseGraph>> hourWiseGraph = null;

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<FirstGraph> getFirstGraph() {
        return firstGraph;
    }

    public void setFirstGraph(List<FirstGraph> firstGraph) {
        this.firstGraph = firstGraph;
    }

    public List<SecondGraph> getSecondGraph() {
        return secondGraph;
    }

    public void setSecondGraph(List<SecondGraph> secondGraph) {
        this.secondGraph = secondGraph;
    }

    public List<NewDataGraph> getNewDataGraph() {
        return newDataGraph;
    }

    public void setNewDataGraph(List<NewDataGraph> newDataGraph) {
        this.newDataGraph = newDataGraph;
    }

    public List<Stat> getStats() {
        return stats;
    }

    public void setStats(List<Stat> stats) {
        this.stats = stats;
    }

    public Total getTotal() {
        return total;
    }

    public void setTotal(Total total) {
        this.total = total;
    }

    public List<ThirdGraph> getThirdGraph() {
        return thirdGraph;
    }

    public void setThirdGraph(List<ThirdGraph> thirdGraph) {
        this.thirdGraph = thirdGraph;
    }

    public AgentTableData getAgentTableData() {
        return agentTableData;
    }

    public void setAgentTableData(AgentTableData agentTableData) {
        this.agentTableData = agentTableData;
    }

    public List<List<HourWiseGraph>> getHourWiseGraph() {
        return hourWiseGraph;
    }

    public void setHourWiseGraph(List<List<HourWiseGraph>> hourWiseGraph) {
        this.hourWiseGraph = hourWiseGraph;
    }

}
