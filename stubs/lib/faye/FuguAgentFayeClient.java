/*
 * Stand-in for the maker's faye client module (not served by any registry): a small Bayeux client
 * over an OkHttp WebSocket, with the members ConnectionManager calls.
 *
 * Wire format (the stub server's /faye endpoint matches it). The URL is used as given (the app
 * passes "<server>faye"), with http(s) turned into ws(s). Every frame, both ways, is a JSON array
 * of message objects. Each message the client sends has "channel" and "id" (a counter, as a
 * string), and "clientId" once the handshake has given one:
 *   on open:      /meta/handshake  "version":"1.0", "supportedConnectionTypes":["websocket"],
 *                                  "ext":{the meta message's ext}
 *   after a successful handshake answer, and again after each successful connect answer:
 *                 /meta/connect    "connectionType":"websocket"
 *   subscribe:    /meta/subscribe  "subscription":"/chan"    (unsubscribe: /meta/unsubscribe)
 *   publish:      "/chan"          "data":{...}
 *   disconnect:   /meta/disconnect, then the client closes the socket (1000).
 * It expects:
 *   answers:      {"channel":<the request's channel>, "successful":true|false, "clientId" (on the
 *                 handshake), "subscription" (on (un)subscribe), "error" (when false)}; the server
 *                 holds each /meta/connect answer for its keep-alive period, since the client
 *                 sends the next connect as soon as one is answered;
 *   data:         {"channel":"/chan", "data":{...}} (no "successful") on subscribed channels;
 *   a server-side close, or a failed socket, means disconnected.
 * Subscriptions asked before the handshake completes are sent once it does.
 */
package faye;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class FuguAgentFayeClient {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final String url;
    private final FuguAgentMetaMessage meta;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> pendingChannels = new LinkedHashSet<>();
    private volatile FuguAgentFayeClientListener listener;
    private WebSocket socket;
    private boolean opened;
    private String clientId;
    private int lastId;

    public FuguAgentFayeClient(String url, FuguAgentMetaMessage meta) {
        this.url = url;
        this.meta = meta;
    }

    public void setmManagerListener(FuguAgentFayeClientListener listener) {
        this.listener = listener;
    }

    /** Opens the socket (unless one is open or opening); the handshake follows on open. */
    public synchronized void connectServer() {
        if (socket == null) {
            Request request = new Request.Builder().url(url.replaceFirst("^http", "ws")).build();
            socket = HTTP.newWebSocket(request, new SocketListener());
        }
    }

    /** True once the handshake has succeeded on the current socket. */
    public synchronized boolean isConnectedServer() {
        return clientId != null;
    }

    public synchronized boolean isOpened() {
        return socket != null && opened;
    }

    public synchronized void subscribeChannel(String channel) {
        if (clientId == null) {
            pendingChannels.add(channel);
        } else {
            send("/meta/subscribe", "subscription", channel);
        }
    }

    public synchronized void unsubscribeChannel(String channel) {
        if (!pendingChannels.remove(channel)) {
            send("/meta/unsubscribe", "subscription", channel);
        }
    }

    public synchronized void publish(String channel, JSONObject data) {
        send(channel, "data", data);
    }

    /** Sends /meta/disconnect, closes the socket and reports onDisconnectedServer. */
    public void disconnectServer() {
        WebSocket closing;
        synchronized (this) {
            closing = socket;
            if (closing == null) {
                return;
            }
            send("/meta/disconnect");
            reset();
        }
        closing.close(1000, null);
        notifyListener(l -> l.onDisconnectedServer(this));
    }

    /** Sends one message (fields given as name, value pairs) on the open socket. */
    private void send(String channel, Object... fields) {
        if (socket == null) {
            return;
        }
        try {
            JSONObject message = new JSONObject().put("channel", channel).put("id", String.valueOf(++lastId));
            message.putOpt("clientId", clientId);
            for (int i = 0; i < fields.length; i += 2) {
                message.put((String) fields[i], fields[i + 1]);
            }
            socket.send(new JSONArray().put(message).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void reset() {
        socket = null;
        opened = false;
        clientId = null;
    }

    private void notifyListener(Consumer<FuguAgentFayeClientListener> call) {
        mainHandler.post(() -> {
            FuguAgentFayeClientListener current = listener;
            if (current != null) {
                call.accept(current);
            }
        });
    }

    /** Handles one server message; the caller holds the client's lock. */
    private void handle(JSONObject message) throws JSONException {
        String channel = message.optString("channel");
        if (!message.has("successful")) {
            String data = String.valueOf(message.opt("data"));
            notifyListener(l -> l.onReceivedMessage(this, data, channel));
        } else if (!message.getBoolean("successful")) {
            String error = message.optString("error");
            String at = message.optString("subscription", channel);
            notifyListener(l -> l.onErrorReceived(this, error, at));
        } else if (channel.equals("/meta/handshake")) {
            clientId = message.getString("clientId");
            send("/meta/connect", "connectionType", "websocket");
            for (String pending : pendingChannels) {
                send("/meta/subscribe", "subscription", pending);
            }
            pendingChannels.clear();
            notifyListener(l -> l.onConnectedServer(this));
        } else if (channel.equals("/meta/connect")) {
            send("/meta/connect", "connectionType", "websocket");
            notifyListener(FuguAgentFayeClientListener::onPongReceived);
        }
    }

    /** One per socket: events of a socket that is no longer the current one are ignored. */
    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (FuguAgentFayeClient.this) {
                if (webSocket != socket) {
                    return;
                }
                opened = true;
                try {
                    send("/meta/handshake", "version", "1.0",
                            "supportedConnectionTypes", new JSONArray().put("websocket"), "ext", meta.getExt());
                } catch (JSONException e) {
                    throw new IllegalStateException("ext is not a JSON object", e);
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (FuguAgentFayeClient.this) {
                if (webSocket != socket) {
                    return;
                }
                try {
                    JSONArray messages = new JSONArray(text);
                    for (int i = 0; i < messages.length(); i++) {
                        handle(messages.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    notifyListener(l -> l.onErrorReceived(FuguAgentFayeClient.this, e.getMessage(), null));
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            if (dropped(webSocket)) {
                notifyListener(l -> l.onDisconnectedServer(FuguAgentFayeClient.this));
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (dropped(webSocket)) {
                notifyListener(FuguAgentFayeClientListener::onWebSocketError);
                notifyListener(FuguAgentFayeClientListener::onNotConnected);
                // a failed socket is a lost connection: the manager's own retries go on
                notifyListener(l -> l.onDisconnectedServer(FuguAgentFayeClient.this));
            }
        }

        /** Forgets the socket if it is still the current one, telling whether it was. */
        private boolean dropped(WebSocket webSocket) {
            synchronized (FuguAgentFayeClient.this) {
                if (webSocket != socket) {
                    return false;
                }
                reset();
                return true;
            }
        }
    }
}
