package com.eltabex.retrofit;

/**
 * A failed call: the answer's status code (0 when no answer came) and a message that is never
 * null, the server's own message where it sent one.
 */
public class APIError {
    /**
     * The envelope's statusCode when the body had one, otherwise the HTTP code.
     */
    private final int statusCode;
    private final String message;

    public APIError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
