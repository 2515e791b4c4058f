/*
 * Gson fills these fields from the server's keys. A key that is missing leaves a boxed field
 * (channelId, userId, agentId, status, chatType) null and an int field 0. The transient fields are
 * skipped by both Gson and Java serialization, so a copy passed as Serializable arrives with
 * endTime null, overlay 0 and userOnline false. Equality and hashing rest only on channelId, which
 * is why a bare Conversation(channelId) can stand for a row in list and set lookups.
 */
package com.eltabex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * One chat in the conversation lists, as the server sends it (the same keys as a channel push).
 * Two conversations are equal when their channel ids are, so Conversation(channelId) finds a row.
 * endTime, overlay and userOnline are screen state only, never on the wire.
 */
public class Conversation implements Serializable {
    @SerializedName("channel_id")
    private Integer channelId;
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("agent_id")
    private Integer agentId;
    @SerializedName("status")
    private Integer status;
    @SerializedName("chat_type")
    private Boolean chatType;
    @SerializedName("message")
    private String message;
    @SerializedName("last_sent_by_id")
    private int last_sent_by_id;
    @SerializedName("last_sent_by_full_name")
    private String last_sent_by_full_name;
    @SerializedName("last_sent_by_user_type")
    private int last_sent_by_user_type;
    /**
     * The server's is_bot_in_progress flag lands here as an int, 0 when absent.
     */
    @SerializedName("is_bot_in_progress")
    private int botEnabled;
    /**
     * date_time is kept as the raw string the server sends and is not parsed here.
     */
    @SerializedName("date_time")
    private String lastUpdatedAt;
    @SerializedName("unread_count")
    private int unreadCount;
    @SerializedName("inride_text")
    private String inRideText;
    /**
     * The estimate is a count of seconds, 0 when the key is missing.
     */
    @SerializedName("estimated_inride_secs")
    private int inRideTime;
    @SerializedName("deal_id")
    private String dealId;
    /**
     * Each element is parsed as a TagData. The list is null when the key is absent.
     */
    @SerializedName("tags")
    private ArrayList<TagData> tags;

    private transient String endTime;
    private transient int overlay;
    public transient boolean userOnline;

    /**
     * Gson uses this no-arg constructor, so any field missing from the JSON keeps its Java
     * default.
     */
    public Conversation() {
    }

    /**
     * Builds a key-only instance: every other field stays null or 0, and it serves only to compare
     * through equals.
     */
    public Conversation(Integer channelId) {
        this.channelId = channelId;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getAgentId() {
        return agentId;
    }

    public void setAgentId(Integer agentId) {
        this.agentId = agentId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getChatType() {
        return chatType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getLast_sent_by_id() {
        return last_sent_by_id;
    }

    public void setLast_sent_by_id(int last_sent_by_id) {
        this.last_sent_by_id = last_sent_by_id;
    }

    public String getLast_sent_by_full_name() {
        return last_sent_by_full_name;
    }

    public void setLast_sent_by_full_name(String last_sent_by_full_name) {
        this.last_sent_by_full_name = last_sent_by_full_name;
    }

    public int getLast_sent_by_user_type() {
        return last_sent_by_user_type;
    }

    public void setLast_sent_by_user_type(int last_sent_by_user_type) {
        this.last_sent_by_user_type = last_sent_by_user_type;
    }

    public int getBotEnabled() {
        return botEnabled;
    }

    public void setBotEnabled(int botEnabled) {
        this.botEnabled = botEnabled;
    }

    public String getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public void setLastUpdatedAt(String lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getInRideText() {
        return inRideText;
    }

    public void setInRideText(String inRideText) {
        this.inRideText = inRideText;
    }

    public int getInRideTime() {
        return inRideTime;
    }

    public void setInRideTime(int inRideTime) {
        this.inRideTime = inRideTime;
    }

    public String getDealId() {
        return dealId;
    }

    /**
     * Returns the list itself, not a copy, so changes to it show in this conversation.
     */
    public ArrayList<TagData> getTags() {
        return tags;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getOverlay() {
        return overlay;
    }

    public void setOverlay(int overlay) {
        this.overlay = overlay;
    }

    public boolean isUserOnline() {
        return userOnline;
    }

    public void setUserOnline(boolean userOnline) {
        this.userOnline = userOnline;
    }

    /**
     * Equality ignores every field but channelId. Two conversations that both have a null
     * channelId count as equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Conversation && Objects.equals(channelId, ((Conversation) o).channelId);
    }

    /**
     * Hashes only channelId, giving 0 when it is null, so it agrees with equals for HashSet and
     * HashMap use.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(channelId);
    }
}
