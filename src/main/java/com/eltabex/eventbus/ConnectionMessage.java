/*
 * Event object holding only an int type code in a public, mutable field.
 */
package com.eltabex.eventbus;

public class ConnectionMessage {

    public int type;

    public ConnectionMessage(int type) {
        this.type = type;
    }
}
