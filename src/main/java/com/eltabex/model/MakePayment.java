/*
 * Groups an access token, a channel id, a list of PaymentData items and an is_message_only int
 * behind plain getters and setters, with no other behavior.
 */
package com.eltabex.model;

import java.util.ArrayList;

public class MakePayment {
    /**
     * The fields carry no annotations, so under Gson the JSON keys would be these snake_case
     * names. items starts null until setItems is called.
     */
    String access_token;
    Integer channel_id;
    ArrayList<PaymentData> items;
    int is_message_only;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public Integer getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(Integer channel_id) {
        this.channel_id = channel_id;
    }

    public ArrayList<PaymentData> getItems() {
        return items;
    }

    public void setItems(ArrayList<PaymentData> items) {
        this.items = items;
    }

    public int getIs_message_only() {
        return is_message_only;
    }

    public void setIs_message_only(int is_message_only) {
        this.is_message_only = is_message_only;
    }
}
