/*
 * Event carrying an update type and an optional position; the one-argument constructor leaves
 * position at 0, which matches a real first position.
 */
package com.eltabex.eventbus;

public class UpdateEvent {
    public int type;
    public int position;

    public UpdateEvent(int type) {
        this.type = type;
    }

    public UpdateEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }
}
