package com.eltabex.datastructure;

/**
 * Overlay a conversation row shows after a change (Conversation.overlay), also used as a result
 * code beside MessageMode's values. DEFAULT shows no overlay.
 */
public enum Overlay {
    DEFAULT(0), ASSIGNMENT(3);

    /**
     * This is not Enum.ordinal(): ASSIGNMENT has Java ordinal 1 but wire value 3.
     */
    private final int ordinal;

    Overlay(int ordinal) {
        this.ordinal = ordinal;
    }

    public int getOrdinal() {
        return ordinal;
    }
}
