package com.eltabex.datastructure;

/**
 * State of a conversation, as channel_status and Conversation.status carry it; getOrdinal() is the
 * wire value.
 */
public enum MessageMode {
    OPEN_CHAT(1), CLOSED_CHAT(2);

    /**
     * This is not Enum.ordinal(): OPEN_CHAT has Java ordinal 0 but wire value 1.
     */
    private final int ordinal;

    MessageMode(int ordinal) {
        this.ordinal = ordinal;
    }

    public int getOrdinal() {
        return ordinal;
    }
}
