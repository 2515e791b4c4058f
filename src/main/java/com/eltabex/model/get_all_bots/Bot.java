/*
 * Maps one bot record from JSON through Gson: its id, name, message text, typed content values,
 * plain string values, action id, active flag and selected button id. Gson fills the fields by
 * reflection, so most of them need only getters. Only the action id, the active flag and the
 * selected button id have setters, so only those can be changed after parsing.
 */
package com.eltabex.model.get_all_bots;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.eltabex.model.ContentValue;

import java.util.List;

public class Bot {

    @SerializedName("bot_id")
    @Expose
    private String botId;
    @SerializedName("bot_name")
    @Expose
    private String botName;
    /**
     * This is a primitive int, so an absent "message_type" key leaves it at 0 instead of null.
     */
    @SerializedName("message_type")
    @Expose
    private int messageType;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * This list stays null when its key is absent from the JSON, so callers should check it before
     * iterating. The "values" list behaves the same way.
     */
    @SerializedName("content_value")
    @Expose
    private List<ContentValue> contentValue = null;
    @SerializedName("values")
    @Expose
    private List<String> values = null;
    @SerializedName("action_id")
    @Expose
    private String actionId;
    @SerializedName("is_active")
    @Expose
    private Integer isActive;
    @SerializedName("selected_btn_id")
    @Expose
    private String selectedBtnId;

    public String getBotId() {
        return botId;
    }

    public String getBotName() {
        return botName;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMessage() {
        return message;
    }

    public List<ContentValue> getContentValue() {
        return contentValue;
    }

    public List<String> getValues() {
        return values;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }


    public String getSelectedBtnId() {
        return selectedBtnId;
    }

    public void setSelectedBtnId(String selectedBtnId) {
        this.selectedBtnId = selectedBtnId;
    }
}
