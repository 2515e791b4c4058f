package com.eltabex.model;

import com.eltabex.retrofit.CommonResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of uploadFile: where the uploaded file can now be fetched.
 */
public class FuguUploadImageResponse extends CommonResponse {
    /**
     * Null when the answer carries no data, so check it before calling getUrl.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
