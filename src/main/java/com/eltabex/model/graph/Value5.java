/*
 * Graph point holding a "timing" label, a Double "value" and an Integer count of open chats, which
 * is read from the camel-case key "totalOpenChat".
 */
package com.eltabex.model.graph;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Value5 {

    @SerializedName("timing")
    @Expose
    private String timing;
    @SerializedName("value")
    @Expose
    private Double value;
    /**
     * Unlike the snake-case keys used elsewhere in these models, this key is camel case, so the
     * JSON must match it exactly as written.
     */
    @SerializedName("totalOpenChat")
    @Expose
    private Integer totalOpenChat;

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

    public Integer getTotalOpenChat() {
        return totalOpenChat;
    }

    public void setTotalOpenChat(Integer totalOpenChat) {
        this.totalOpenChat = totalOpenChat;
    }

}
