package com.eltabex.model.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An agent row of the payment screen. status 1 is an active agent and 4 an invited one; -100 and
 * -101 mark header rows. isChecked is whether the agent stays in the paid plan.
 */
public class ActiveAgent implements Serializable {
    /**
     * Boxed, so a missing status reads as null, and unboxing it to compare with 1, 4, -100 or -101
     * then throws.
     */
    @SerializedName("status")
    private Integer status;
    /**
     * setChecked is the only setter, so this is the one field the screen changes.
     */
    @SerializedName("is_checked")
    private boolean isChecked;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("email")
    private String email;
    @SerializedName("user_image")
    private String userImage;
    /**
     * Primitives, so a missing id reads as 0, not null.
     */
    @SerializedName("user_id")
    private int userId;
    @SerializedName("invite_id")
    private int inviteId;

    public Integer getStatus() {
        return status;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getUserImage() {
        return userImage;
    }

    public int getUserId() {
        return userId;
    }

    public int getInviteId() {
        return inviteId;
    }
}
