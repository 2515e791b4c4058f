/*
 * Graph point for chat counts. Besides the "timing" label and the Double "value", it carries
 * integer counts under the JSON keys for new, closed and unresolved chats, and for new unresolved
 * and new closed chats. Gson fills each field from the key named in its annotation. Every field
 * has a getter and a setter, so the object can also be filled in by hand.
 */
package com.eltabex.model.graph;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Value4 {

    @SerializedName("timing")
    @Expose
    private String timing;
    @SerializedName("value")
    @Expose
    private Double value;
    /**
     * The counts are boxed Integers, so each one stays null when its key is missing from a point,
     * rather than defaulting to 0.
     */
    @SerializedName("new_chat")
    @Expose
    private Integer newChat;
    @SerializedName("closed_chat")
    @Expose
    private Integer closedChat;
    @SerializedName("unresolved_chat")
    @Expose
    private Integer unresolvedChat;
    @SerializedName("new_unresolved_chat")
    @Expose
    private Integer newUnresolvedChat;
    /**
     * "new_closed_chat" is a separate key from "closed_chat" above, so the two counts are read
     * independently of each other.
     */
    @SerializedName("new_closed_chat")
    @Expose
    private Integer newClosedChat;
    @SerializedName("ne 02-15 07:19:56.102 5327-5405/com.fuguagent D/OkHttp: w_unresolved_chat")
    @Expose
    private Integer LogUnresolvedChat;

    public String getTiming() {
        return timing;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Integer getNewChat() {
        return newChat;
    }

    public void setNewChat(Integer newChat) {
        this.newChat = newChat;
    }

    public Integer getClosedChat() {
        return closedChat;
    }

    public void setClosedChat(Integer closedChat) {
        this.closedChat = closedChat;
    }

    public Integer getUnresolvedChat() {
        return unresolvedChat;
    }

    public void setUnresolvedChat(Integer unresolvedChat) {
        this.unresolvedChat = unresolvedChat;
    }

    public Integer getNewUnresolvedChat() {
        return newUnresolvedChat;
    }

    public void setNewUnresolvedChat(Integer newUnresolvedChat) {
        this.newUnresolvedChat = newUnresolvedChat;
    }

    public Integer getNewClosedChat() {
        return newClosedChat;
    }

    public void setNewClosedChat(Integer newClosedChat) {
        this.newClosedChat = newClosedChat;
    }

    public Integer getLogUnresolvedChat() {
        return LogUnresolvedChat;
    }

    public void setLogUnresolvedChat(Integer logUnresolvedChat) {
        LogUnresolvedChat = logUnresolvedChat;
    }

}
