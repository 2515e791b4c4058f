package com.eltabex.model;

import com.eltabex.retrofit.CommonResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of getMessages: a page of one conversation's messages under data.messages, oldest first.
 */
public class GetMessageResponse extends CommonResponse {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Null when the key is absent. Absent int fields of each Message read 0.
         */
        @SerializedName("messages")
        private ArrayList<Message> messages;

        public ArrayList<Message> getMessages() {
            return messages;
        }
    }
}
