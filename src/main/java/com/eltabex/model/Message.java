/*
 * Gson fills these fields through their SerializedName keys. A missing user_id leaves userId null,
 * while the int fields fall back to 0, so an absent is_message_expired reads as not expired. The
 * setters let local code update the index, send time, status, upload status and expired flag on a
 * message it holds.
 */
package com.eltabex.model;

import com.google.gson.annotations.SerializedName;

/**
 * One chat message, read by Gson from the message JSON the chat sends and receives.
 * is_message_expired 1 marks a message that failed to go out; date_time is its UTC send time.
 */
public class Message {
    @SerializedName("muid")
    private String muid;
    @SerializedName("message")
    private String message;
    @SerializedName("message_type")
    private int messageType;
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("is_message_expired")
    private int isMessageExpired;
    @SerializedName("message_index")
    private int messageIndex;
    /**
     * The send time stays the raw date_time string; setSentAtUtc replaces it as given, with no
     * parsing or checks.
     */
    @SerializedName("date_time")
    private String sentAtUtc;
    @SerializedName("message_status")
    private int messageStatus;
    /**
     * upload_status has only a setter here and is written under the same key it is read from.
     */
    @SerializedName("upload_status")
    private int uploadStatus;

    public String getMuid() {
        return muid;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageType() {
        return messageType;
    }

    public Integer getUserId() {
        return userId;
    }

    public int getIsMessageExpired() {
        return isMessageExpired;
    }

    /**
     * Setting 1 marks the message as failed to go out, and 0 clears that mark.
     */
    public void setIsMessageExpired(int isMessageExpired) {
        this.isMessageExpired = isMessageExpired;
    }

    public int getMessageIndex() {
        return messageIndex;
    }

    public void setMessageIndex(int messageIndex) {
        this.messageIndex = messageIndex;
    }

    public void setSentAtUtc(String sentAtUtc) {
        this.sentAtUtc = sentAtUtc;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
