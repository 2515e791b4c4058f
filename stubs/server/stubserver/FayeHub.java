/*
 * Stand-in for the backend's Faye push server (the real backend can't be had here): plain Bayeux
 * over a WebSocket, in the wire format of the app's client (stubs/lib/faye/FuguAgentFayeClient).
 * Every frame is a JSON array of messages. handshake gives a client id; each /meta/connect answer
 * is held for KEEP_ALIVE_SECONDS (or until the socket closes), since the client sends the next
 * connect as soon as one is answered; subscribe / unsubscribe answer with "subscription"; a publish
 * is answered, relayed as {"channel", "data"} to every subscriber of its channel (the publisher too,
 * if subscribed) and then handed to StubServer; disconnect forgets the client id.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class FayeHub {
    public static final long KEEP_ALIVE_SECONDS = 25;

    private final BiConsumer<String, JsonObject> onPublish;
    private final Map<WebSocket, Client> clients = new LinkedHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "faye-keep-alive");
        thread.setDaemon(true);
        return thread;
    });
    private int lastClientId;
    private final List<JsonObject> clientPublishes = new ArrayList<>();

    /** One socket: its client id once handshaken, its channels and its held connect answer. */
    private static final class Client {
        String id;
        final Set<String> channels = new HashSet<>();
        ScheduledFuture<?> heldConnect;
    }

    /** onPublish gets each client publish (channel, data object) after it has been relayed. */
    FayeHub(BiConsumer<String, JsonObject> onPublish) {
        this.onPublish = onPublish;
    }

    final WebSocketListener listener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (FayeHub.this) {
                clients.put(webSocket, new Client());
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            receive(webSocket, text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            forget(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            forget(webSocket);
        }
    };

    private void receive(WebSocket webSocket, String text) {
        List<Runnable> published = new ArrayList<>();
        synchronized (this) {
            Client client = clients.get(webSocket);
            JsonElement frame = JsonParser.parseString(text);
            if (client == null || !frame.isJsonArray()) {
                return;
            }
            for (JsonElement element : frame.getAsJsonArray()) {
                JsonObject message = element.getAsJsonObject();
                String channel = message.has("channel") ? message.get("channel").getAsString() : "";
                JsonObject reply = new JsonObject();
                reply.addProperty("channel", channel);
                reply.add("id", message.get("id"));
                reply.addProperty("successful", true);
                JsonElement clientId = message.get("clientId");
                JsonElement subscription = message.get("subscription");
                JsonElement data = message.get("data");
                if (!channel.equals("/meta/handshake")
                        && (client.id == null || !new JsonPrimitive(client.id).equals(clientId))) {
                    refuse(reply, "401::Unknown client");
                } else if (channel.equals("/meta/handshake")) {
                    client.id = "client-" + (++lastClientId);
                    reply.addProperty("clientId", client.id);
                    reply.addProperty("version", "1.0");
                } else if (channel.equals("/meta/connect")) {
                    cancelHeldConnect(client);
                    client.heldConnect = timer.schedule(() -> send(webSocket, reply), KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
                    continue;
                } else if (channel.equals("/meta/subscribe") || channel.equals("/meta/unsubscribe")) {
                    reply.add("subscription", subscription);
                    if (subscription == null || !subscription.getAsString().startsWith("/")) {
                        refuse(reply, "405::Invalid subscription");
                    } else if (channel.equals("/meta/subscribe")) {
                        client.channels.add(subscription.getAsString());
                    } else {
                        client.channels.remove(subscription.getAsString());
                    }
                } else if (channel.equals("/meta/disconnect")) {
                    cancelHeldConnect(client);
                    client.id = null;
                    client.channels.clear();
                } else if (channel.startsWith("/meta/") || !channel.startsWith("/") || data == null) {
                    refuse(reply, "400::Not a publish");
                } else {
                    publish(channel, data);
                    clientPublishes.add(message);
                    if (data.isJsonObject()) {
                        published.add(() -> onPublish.accept(channel, data.getAsJsonObject()));
                    }
                }
                send(webSocket, reply);
            }
        }
        // outside the hub's lock: StubServer takes its own lock and publishes again
        published.forEach(Runnable::run);
    }

    private static void refuse(JsonObject reply, String error) {
        reply.addProperty("successful", false);
        reply.addProperty("error", error);
    }

    private static void send(WebSocket webSocket, JsonObject message) {
        JsonArray frame = new JsonArray();
        frame.add(message);
        webSocket.send(frame.toString());
    }

    private static void cancelHeldConnect(Client client) {
        if (client.heldConnect != null) {
            client.heldConnect.cancel(false);
        }
    }

    private synchronized void forget(WebSocket webSocket) {
        Client client = clients.remove(webSocket);
        if (client != null) {
            cancelHeldConnect(client);
        }
    }

    /** Sends data on channel to every handshaken client subscribed to it (server-side publish). */
    public synchronized void publish(String channel, JsonElement data) {
        JsonObject message = new JsonObject();
        message.addProperty("channel", channel);
        message.add("data", data);
        for (Map.Entry<WebSocket, Client> entry : clients.entrySet()) {
            if (entry.getValue().id != null && entry.getValue().channels.contains(channel)) {
                send(entry.getKey(), message);
            }
        }
    }

    /** Each client publish relayed so far (the Bayeux message: "channel", "data", ...), oldest first. */
    public synchronized List<JsonObject> published() {
        return new ArrayList<>(clientPublishes);
    }

    /** Number of handshaken clients subscribed to channel. */
    public synchronized int subscriberCount(String channel) {
        return (int) clients.values().stream().filter(c -> c.id != null && c.channels.contains(channel)).count();
    }

    /** Number of open sockets that have handshaken. */
    public synchronized int clientCount() {
        return (int) clients.values().stream().filter(c -> c.id != null).count();
    }

    /** Closes every socket from the server side (1001), as a dropped server would; clients reconnect. */
    public synchronized void dropAll() {
        clients.forEach((webSocket, client) -> {
            cancelHeldConnect(client);
            webSocket.close(1001, "dropped by the server");
        });
        clients.clear();
    }

    synchronized void shutdown() {
        dropAll();
        timer.shutdownNow();
    }
}
