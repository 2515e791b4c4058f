package com.eltabex.model;

import com.eltabex.retrofit.CommonResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of addDeal: the id of the deal made for the conversation.
 */
public class AddDealResponse extends CommonResponse {
    /**
     * Gson leaves data null when the answer carries none, so check it before calling getDealId.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("deal_id")
        private String dealId;

        public String getDealId() {
            return dealId;
        }
    }
}
