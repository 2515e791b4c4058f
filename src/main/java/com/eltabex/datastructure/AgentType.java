package com.eltabex.datastructure;

/**
 * Kinds of agent, as agent_type carries them; getOrdinal() is the wire value.
 */
public enum AgentType {
    ADMIN(1);

    /**
     * This is not Enum.ordinal(); the wire value comes only from getOrdinal().
     */
    private final int ordinal;

    AgentType(int ordinal) {
        this.ordinal = ordinal;
    }

    public int getOrdinal() {
        return ordinal;
    }
}
