/*
 * Callbacks for call signalling received over Faye. Candidates, offers, answers, readiness,
 * hang-up, rejection and busy notices each arrive as the raw JSONObject, errors as a message
 * string, and connection with no data.
 */
package com.eltabex.hippocall;

import org.json.JSONObject;

public interface WebRTCFayeCallbacks {
    void onIceCandidateRecieved(JSONObject object);
    void onVideoOfferRecieved(JSONObject object);
    void onVideoAnswerRecieved(JSONObject object);
    void onVideoOfferScreenSharingRecieved(JSONObject object);
    void onReadyToConnectRecieved(JSONObject object);
    /**
     * isHungUpByUser is a boxed Boolean, so it may be null.
     */
    void onCallHungUp(JSONObject object,Boolean isHungUpByUser);
    void onCallRejected(JSONObject object);
    void onUserBusyRecieved(JSONObject object);
    void onErrorRecieved(String errorMsg);
    void onFayeConnected();
}
