/*
 * Stand-in for the app's backend (the real REST API and Faye push server can't be had here): a
 * MockWebServer on loopback that does, for real, every endpoint of com.eltabex.retrofit.ApiInterface
 * (paths, bodies and answers as the app's models read and write them) and the Faye endpoint /faye
 * (FayeHub). State is kept in memory, seeded from /stubserver/seed.json; each answer is computed
 * from its request and that state. Every request carries the access token of one of the seeded
 * agents.
 * Push rule: when a message is stored on a conversation C (sendMessage, or a Faye publish of a chat
 * message, message_type 1 with a muid, on "/<C.channel_id>"), the message with channel_id added is
 * published on "/<C.channel_id>" (a Faye publish was already relayed there), and a summary
 * {notification_type 1, channel_id, muid, message, agent_id, last_sent_by_id,
 * last_sent_by_full_name, last_sent_by_user_type, date_time} on "/<en_user_id>" of every agent.
 * Call signalling (message_type 18) and other publishes are only relayed.
 * Start: StubServer.start(port) in a test (0 = a free port), or `main [port]`.
 */
package stubserver;

import com.eltabex.datastructure.ApiResponseFlags;
import com.eltabex.datastructure.MessageMode;
import com.eltabex.datastructure.UserType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

public class StubServer {
    private static final int OK = ApiResponseFlags.ACTION_COMPLETE.getOrdinal();
    /** Answers leave out transient fields (state the app doesn't get); the seed fills them in. */
    private static final Gson WIRE = new Gson();
    private static final Gson SEED = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final String[] SUMMARY_KEYS = {"channel_id", "message", "agent_id", "last_sent_by_id",
            "last_sent_by_full_name", "last_sent_by_user_type", "date_time"};

    /** An agent of the business. */
    public static class Agent {
        public int user_id;
        public String full_name;
        public int status = 1;
        public String online_status;
        public String user_image = "";
        public transient String en_user_id;
        public transient String access_token;
        public transient int agent_type;
        public transient boolean signed_in;
    }

    /** A chat; messages are JSON objects as published, each with channel_id. */
    public static class Conversation {
        public int channel_id;
        public int user_id;
        public int agent_id;
        public int status;
        public boolean chat_type;
        public String message;
        public int last_sent_by_id;
        public String last_sent_by_full_name;
        public int last_sent_by_user_type;
        public int is_bot_in_progress;
        public String date_time;
        public int unread_count;
        /** The CRM deal made from this chat (addDeal), if any; deal holds the form's fields. */
        public Integer deal_id;
        public transient JsonObject deal;
        public transient String closing_note;
        public transient Set<Integer> tag_ids = new HashSet<>();
        public List<Tag> tags;
        public transient List<JsonObject> messages = new ArrayList<>();
    }

    public static class Tag {
        public int tag_id;
        public String tag_name;
        public String color_code;
    }

    /** A saved payment plan (PlanData) with its lines (PaymentData objects). */
    public static class Plan {
        public int plan_id;
        public String plan_name;
        public String full_name;
        public int type;
        public int user_id;
        public String updated_at;
        public transient JsonArray plans = new JsonArray();
    }

    private static class State {
        JsonObject business;
        List<Agent> agents;
        Map<Integer, JsonObject> visitors;
        List<Tag> tags;
        List<Conversation> conversations;
        List<Plan> plans;
    }

    /** An error answer: HTTP status and statusCode code, with a message the app shows. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final FayeHub faye = new FayeHub(this::onFayePublish);
    private final State state = SEED.fromJson(seed(), State.class);
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final List<Map<String, String>> billing = new ArrayList<>();
    private final List<JsonObject> errorReports = new ArrayList<>();
    private volatile int refusal;
    private String url;

    /** The seed data file, as JSON (SignIn reads it too). */
    public static JsonObject seed() {
        try (Reader reader = new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/seed.json"),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private StubServer() {
        for (Conversation c : state.conversations) {
            for (JsonObject m : c.messages) {
                m.addProperty("channel_id", c.channel_id);
                showAsLast(c, m);
            }
        }
    }

    /** Starts a seeded server on the loopback address; port 0 picks a free one. */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        stub.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return stub.serve(request);
            }
        });
        stub.server.start(loopback, port);
        stub.url = "http://" + loopback.getHostAddress() + ":" + stub.server.getPort() + "/";
        return stub;
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server at " + stub.url() + " (Faye: " + stub.url() + "faye)");
        Thread.currentThread().join();
    }

    /** http://127.0.0.1:PORT/ (the value for the eltabex.server property). */
    public String url() {
        return url;
    }

    public void shutdown() {
        faye.shutdown();
        try {
            server.shutdown();
        } catch (IOException e) {
            // a connection still draining on a loaded machine: the port is closed all the same
        }
    }

    /**
     * 0: serve; -1: no network: drop every request's connection (REST, and the Faye socket's
     * upgrade); otherwise answer that HTTP error status (REST).
     */
    public void refuse(int httpStatus) {
        refusal = httpStatus;
    }

    // ---- what the server holds, for tests (live objects) ----

    public FayeHub faye() {
        return faye;
    }

    public JsonObject business() {
        return state.business;
    }

    public synchronized Agent agent(int userId) {
        return first(state.agents, a -> a.user_id == userId).orElse(null);
    }

    public synchronized Conversation conversation(int channelId) {
        return first(state.conversations, c -> c.channel_id == channelId).orElse(null);
    }

    /** Every conversation (a test may add some before the app asks). */
    public List<Conversation> conversations() {
        return state.conversations;
    }

    public JsonObject visitor(int userId) {
        return state.visitors.get(userId);
    }

    public List<Tag> tags() {
        return state.tags;
    }

    public List<Plan> plans() {
        return state.plans;
    }

    /** Each accepted startAgentPlan request's fields (without the access token). */
    public List<Map<String, String>> billing() {
        return billing;
    }

    /** Uploaded files by URL path (e.g. /files/1/log.txt). */
    public Map<String, byte[]> uploads() {
        return uploads;
    }

    /** The parsed error field of each sendError request. */
    public List<JsonObject> errorReports() {
        return errorReports;
    }

    // ---- requests ----

    private MockResponse serve(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/faye") && refusal != -1) {
            return new MockResponse().withWebSocketUpgrade(faye.listener);
        }
        synchronized (this) {
            if (request.getMethod().equals("GET") && uploads.containsKey(path)) {
                return new MockResponse().setBody(new Buffer().write(uploads.get(path)));
            }
        }
        if (refusal == -1) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        } else if (refusal != 0) {
            return answer(refusal, "The server refuses requests (HTTP " + refusal + ")", null);
        }
        try {
            return answer(OK, "Success", route(path, new Req(request)));
        } catch (Fail fail) {
            return answer(fail.code, fail.getMessage(), null);
        } catch (IOException | RuntimeException e) {
            return answer(500, "Server error: " + e, null);
        }
    }

    private static MockResponse answer(int code, String message, Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("statusCode", code);
        body.addProperty("message", message);
        if (data != null) {
            body.add("data", WIRE.toJsonTree(data));
        }
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private synchronized Object route(String path, Req r) {
        Agent me = me(r);
        switch (path) {
            case "/api/agent/getAgents":
                if (r.num("business_id") != state.business.get("business_id").getAsInt()) {
                    throw new Fail(400, "Unknown business_id " + r.get("business_id"));
                }
                return named("agents", state.agents);
            case "/api/agent/editInfo":
                String online = r.get("online_status");
                if (!online.equals("AVAILABLE") && !online.equals("AWAY")) {
                    throw new Fail(400, "online_status must be AVAILABLE or AWAY");
                }
                me.online_status = online;
                return null;
            case "/api/agent/assignAgent":
                Conversation assigned = conversation(r);
                Agent agent = first(state.agents, a -> a.user_id == r.num("user_id"))
                        .orElseThrow(() -> new Fail(400, "Unknown agent " + r.get("user_id")));
                if (agent.status != 1) {
                    throw new Fail(400, agent.full_name + " is not an active agent");
                }
                assigned.agent_id = agent.user_id;
                return null;
            case "/api/conversation/markConversation":
                Conversation marked = conversation(r);
                int status = r.num("status");
                if (status != MessageMode.OPEN_CHAT.getOrdinal() && status != MessageMode.CLOSED_CHAT.getOrdinal()) {
                    throw new Fail(400, "Unknown status " + status);
                }
                marked.status = status;
                if (r.fields.containsKey("activity_message")) {
                    marked.closing_note = r.fields.get("activity_message");
                }
                return null;
            case "/api/conversation/v2/getConversations":
                return named("conversation", conversations(me, r));
            case "/api/tags/getTags":
                return named("tags", state.tags);
            case "/api/tags/createTags":
                return named("tag", createTag(r.get("tag_name").trim(), r.get("color_code").trim()));
            case "/api/tags/assignTagsToChannel":
                setTags(conversation(r), Collections.singletonMap(r.num("tag_id"), r.num("status")));
                return null;
            case "/api/tags/v2/assignTagsToChannel":
                Map<Integer, Integer> changes = new LinkedHashMap<>();
                r.array("tagIds").forEach(t -> changes.put(t.getAsJsonObject().get("tag_id").getAsInt(),
                        t.getAsJsonObject().get("status").getAsInt()));
                setTags(conversation(r), changes);
                return null;
            case "/api/users/getUserDetails":
                return new ArrayList<>(Collections.singletonList(visitorOf(r)));
            case "/api/users/editUserDetails":
                JsonObject edited = visitorOf(r);
                edited.addProperty("email", r.get("email"));
                edited.addProperty("phone_number", r.get("phone_number"));
                return null;
            case "/api/deal/addDeal":
                return named("deal_id", addDeal(conversation(r), r));
            case "/api/billing/getPaymentLinks":
                Set<Integer> types = new HashSet<>();
                r.array("type_array").forEach(t -> types.add(t.getAsInt()));
                int planId = r.num("plan_id");
                if (planId != 0) {
                    plan(planId);
                }
                return state.plans.stream().filter(p -> (planId == 0 || p.plan_id == planId) && types.contains(p.type))
                        .collect(Collectors.toList());
            case "/api/billing/editPaymentLinks":
                editPlan(me, r);
                return state.plans;
            case "/api/billing/startAgentPlan":
                startAgentPlan(r);
                return null;
            case "/api/conversation/getMessages":
                return named("messages", messages(conversation(r), r));
            case "/api/conversation/sendMessage":
                store(conversation(r), object(r.get("data"), "data"), true);
                return null;
            case "/api/conversation/uploadFile":
                if (r.file == null) {
                    throw new Fail(400, "No file part");
                }
                HttpUrl fileUrl = HttpUrl.get(url).newBuilder()
                        .addPathSegment("files").addPathSegment(String.valueOf(uploads.size() + 1))
                        .addPathSegment(r.fileName).build();
                uploads.put(fileUrl.encodedPath(), r.file);
                return named("url", fileUrl.toString());
            case "/api/logs/sendError":
                errorReports.add(object(r.get("error"), "error"));
                return null;
            default:
                throw new Fail(404, "No endpoint " + path);
        }
    }

    /** The agent whose access token the request carries (and whose en_user_id, if it names one). */
    private Agent me(Req r) {
        String token = r.fields.get("access_token");
        Agent me = first(state.agents, a -> a.access_token.equals(token) && a.status == 1)
                .orElseThrow(() -> new Fail(401, "Session expired: the access token is not valid"));
        if (r.fields.containsKey("en_user_id") && !r.fields.get("en_user_id").equals(me.en_user_id)) {
            throw new Fail(401, "en_user_id does not belong to the access token");
        }
        return me;
    }

    private Conversation conversation(Req r) {
        int id = r.num("channel_id");
        return first(state.conversations, c -> c.channel_id == id)
                .orElseThrow(() -> new Fail(400, "Unknown channel_id " + id));
    }

    /** The visitor user_id of the conversation channel_id. */
    private JsonObject visitorOf(Req r) {
        Conversation chat = conversation(r);
        JsonObject visitor = state.visitors.get(r.num("user_id"));
        if (visitor == null || chat.user_id != r.num("user_id")) {
            throw new Fail(400, "Unknown visitor " + r.get("user_id") + " of channel " + chat.channel_id);
        }
        return visitor;
    }

    /** A new deal on c with the form's fields; it needs a name. Returns its id. */
    private int addDeal(Conversation c, Req r) {
        if (r.get("deal_name").trim().isEmpty()) {
            throw new Fail(400, "A deal needs a name");
        }
        JsonObject deal = new JsonObject();
        for (String key : new String[] {"deal_name", "created_by", "crm_type", "assign_to_me"}) {
            deal.addProperty(key, r.get(key));
        }
        deal.add("contact_info", object(r.get("contact_info"), "contact_info"));
        deal.add("organization_data", object(r.get("organization_data"), "organization_data"));
        deal.add("tags", JsonParser.parseString(r.get("tags")));
        c.deal = deal;
        c.deal_id = state.conversations.stream().filter(o -> o.deal_id != null).mapToInt(o -> o.deal_id).max().orElse(0) + 1;
        return c.deal_id;
    }

    private Plan plan(int id) {
        return first(state.plans, p -> p.plan_id == id).orElseThrow(() -> new Fail(400, "Unknown plan_id " + id));
    }

    /** Rows page_offset..row_count (1-based) of the chats the filters pick, newest first. */
    private List<Conversation> conversations(Agent me, Req r) {
        Set<Integer> statuses = ints(r.get("channel_status"));
        boolean all = Boolean.parseBoolean(r.get("fetch_all_chats"));
        int visitor = r.fields.containsKey("search_user_id") ? r.num("search_user_id") : 0;
        String p2p = r.fields.get("chat_type");
        Set<Integer> agents = r.fields.containsKey("agent_ids") ? ints(r.get("agent_ids")) : null;
        Instant from = r.date("start_date");
        Instant to = r.date("end_date");
        List<Conversation> rows = state.conversations.stream()
                .filter(c -> statuses.contains(c.status) && (all || c.agent_id == me.user_id)
                        && (visitor == 0 || c.user_id == visitor)
                        && (p2p == null || c.chat_type == Boolean.parseBoolean(p2p))
                        && (agents == null || agents.contains(c.agent_id))
                        && (from == null || !Instant.parse(c.date_time).isBefore(from))
                        && (to == null || !Instant.parse(c.date_time).isAfter(to)))
                .sorted(Comparator.comparing((Conversation c) -> Instant.parse(c.date_time)).reversed())
                .collect(Collectors.toList());
        rows.forEach(c -> c.tags = state.tags.stream().filter(t -> c.tag_ids.contains(t.tag_id)).collect(Collectors.toList()));
        int last = Math.min(r.num("row_count"), rows.size());
        return new ArrayList<>(rows.subList(Math.min(Math.max(r.num("page_offset"), 1) - 1, last), last));
    }

    /** Messages page_start..page_end (1-based, counted from the newest) of c, oldest first. */
    private static List<JsonObject> messages(Conversation c, Req r) {
        int size = c.messages.size();
        int from = Math.max(size - r.num("page_end"), 0);
        int to = Math.max(size - Math.max(r.num("page_start"), 1) + 1, from);
        return new ArrayList<>(c.messages.subList(from, to));
    }

    private Tag createTag(String name, String color) {
        if (name.isEmpty() || color.isEmpty()) {
            throw new Fail(400, "A tag needs a name and a colour");
        }
        Tag tag = new Tag();
        tag.tag_id = state.tags.stream().mapToInt(t -> t.tag_id).max().orElse(0) + 1;
        tag.tag_name = name;
        tag.color_code = color;
        state.tags.add(tag);
        return tag;
    }

    /** Applies tag id -> status (1 assign, 0 remove) once every change is known to be valid. */
    private void setTags(Conversation c, Map<Integer, Integer> changes) {
        changes.forEach((id, status) -> {
            first(state.tags, t -> t.tag_id == id).orElseThrow(() -> new Fail(400, "Unknown tag_id " + id));
            if (status != 0 && status != 1) {
                throw new Fail(400, "Tag status must be 1 or 0");
            }
        });
        changes.forEach((id, status) -> {
            if (status == 1) {
                c.tag_ids.add(id);
            } else {
                c.tag_ids.remove(id);
            }
        });
    }

    /** operation_type absent (and no plan_id): create; 1: update plan_id; 2: delete plan_id. */
    private void editPlan(Agent me, Req r) {
        String operation = r.fields.get("operation_type");
        if (operation == null && !r.fields.containsKey("plan_id")) {
            Plan plan = new Plan();
            plan.plan_id = state.plans.stream().mapToInt(p -> p.plan_id).max().orElse(0) + 1;
            plan.user_id = me.user_id;
            plan.full_name = me.full_name;
            plan.type = r.num("type");
            updatePlan(plan, r);
            state.plans.add(plan);
        } else if ("1".equals(operation)) {
            updatePlan(plan(r.num("plan_id")), r);
        } else if ("2".equals(operation)) {
            state.plans.remove(plan(r.num("plan_id")));
        } else {
            throw new Fail(400, "Unknown operation_type " + operation);
        }
    }

    private void updatePlan(Plan plan, Req r) {
        String name = r.fields.getOrDefault("plan_name", plan.plan_name);
        if (name == null || name.trim().isEmpty()) {
            throw new Fail(400, "A plan needs a name");
        }
        plan.plan_name = name.trim();
        if (r.json.has("plans")) {
            plan.plans = r.array("plans");
        }
        plan.updated_at = DATE.format(Instant.now());
    }

    private void startAgentPlan(Req r) {
        String token = r.fields.get("stripe_token");
        if (token == null || token.trim().isEmpty()) {
            throw new Fail(400, "A card is needed to start the plan");
        }
        int count = r.num("agent_count");
        if (count < 1) {
            throw new Fail(400, "agent_count must be at least 1");
        }
        Set<Integer> disabled = ints(r.get("to_be_disabled_agent_ids"));
        ints(r.get("to_be_revoked_invite_ids"));
        for (int id : disabled) {
            first(state.agents, a -> a.user_id == id).orElseThrow(() -> new Fail(400, "Unknown agent " + id));
        }
        state.agents.stream().filter(a -> disabled.contains(a.user_id)).forEach(a -> a.status = 0);
        Map<String, String> record = new LinkedHashMap<>(r.fields);
        record.remove("access_token");
        billing.add(record);
        state.business.addProperty("agent_count", count);
        state.business.add("expiry_info", JsonNull.INSTANCE);
    }

    // ---- messages and pushes ----

    /** A client's Faye publish, already relayed: a chat message on a conversation's channel is stored. */
    private synchronized void onFayePublish(String channel, JsonObject data) {
        if (!data.has("muid") || !data.has("message_type") || data.get("message_type").getAsInt() != 1) {
            return;
        }
        first(state.conversations, c -> channel.equals("/" + c.channel_id))
                .ifPresent(c -> store(c, data.deepCopy(), false));
    }

    /** Stores m on c (once per muid) and pushes it as the push rule says; echo: also on c's channel. */
    private void store(Conversation c, JsonObject m, boolean echo) {
        if (!m.has("muid")) {
            throw new Fail(400, "The message has no muid");
        }
        if (c.messages.stream().anyMatch(old -> old.get("muid").equals(m.get("muid")))) {
            return;
        }
        m.addProperty("channel_id", c.channel_id);
        if (!m.has("date_time")) {
            m.addProperty("date_time", DATE.format(Instant.now()));
        }
        c.messages.add(m);
        showAsLast(c, m);
        if (echo) {
            faye.publish("/" + c.channel_id, m);
        }
        JsonObject row = WIRE.toJsonTree(c).getAsJsonObject();
        JsonObject summary = new JsonObject();
        summary.addProperty("notification_type", 1);
        summary.add("muid", m.get("muid"));
        for (String key : SUMMARY_KEYS) {
            summary.add(key, row.get(key));
        }
        for (Agent agent : state.agents) {
            faye.publish("/" + agent.en_user_id, summary);
        }
    }

    private static void showAsLast(Conversation c, JsonObject m) {
        c.message = m.has("message") ? m.get("message").getAsString() : "";
        c.last_sent_by_id = m.has("user_id") ? m.get("user_id").getAsInt() : 0;
        c.last_sent_by_full_name = m.has("full_name") ? m.get("full_name").getAsString() : "";
        c.last_sent_by_user_type = m.has("user_type") ? m.get("user_type").getAsInt() : 0;
        c.date_time = m.get("date_time").getAsString();
        if (c.last_sent_by_user_type != UserType.AGENT.getOrdinal()) {
            c.unread_count++;
        }
    }

    // ---- helpers ----

    private static <T> Optional<T> first(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst();
    }

    private static JsonObject named(String key, Object value) {
        JsonObject object = new JsonObject();
        object.add(key, WIRE.toJsonTree(value));
        return object;
    }

    private static JsonObject object(String text, String what) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            throw new Fail(400, what + " is not a JSON object");
        }
    }

    /** A list such as "[1, 2]". */
    private static Set<Integer> ints(String text) {
        try {
            Set<Integer> values = new HashSet<>();
            JsonParser.parseString(text).getAsJsonArray().forEach(v -> values.add(v.getAsInt()));
            return values;
        } catch (RuntimeException e) {
            throw new Fail(400, text + " is not a list of numbers");
        }
    }

    /** The fields of a form, multipart or JSON body (JSON: the top-level values as text). */
    private static final class Req {
        private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
        private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
        final Map<String, String> fields = new HashMap<>();
        JsonObject json = new JsonObject();
        String fileName;
        byte[] file;

        Req(RecordedRequest request) throws IOException {
            String type = String.valueOf(request.getHeader("Content-Type"));
            if (type.startsWith("application/json")) {
                json = object(request.getBody().readUtf8(), "The body");
                json.entrySet().stream().filter(e -> e.getValue().isJsonPrimitive())
                        .forEach(e -> fields.put(e.getKey(), e.getValue().getAsString()));
            } else if (type.startsWith("multipart/")) {
                MultipartReader reader = new MultipartReader(request.getBody(), MediaType.get(type).parameter("boundary"));
                for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                    String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                    Matcher name = NAME.matcher(disposition);
                    Matcher fileName = FILE_NAME.matcher(disposition);
                    if (fileName.find()) {
                        this.fileName = fileName.group(1);
                        file = part.body().readByteArray();
                    } else if (name.find()) {
                        fields.put(name.group(1), part.body().readUtf8());
                    }
                }
            } else {
                for (String pair : request.getBody().readUtf8().split("&")) {
                    String[] nameValue = pair.split("=", 2);
                    if (nameValue.length == 2) {
                        fields.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
                    }
                }
            }
        }

        String get(String key) {
            String value = fields.get(key);
            if (value == null) {
                throw new Fail(400, "Missing " + key);
            }
            return value;
        }

        int num(String key) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, key + " is not a number");
            }
        }

        JsonArray array(String key) {
            if (!json.has(key) || !json.get(key).isJsonArray()) {
                throw new Fail(400, "Missing list " + key);
            }
            return json.getAsJsonArray(key);
        }

        /** An optional UTC date in the wire format. */
        Instant date(String key) {
            try {
                return fields.containsKey(key) ? Instant.parse(fields.get(key)) : null;
            } catch (DateTimeParseException e) {
                throw new Fail(400, key + " is not a date");
            }
        }
    }
}
