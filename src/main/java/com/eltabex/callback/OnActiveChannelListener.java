/*
 * Callbacks for one FuguAgentFayeClient's channel traffic: connect and disconnect, incoming
 * messages tagged with a channel id, pong replies, web-socket failures, and per-channel error
 * strings.
 */
package com.eltabex.callback;

import faye.FuguAgentFayeClient;

public interface OnActiveChannelListener extends BaseUIListener {

    void onConnectedServer(FuguAgentFayeClient client);

    void onDisconnectedServer(FuguAgentFayeClient client);

    void onReceivedMessage(FuguAgentFayeClient client, String fuguChannelId, String newMessage);

    void onPongReceived();

    void onWebSocketError();

    void onErrorReceived(FuguAgentFayeClient client, String fuguChannelId, String error);
}
