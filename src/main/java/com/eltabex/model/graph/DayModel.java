package com.eltabex.model.graph;

/**
 * A day choice of the analytics filter; status marks the chosen one.
 */
public class DayModel {
    /**
     * Plain public fields, set and read directly, with no getters or serialized names.
     */
    public String name;
    public boolean status;
    public int id;
}
