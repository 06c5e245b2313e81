package com.synevik.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the chat SDK's server (it cannot be had here), started on 127.0.0.1 by the tests
 * and the start command. State is kept in memory and every answer is computed from the requests:
 * the REST calls of the SDK's ChatApi (application, devices, chats, messages, unread count, events,
 * ping) and the socket.io 2 (Engine.IO 3, websocket) events it subscribes to, on the paths
 * /socket.io and /service-socket.io. It knows one application: its organization, id and secret.
 */
public final class ChatServer {
    private static final Pattern PRODUCT = Pattern.compile("Bearer product=\"(-?\\d+)\" secret=\"([^\"]*)\"");
    private static final Pattern DEVICE = Pattern.compile("Bearer device=\"(-?\\d+)\" secret=\"([^\"]*)\"");

    private final String organization;
    private final int appId;
    private final String secret;
    private final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    private final AtomicInteger ids = new AtomicInteger(100);
    /** Device id to its session token and customer id. */
    private final Map<Integer, String[]> devices = new HashMap<>();
    /** Customer id to the customer as registered. */
    private final Map<Integer, JsonObject> customers = new HashMap<>();
    private final Map<Integer, JsonObject> chats = new HashMap<>();
    private final Map<Integer, List<JsonObject>> messages = new HashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    /** Uploaded files by their path under /files/. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    public ChatServer(String organization, int appId, String secret) {
        this.organization = organization;
        this.appId = appId;
        this.secret = secret;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (ChatServer.this) {
                    try {
                        return answer(request);
                    } catch (RuntimeException e) {
                        return json(400, error(String.valueOf(e.getMessage())));
                    }
                }
            }
        });
    }

    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The address the SDK's setting "synevik.server" points at. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public synchronized List<Integer> deviceIds() {
        return new ArrayList<>(devices.keySet());
    }

    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** The socket.io events the connected clients subscribed to. */
    public List<String> subscriptions() {
        List<String> all = new ArrayList<>();
        for (Client c : clients) all.addAll(c.subscribed);
        return all;
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String method = request.getMethod();
        if (path.startsWith("/socket.io") || path.startsWith("/service-socket.io")) {
            return new MockResponse().withWebSocketUpgrade(new Client());
        }
        if (path.startsWith("/files/") && files.containsKey(path)) {
            return new MockResponse().setBody(new okio.Buffer().write(files.get(path)));
        }
        String auth = request.getHeader("Authorization");
        if (path.startsWith("/api/v2/applications/") || (path.equals("/api/v2/devices") && method.equals("POST"))) {
            Matcher m = auth == null ? null : PRODUCT.matcher(auth);
            if (m == null || !m.matches() || Integer.parseInt(m.group(1)) != appId || !m.group(2).equals(secret)) {
                return json(401, error("wrong product or secret"));
            }
            if (path.startsWith("/api/v2/applications/")) return application(path.substring(21));
            return device(-1, body(request));
        }
        Matcher m = auth == null ? null : DEVICE.matcher(auth);
        String[] session = null;
        if (m != null && m.matches()) {
            session = devices.get(Integer.parseInt(m.group(1)));
            if (session != null && !session[0].equals(m.group(2))) session = null;
        }
        if (session == null) return json(401, error("no session"));
        int deviceId = Integer.parseInt(m.group(1));
        int customerId = Integer.parseInt(session[1]);
        String[] p = path.substring(1).split("/");
        if (path.equals("/api/v2/ping")) return json(200, "\"pong\"");
        if (p.length == 4 && p[1].equals("v2") && p[2].equals("devices") && method.equals("PATCH")) {
            return device(Integer.parseInt(p[3]), body(request));
        }
        if (p.length == 5 && p[2].equals("devices") && p[4].equals("logout")) {
            devices.remove(deviceId);
            return json(200, "{}");
        }
        if (p.length == 5 && p[2].equals("devices") && p[4].equals("events")) {
            for (JsonElement e : body(request).getAsJsonArray("data")) events.add(e.getAsJsonObject());
            return json(200, "{}");
        }
        if (path.equals("/new-api/customer/unread-chats")) {
            int unread = 0;
            for (JsonObject chat : chats.values()) {
                if (chat.get("customer").getAsJsonObject().get("id").getAsInt() == customerId
                        && chat.get("unreadMessagesCount").getAsInt() > 0) unread++;
            }
            return json(200, "{\"data\":{\"count\":" + unread + "}}");
        }
        if (path.equals("/new-api/customer/chat")) {
            if (method.equals("POST")) return json(200, data(createChat(customerId, body(request))));
            JsonArray list = new JsonArray();
            for (JsonObject chat : chats.values()) {
                if (chat.get("customer").getAsJsonObject().get("id").getAsInt() == customerId) list.add(chat);
            }
            JsonArray page = new JsonArray();
            int offset = intParam(request, "offset", 0);
            int limit = intParam(request, "limit", 100);
            for (int i = offset; i < list.size() && i < offset + limit; i++) page.add(list.get(i));
            return json(200, data(page));
        }
        if (p.length >= 4 && p[1].equals("customer") && p[2].equals("chat")) {
            JsonObject chat = chats.get(Integer.parseInt(p[3]));
            if (chat == null) return json(404, error("no such chat"));
            if (p.length == 4 && method.equals("GET")) return json(200, data(chat));
            if (p.length == 4 && method.equals("PUT")) {
                chat.add("rating", body(request).get("rating"));
                return json(200, "{}");
            }
            if (p.length == 5 && p[4].equals("read")) {
                chat.addProperty("unreadMessagesCount", 0);
                unreadCount(chat, customerId);
                return json(200, "{}");
            }
            if (p.length == 5 && p[4].equals("messages")) {
                if (method.equals("POST")) {
                    return json(200, data(addMessage(chat, body(request), customerId)));
                }
                // A page of the chat's messages, newest first: those before a time (ms), or by offset and limit.
                List<JsonObject> all = new ArrayList<>();
                String before = request.getRequestUrl().queryParameter("before");
                for (JsonObject message : messages.get(chat.get("id").getAsInt())) {
                    if (before == null || message.get("time").getAsLong() * 1000 < Long.parseLong(before)) all.add(0, message);
                }
                JsonArray page = new JsonArray();
                int offset = intParam(request, "offset", 0);
                int limit = intParam(request, "limit", all.size());
                for (int i = offset; i < all.size() && i < offset + limit; i++) page.add(all.get(i));
                return json(200, data(page));
            }
        }
        if (path.equals("/uploadcare") && method.equals("POST")) return json(200, upload(request));
        if (path.startsWith("/api/v2/auto-messages/") || path.startsWith("/api/v3/manual-messages/")) {
            return json(200, "{}");
        }
        return json(404, error("not found: " + method + " " + path));
    }

    private MockResponse application(String id) {
        if (Integer.parseInt(id) != appId) return json(404, error("no such application"));
        JsonObject attributes = new JsonObject();
        attributes.addProperty("chat_enabled", true);
        attributes.addProperty("hidden", false);
        attributes.addProperty("push_enabled", true);
        attributes.addProperty("name", organization);
        JsonObject app = new JsonObject();
        app.addProperty("id", appId);
        app.addProperty("type", "applications");
        app.add("attributes", attributes);
        JsonObject agent = new JsonObject();
        agent.addProperty("id", 1);
        agent.addProperty("name", organization + " support");
        agent.addProperty("online", true);
        agent.addProperty("verified", true);
        agent.addProperty("active", true);
        JsonObject agents = new JsonObject();
        agents.add("1", agent);
        JsonObject agentsData = new JsonObject();
        agentsData.add("data", agents);
        JsonObject response = data(app);
        response.add("included", new JsonArray());
        response.addProperty("is_team_online", true);
        response.add("agents", agentsData);
        return json(200, response);
    }

    /**
     * Registers a device (deviceId -1) or updates one: a customer with the same user_id is the same
     * customer, any other gets a new id; the device gets a new session token.
     */
    private MockResponse device(int deviceId, JsonObject body) {
        JsonObject customer = body.has("customer") && body.get("customer").isJsonObject()
                ? body.getAsJsonObject("customer").getAsJsonObject("attributes") : new JsonObject();
        Integer customerId = null;
        JsonElement userId = customer.get("user_id");
        for (Map.Entry<Integer, JsonObject> e : customers.entrySet()) {
            if (userId != null && !userId.isJsonNull() && userId.equals(e.getValue().get("user_id"))) customerId = e.getKey();
        }
        if (customerId == null && deviceId > 0 && devices.containsKey(deviceId)) customerId = Integer.parseInt(devices.get(deviceId)[1]);
        if (customerId == null) customerId = ids.incrementAndGet();
        if (deviceId <= 0) deviceId = ids.incrementAndGet();
        JsonObject stored = customer.deepCopy();
        stored.addProperty("id", customerId);
        if (!stored.has("blocked")) stored.addProperty("blocked", false);
        customers.put(customerId, stored);
        String token = UUID.randomUUID().toString();
        devices.put(deviceId, new String[]{token, String.valueOf(customerId)});
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        JsonObject device = new JsonObject();
        device.addProperty("count", deviceId);
        device.add("session", session);
        JsonObject included = new JsonObject();
        included.addProperty("type", "customers");
        included.addProperty("id", customerId);
        included.add("customer", stored);
        JsonArray includes = new JsonArray();
        includes.add(included);
        JsonObject response = new JsonObject();
        response.add("device", device);
        response.add("included", includes);
        return json(200, response);
    }

    /**
     * Keeps the file part of a multipart upload and answers as the upload service does: its id,
     * the file name as sent, its extension and size, and the URL it is served at.
     */
    private JsonObject upload(RecordedRequest request) {
        String contentType = String.valueOf(request.getHeader("Content-Type"));
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String body = request.getBody().readString(java.nio.charset.StandardCharsets.ISO_8859_1);
        Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(body);
        if (!name.find()) throw new IllegalArgumentException("no file part");
        int start = body.indexOf("\r\n\r\n", name.end()) + 4;
        byte[] content = body.substring(start, body.indexOf("\r\n" + boundary, start)).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        if (content.length == 0) throw new IllegalArgumentException("empty file");
        String fileName = name.group(1);
        String format = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase() : "";
        String id = UUID.randomUUID().toString();
        String filePath = "/files/" + id + "/" + fileName;
        files.put(filePath, content);
        JsonObject answer = new JsonObject();
        answer.addProperty("public_id", id);
        answer.addProperty("original_filename", fileName);
        answer.addProperty("format", format);
        answer.addProperty("resource_type", format.matches("png|jpe?g|gif|svg|webp") ? "image" : "raw");
        answer.addProperty("bytes", content.length);
        answer.addProperty("type", "upload");
        answer.addProperty("url", url() + filePath);
        answer.addProperty("secure_url", url() + filePath);
        return answer;
    }

    /** A chat of the customer (the SDK creates one with its first message), its messages added. */
    public synchronized JsonObject createChat(int customerId, JsonObject body) {
        int id = ids.incrementAndGet();
        JsonObject customer = new JsonObject();
        customer.addProperty("id", customerId);
        customer.add("name", customers.get(customerId).get("name"));
        JsonObject chat = new JsonObject();
        chat.addProperty("id", id);
        chat.addProperty("status", 1);
        chat.addProperty("createdAt", System.currentTimeMillis() / 1000);
        chat.addProperty("unreadMessagesCount", 0);
        chat.add("customer", customer);
        chats.put(id, chat);
        messages.put(id, new ArrayList<>());
        emit("chat[" + organization + "][" + customerId + "].added", chat);
        if (body.has("messages")) {
            for (JsonElement m : body.getAsJsonArray("messages")) addMessage(chat, m.getAsJsonObject(), customerId);
        }
        return chat;
    }

    private JsonObject addMessage(JsonObject chat, JsonObject sent, int customerId) {
        JsonObject message = sent.deepCopy();
        message.addProperty("id", ids.incrementAndGet());
        message.addProperty("chatId", chat.get("id").getAsInt());
        message.addProperty("time", System.currentTimeMillis() / 1000);
        message.addProperty("customer", customerId);
        // A file sent by its upload's id (cdn_name) gets the URL that upload is served at.
        JsonObject file = message.has("file") && message.get("file").isJsonObject() ? message.getAsJsonObject("file") : null;
        if (file != null && file.has("cdn_name")) {
            for (String path : files.keySet()) {
                if (path.startsWith("/files/" + file.get("cdn_name").getAsString() + "/")) file.addProperty("url", url() + path);
            }
        }
        messages.get(chat.get("id").getAsInt()).add(message);
        chat.add("lastMessage", message);
        chat.add("lastMessageAt", message.get("time"));
        emit("message[" + organization + "][" + customerId + "].added", message);
        return message;
    }

    /** The chat's messages as kept, oldest first. */
    public synchronized List<JsonObject> messages(int chatId) {
        return new ArrayList<>(messages.get(chatId));
    }

    public synchronized JsonObject chat(int chatId) {
        return chats.get(chatId).deepCopy();
    }

    /** An agent writes in a chat: the message is kept, unread for the customer, and sent to the customer's socket. */
    public synchronized JsonObject agentMessage(int chatId, int agentId, JsonObject message) {
        JsonObject chat = chats.get(chatId);
        message.addProperty("from", "agent");
        message.addProperty("agent", agentId);
        chat.addProperty("lastCommunicatedAgentId", agentId);
        int customerId = chat.getAsJsonObject("customer").get("id").getAsInt();
        JsonObject added = addMessage(chat, message, customerId);
        chat.addProperty("unreadMessagesCount", chat.get("unreadMessagesCount").getAsInt() + 1);
        unreadCount(chat, customerId);
        return added;
    }

    /** Tells the customer's socket how many of the chat's messages are unread. */
    private void unreadCount(JsonObject chat, int customerId) {
        JsonObject count = new JsonObject();
        count.addProperty("chat", chat.get("id").getAsInt());
        count.addProperty("count", chat.get("unreadMessagesCount").getAsInt());
        emit("chat[" + organization + "][" + customerId + "].unreadMessagesCount", count);
    }

    /** Sends a socket.io event to every client that subscribed to it. */
    public void emit(String event, JsonElement payload) {
        JsonArray packet = new JsonArray();
        packet.add(event);
        packet.add(payload);
        for (Client c : clients) {
            if (c.subscribed.contains(event)) c.socket.send("42" + packet);
        }
    }

    /** One socket.io client over Engine.IO 3 on a websocket. */
    private final class Client extends WebSocketListener {
        final List<String> subscribed = new CopyOnWriteArrayList<>();
        WebSocket socket;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            clients.add(this);
            webSocket.send("0{\"sid\":\"" + UUID.randomUUID() + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}");
            webSocket.send("40");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // A ping packet (2) gets a pong (3) with the same payload, as an Engine.IO 3 server
            // answers. Any other Engine.IO packet except a socket.io event is left unanswered
            // here, including a close packet (1), on which an Engine.IO server ends the session.
            if (text.startsWith("2")) {
                webSocket.send("3" + text.substring(1));
            } else if (text.startsWith("42")) {
                // Only event packets with no namespace and no ack id are read correctly. Socket.io
                // puts those between the 42 and the array, as in 42/chat,7[...], and here that
                // text would reach the JSON parser. A socket.io server reads them and, for an ack
                // id, sends an ack packet back.
                JsonArray packet = JsonParser.parseString(text.substring(2)).getAsJsonArray();
                String name = packet.get(0).getAsString();
                JsonObject body = packet.size() > 1 && packet.get(1).isJsonObject() ? packet.get(1).getAsJsonObject() : new JsonObject();
                if (name.equals("subscribe")) {
                    subscribed.add(body.get("event_id").getAsString());
                } else if (name.equals("message") && body.has("event_id")) {
                    emit(body.get("event_id").getAsString(), body.get("event_data"));
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            clients.remove(this);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            clients.remove(this);
        }
    }

    private JsonObject body(RecordedRequest request) {
        String text = request.getBody().readUtf8();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static int intParam(RecordedRequest request, String name, int fallback) {
        String value = request.getRequestUrl().queryParameter(name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    private static JsonObject data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static String error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o.toString();
    }

    private MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setBody(body instanceof String ? (String) body : gson.toJson(body));
    }
}
