/*
 * Gson reads the "data" object, and inside it the "agents" array, with each element becoming an
 * Agents. If either key is missing, getData or getAgents returns null. Each agent's int fields
 * default to 0 when their keys are absent, and its strings to null.
 */
package com.eltabex.model;

import com.eltabex.retrofit.CommonResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of getAgents: the business's agents under data.agents.
 */
public class GetAgentsResponse extends CommonResponse {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("agents")
        private ArrayList<Agents> agents;

        public ArrayList<Agents> getAgents() {
            return agents;
        }

        /**
         * Replaces the whole list reference; the old list is not changed.
         */
        public void setAgents(ArrayList<Agents> agents) {
            this.agents = agents;
        }
    }

    /**
     * One agent; onlineStatus is AVAILABLE, AWAY or OFFLINE.
     */
    public static class Agents {
        @SerializedName("user_id")
        private int userId;
        @SerializedName("full_name")
        private String fullName;
        /**
         * status is a plain int here, separate from the onlineStatus text.
         */
        @SerializedName("status")
        private int status;
        @SerializedName("online_status")
        private String onlineStatus;
        @SerializedName("user_image")
        private String userImage;

        public int getUserId() {
            return userId;
        }

        public String getFullName() {
            return fullName;
        }

        public int getStatus() {
            return status;
        }

        public String getOnlineStatus() {
            return onlineStatus;
        }

        public String getUserImage() {
            return userImage;
        }
    }
}
