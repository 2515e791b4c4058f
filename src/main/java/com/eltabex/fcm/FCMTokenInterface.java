package com.eltabex.fcm;

// Interface to listen fcm token refresh
public interface FCMTokenInterface {

    /**
     * Called with the refreshed push token; onFailure is the alternative outcome.
     */
    void onTokenReceived(String fcmToken);

    void onFailure();
}
