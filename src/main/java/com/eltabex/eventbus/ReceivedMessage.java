/*
 * Event wrapping a JSONObject with an int type code; the object is stored by reference.
 */
package com.eltabex.eventbus;

import org.json.JSONObject;

public class ReceivedMessage {

    public int type;
    public JSONObject object;

    public ReceivedMessage(int type, JSONObject object) {
        this.type = type;
        this.object = object;
    }
}
