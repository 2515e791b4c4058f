package com.eltabex.datastructure;

/**
 * Status codes of the server's answers; getOrdinal() is the wire value.
 */
public enum ApiResponseFlags {
    /** The statusCode of a successful answer. */
    ACTION_COMPLETE(200);

    /**
     * This is not Enum.ordinal(); compare statusCode with getOrdinal(), here 200.
     */
    private final int ordinal;

    ApiResponseFlags(int ordinal) {
        this.ordinal = ordinal;
    }

    public int getOrdinal() {
        return ordinal;
    }
}
