package com.eltabex.model.LoginResponse;

import com.eltabex.model.AnalyticsDatum;
import com.eltabex.model.payment.Properties;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The signed-in agent, kept in Paper under "user_data": ids, the access token every call sends,
 * the business and its settings, and the analytics pages the agent may open.
 */
public class UserData {
    /**
     * Boxed, so compare it with equals; it is null when the key is absent.
     */
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("en_user_id")
    private String enUserId;
    /**
     * Null when the key is absent.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("user_image")
    private String userImage;
    /**
     * Boxed; unboxing a null agentType throws NullPointerException.
     */
    @SerializedName("agent_type")
    private Integer agentType;
    @SerializedName("online_status")
    private String onlineStatus;
    /**
     * Boxed; unboxing a null businessId throws NullPointerException.
     */
    @SerializedName("business_id")
    private Integer businessId;
    @SerializedName("business_name")
    private String businessName;
    /**
     * Null when the key is absent, so check it before reading any setting.
     */
    @SerializedName("business_property")
    private BusinessProperty businessProperty;
    @SerializedName("expiry_info")
    private String expiryInfo;
    /**
     * Null when the key is absent, not an empty list.
     */
    @SerializedName("analytics_list_data")
    private ArrayList<AnalyticsDatum> analyticsListData;
    @SerializedName("properties")
    private Properties properties;

    public Integer getUserId() {
        return userId;
    }

    public String getEnUserId() {
        return enUserId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getFullName() {
        return fullName;
    }

    public String getUserImage() {
        return userImage;
    }

    public Integer getAgentType() {
        return agentType;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    /**
     * Changes only this object.
     */
    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public Integer getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public BusinessProperty getBusinessProperty() {
        return businessProperty;
    }

    /**
     * Set while the business's plan has run out; cleared once a plan is paid.
     */
    public String getExpiryInfo() {
        return expiryInfo;
    }

    public void setExpiryInfo(String expiryInfo) {
        this.expiryInfo = expiryInfo;
    }

    public ArrayList<AnalyticsDatum> getAnalyticsListData() {
        return analyticsListData;
    }

    /**
     * The business plan's properties: its trial and the cost of one agent.
     */
    public Properties getProperties() {
        return properties;
    }
}
