package com.eltabex.datastructure;

/**
 * Sender kinds, as user_type carries them (a visitor is 1); getOrdinal() is the wire value.
 */
public enum UserType {
    AGENT(2);

    /**
     * This is not Enum.ordinal(): AGENT has Java ordinal 0 but wire value 2.
     */
    private final int ordinal;

    UserType(int ordinal) {
        this.ordinal = ordinal;
    }

    public int getOrdinal() {
        return ordinal;
    }
}
