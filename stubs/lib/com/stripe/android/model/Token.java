/*
 * Stand-in for Stripe's com.stripe.android.model.Token (the SDK can't run here): the id of a
 * token made by the Stripe stand-in.
 */
package com.stripe.android.model;

public class Token {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
