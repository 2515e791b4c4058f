package com.eltabex.model.LoginResponse;

import com.google.gson.annotations.SerializedName;

/**
 * Settings of the agent's business. crm_integration_type 1 means deals are kept in the CRM;
 * p2p_enabled 1 turns on the P2P chats tab.
 */
public class BusinessProperty {
    /**
     * Null when absent, so compare it with equals: unboxing a null Integer throws
     * NullPointerException.
     */
    @SerializedName("crm_integration_type")
    private Integer crmIntegrationType;
    /**
     * Booleans read false when the key is absent.
     */
    @SerializedName("is_closing_reason_enabled")
    private boolean closingReasonEnabled;
    @SerializedName("is_channel_journey_enabled")
    private boolean channelJourneyEnabled;
    /**
     * Null when absent, so compare it with equals rather than unboxing it.
     */
    @SerializedName("p2p_enabled")
    private Integer p2pEnabled;
    @SerializedName("hide_all_chat_tab")
    private boolean hideAllChatTab;

    public Integer getCrmIntegrationType() {
        return crmIntegrationType;
    }

    public boolean isClosingReasonEnabled() {
        return closingReasonEnabled;
    }

    public boolean isChannelJourneyEnabled() {
        return channelJourneyEnabled;
    }

    public Integer getP2pEnabled() {
        return p2pEnabled;
    }

    /**
     * True when only admins see the All Chats tab.
     */
    public boolean hideAllChatTab() {
        return hideAllChatTab;
    }
}
