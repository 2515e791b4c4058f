/*
 * Holds one channel entry that Gson reads from or writes to JSON, pairing a numeric channel id
 * with a custom label string. Each field has a getter and a setter.
 */
package com.eltabex.model.conversation_search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Channel {

    /**
     * This is a boxed Integer, so a missing "channel_id" key leaves it null rather than zero.
     */
    @SerializedName("channel_id")
    @Expose
    private Integer channelId;
    @SerializedName("custom_label")
    @Expose
    private String customLabel;

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public String getCustomLabel() {
        return customLabel;
    }

    public void setCustomLabel(String customLabel) {
        this.customLabel = customLabel;
    }

}
