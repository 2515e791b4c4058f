/*
 * Stand-in for Stripe's Android SDK entry point (com.stripe.android.Stripe): the real SDK needs the
 * old support library and a network account, neither usable here. It never charges anything:
 * createToken answers unpaid (onError) unless a test has called setTestPaymentSucceeds(true).
 */
package com.stripe.android;

import android.content.Context;
import android.os.Handler;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {
    private static volatile boolean testPaymentSucceeds;

    private final Handler mainHandler;

    /** The publishable key is not used: no key makes a payment succeed. */
    public Stripe(Context context, String publishableKey) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Only for tests' own calls (nothing in the app calls it): true makes createToken pay, that is
     * call onSuccess with a fresh token for a valid card.
     */
    public static void setTestPaymentSucceeds(boolean succeeds) {
        testPaymentSucceeds = succeeds;
    }

    /** Answers on the main thread. */
    public void createToken(Card card, TokenCallback callback) {
        boolean valid = card.validateCard();
        boolean pays = testPaymentSucceeds;
        mainHandler.post(() -> {
            if (!valid) {
                callback.onError(new IllegalArgumentException("Your card's details are invalid."));
            } else if (!pays) {
                callback.onError(new IllegalStateException("Card payments are not available."));
            } else {
                // A random id; the SDK's token ids come from Stripe's servers instead.
                callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "")));
            }
        });
    }
}
