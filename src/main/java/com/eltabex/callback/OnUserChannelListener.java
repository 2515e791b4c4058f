/*
 * Callbacks for one FuguAgentFayeClient's per-user traffic: connect and disconnect, incoming
 * message data tagged with a user id, pong replies, web-socket failures, and per-user error
 * strings.
 */
package com.eltabex.callback;

import faye.FuguAgentFayeClient;

public interface OnUserChannelListener extends BaseUIListener {

    void onConnectedServer(FuguAgentFayeClient client);

    void onDisconnectedServer(FuguAgentFayeClient client);

    void onReceivedMessage(FuguAgentFayeClient client, String userId, String newMessageData);

    void onPongReceived();

    void onWebSocketError();

    void onErrorReceived(FuguAgentFayeClient client, String userId, String error);
}
