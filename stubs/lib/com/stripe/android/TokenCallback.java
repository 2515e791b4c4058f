/*
 * Stand-in for Stripe's com.stripe.android.TokenCallback (the SDK can't run here): the answer of
 * Stripe.createToken.
 */
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
    void onSuccess(Token token);

    void onError(Exception error);
}
