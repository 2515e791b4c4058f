/*
 * Builds the parameter object for a message-fetch request, which Gson turns into JSON using the
 * @SerializedName keys. The constructor fills the access token, channel id, user id and start
 * page. The page end, secret key and app and device fields are set afterwards through setters, and
 * any left unset stay null.
 */
package com.eltabex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FuguGetMessageParams {
    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("channel_id")
    @Expose
    private Integer channelId;
    /**
     * The userId field is sent under the key "en_user_id".
     */
    @SerializedName("en_user_id")
    @Expose
    private String userId;
    @SerializedName("page_start")
    @Expose
    private Integer pageStart;
    @SerializedName("page_end")
    @Expose
    private Integer pageEnd;
    @SerializedName("reference_secret_key")
    @Expose
    private String referenceSecretKey;
    /**
     * The field app_source_type is sent under "source_type", not under its own name.
     */
    @SerializedName("source_type")
    @Expose
    private String app_source_type;
    @SerializedName("app_version")
    @Expose
    private String app_version;
    @SerializedName("device_type")
    @Expose
    private String device_type;
    @SerializedName("device_details")
    @Expose
    private String device_details;
    @SerializedName("device_id")
    @Expose
    private String device_id;

    public String getReferenceSecretKey() {
        return referenceSecretKey;
    }

    public void setReferenceSecretKey(String referenceSecretKey) {
        this.referenceSecretKey = referenceSecretKey;
    }

    /**
     * Boxed Integer parameters accept null, and by default Gson leaves null fields out of the JSON
     * instead of writing them.
     */
    public FuguGetMessageParams(String accessToken, Integer channelId, String userId, Integer pageStart) {
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.userId = userId;
        this.pageStart = pageStart;
    }

    /**
     * The argument named size is stored as the page end.
     */
    public void setPageEnd(Integer size) {
        this.pageEnd = size;
    }

    public void setAppSourceType(String app_source_type) {
        this.app_source_type = app_source_type;
    }

    public void setAppVersion(String app_version) {
        this.app_version = app_version;
    }

    public void setDeviceType(String device_type) {
        this.device_type = device_type;
    }

    public void setDeviceDetails(String device_details) {
        this.device_details = device_details;
    }

    public void setDeviceId(String device_id) {
        this.device_id = device_id;
    }
}
