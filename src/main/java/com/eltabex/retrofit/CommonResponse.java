package com.eltabex.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope every answer of the server carries: the statusCode (ApiResponseFlags.ACTION_COMPLETE
 * on success) and a message to show on failure. Each response model extends it, so that
 * ResponseResolver can judge any answer.
 */
public class CommonResponse {
    /**
     * Boxed: when the answer lacks statusCode it is null, which ResponseResolver treats as
     * failure, reporting the HTTP code instead.
     */
    @SerializedName("statusCode")
    private Integer statusCode;
    @SerializedName("message")
    private String message;

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
