/*
 * Event naming a fragment type and a data type, with an optional untyped payload; the two-argument
 * constructor leaves object null.
 */
package com.eltabex.eventbus;

public class FragmentEvent {
    public int fragmentType;
    public int dataType;
    public Object object;

    public FragmentEvent(int fragmentType, int dataType) {
        this.fragmentType = fragmentType;
        this.dataType = dataType;
    }

    public FragmentEvent(int fragmentType, int dataType, Object object) {
        this.fragmentType = fragmentType;
        this.dataType = dataType;
        this.object = object;
    }
}
