/*
 * Stand-in for the maker's faye module (not served): what FuguAgentFayeClient reports, always
 * on the main thread.
 */
package faye;

public interface FuguAgentFayeClientListener {
    /** The handshake succeeded. */
    void onConnectedServer(FuguAgentFayeClient client);

    /** disconnectServer() was called, or the server closed the socket. */
    void onDisconnectedServer(FuguAgentFayeClient client);

    /** A data message: data is the message's "data" as JSON text. */
    void onReceivedMessage(FuguAgentFayeClient client, String data, String channel);

    /** A /meta/connect answer (the keep-alive). */
    void onPongReceived();

    /** The socket failed; onNotConnected follows. */
    void onWebSocketError();

    /** An answer with "successful": false; channel is the subscription for (un)subscribe. */
    void onErrorReceived(FuguAgentFayeClient client, String error, String channel);

    void onNotConnected();
}
