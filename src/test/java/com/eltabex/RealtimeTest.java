package com.eltabex;

import android.view.View;

import com.eltabex.datastructure.UserType;
import com.eltabex.helper.ConnectionManager;

import faye.FuguAgentFayeClient;
import faye.FuguAgentFayeClientListener;
import faye.FuguAgentMetaMessage;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;

/** The agent's realtime connection to the Faye server. */
public class RealtimeTest extends AppHarness {
    private static final String AGENT = "/en-4f2a9c";

    @Test
    public void connectsRelaysAndSubscribesAgainAfterADrop() throws Exception {
        View home = launchHome().requireView();
        // Exactly one subscriber on the agent's channel: a second subscription from launching home
        // would keep this wait from ending.
        waitFor(() -> server.faye().subscriberCount(AGENT) == 1);
        // A separate Faye client, so the text published below reaches it only through the server.
        List<String> visitor = listen("/101");
        ConnectionManager.INSTANCE.subScribeChannel("/102"); // as an open chat screen does
        // Both subscriptions must reach the server before publishing, or the visitor could miss
        // the message.
        waitFor(() -> server.faye().subscriberCount("/101") == 1 && server.faye().subscriberCount("/102") == 1);

        ConnectionManager.INSTANCE.publish("/101", new JSONObject().put("muid", "rt-1").put("message_type", 1)
                .put("message", "Your refund is on its way").put("user_id", 4).put("user_type", UserType.AGENT.getOrdinal())
                .put("full_name", "Asha Rao"));
        waitFor(() -> visitor.toString().contains("Your refund is on its way"));
        // stored, the server sends its summary on the agent's channel, which updates the chat's row
        waitFor(() -> texts(home).contains("Your refund is on its way"));

        // /101 is not awaited again: the peer from listen() ignores disconnects and never
        // reconnects.
        server.faye().dropAll();
        waitFor(() -> server.faye().subscriberCount(AGENT) == 1 && server.faye().subscriberCount("/102") == 1);

        // unreachable for 8 s: the retry 5 s after the drop fails, the next ones go on
        server.refuse(-1);
        server.faye().dropAll();
        // 8 s outlasts the first retry at 5 s, so that retry surely meets the refusal.
        long back = System.currentTimeMillis() + 8000;
        waitFor(() -> System.currentTimeMillis() > back);
        server.refuse(0);
        waitFor(() -> server.faye().subscriberCount(AGENT) == 1 && server.faye().subscriberCount("/102") == 1);
    }

    /** Another client of the Faye server on channel (the visitor's, say): the data it receives. */
    private List<String> listen(String channel) {
        List<String> heard = new CopyOnWriteArrayList<>();
        FuguAgentFayeClient peer = new FuguAgentFayeClient(server.url() + "faye", new FuguAgentMetaMessage());
        peer.setmManagerListener((FuguAgentFayeClientListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {FuguAgentFayeClientListener.class}, (proxy, method, args) -> {
                    // args[1] is the data string: the client calls onReceivedMessage(client, data,
                    // channel).
                    if (method.getName().equals("onReceivedMessage")) {
                        heard.add((String) args[1]);
                    }
                    return null;
                }));
        peer.subscribeChannel(channel);
        peer.connectServer();
        return heard;
    }
}
