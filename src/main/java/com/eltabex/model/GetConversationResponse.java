/*
 * Gson fills data from the "data" key and its list from "conversation". Each element is built as a
 * Conversation, and both data and the list are null when their keys are missing.
 */
package com.eltabex.model;

import com.eltabex.retrofit.CommonResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of the conversation calls: a page of conversations under data.conversation.
 */
public class GetConversationResponse extends CommonResponse {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("conversation")
        private ArrayList<Conversation> conversation;

        public ArrayList<Conversation> getConversation() {
            return conversation;
        }
    }
}
