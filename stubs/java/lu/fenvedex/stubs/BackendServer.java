package lu.fenvedex.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import lu.fenvedex.wiges.app.api.queue.ApiSyncRequestCall;
import lu.fenvedex.wisol.api.ServiceGenerator;
import okhttp3.Credentials;

/**
 * Stand-in for the WISOL backend that the app syncs with, written from the app's calls. It serves
 * the JSON tables of stubs/data on the loopback interface: the paged search views, the remote
 * settings, stock, price check, the documents to import, and the sync relay that stores uploaded
 * orders once per uuid. Every request must carry the credentials and keys it was started with.
 */
public class BackendServer {

    private static final String ORDERS_URN = "/module/orderproposal/api/syncOrders";

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final List<JsonObject> receivedOrders = new ArrayList<>();
    private final Map<String, JsonObject> syncAnswers = new HashMap<>();
    private final Map<String, JsonObject> syncRequests = new HashMap<>();
    private final String authorization;
    private final String appKey;
    private HttpServer server;

    /** appKey null accepts any app key; a device key must always be present. */
    public BackendServer(File dataDir, String username, String password, String appKey) throws IOException {
        for (String name : new String[]{"client", "article", "article_packaging", "article_price", "sale", "ole_article", "remote_setting", "stock", "document"}) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(Files.readString(new File(dataDir, name + ".json").toPath())).getAsJsonArray()) {
                rows.add(e.getAsJsonObject());
            }
            tables.put(name, rows);
        }
        this.authorization = Credentials.basic(username, password);
        this.appKey = appKey;
    }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value of the app's SERVER_ADDRESS setting for this server. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.get(name);
    }

    public synchronized List<JsonObject> getReceivedOrders() {
        return new ArrayList<>(receivedOrders);
    }

    /** The relayed requests by uuid, as the app sent them. */
    public synchronized Map<String, JsonObject> getSyncRequests() {
        return new HashMap<>(syncRequests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object[] answer;
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                || (appKey != null && !appKey.equals(exchange.getRequestHeaders().getFirst(ServiceGenerator.HEADER_APP_KEY)))
                || isEmpty(exchange.getRequestHeaders().getFirst(ServiceGenerator.HEADER_DEVICE_KEY))) {
            answer = error(401, "unauthorized");
        } else {
            synchronized (this) {
                answer = route(exchange.getRequestMethod(), path, body);
            }
        }
        byte[] bytes = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        if (answer.length > 2) {
            exchange.getResponseHeaders().add("Wiges-totalCount", String.valueOf(answer[2]));
        }
        exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Returns {status, body} or {status, body, totalCount}. */
    private Object[] route(String method, String path, String body) {
        if (path.startsWith("/api/") && path.endsWith("/search") && "POST".equals(method)) {
            String view = path.substring(5, path.length() - 7).replace("view_app_orderproposal_", "");
            return tables.containsKey(view) ? search(tables.get(view), JsonParser.parseString(body).getAsJsonObject()) : error(404, "unknown view " + view);
        }
        if (path.equals("/module/orderproposal/api/searchremotesettings")) {
            return new Object[]{200, toJson(tables.get("remote_setting")), tables.get("remote_setting").size()};
        }
        if (path.startsWith("/module/orderproposal/api/stockquantity/") && "GET".equals(method)) {
            String article = path.substring(path.lastIndexOf('/') + 1);
            JsonObject row = find("stock", "article", article);
            return row == null ? error(404, "unknown article " + article) : new Object[]{200, row.toString()};
        }
        if (path.equals("/module/orderproposal/api/checkPrice")) {
            return checkPrice(JsonParser.parseString(body).getAsJsonObject());
        }
        if (path.equals("/module/orderproposal/api/importOrders")) {
            JsonArray documents = new JsonArray();
            for (JsonObject document : tables.get("document")) {
                if (!document.has("delivered")) {
                    document.addProperty("delivered", true);
                    JsonObject copy = document.deepCopy();
                    copy.remove("delivered");
                    documents.add(copy);
                }
            }
            return new Object[]{200, documents.toString()};
        }
        if (path.equals(ORDERS_URN) && "POST".equals(method)) {
            return syncOrders(body);
        }
        if (path.startsWith("/module/api/sync/") && "POST".equals(method)) {
            return relay(path.substring("/module/api/sync/".length()), JsonParser.parseString(body).getAsJsonObject());
        }
        return error(404, "no such endpoint " + method + " " + path);
    }

    private Object[] search(List<JsonObject> rows, JsonObject search) {
        List<JsonObject> matching = new ArrayList<>();
        JsonObject where = search.has("where") ? search.getAsJsonObject("where") : new JsonObject();
        for (JsonObject row : rows) {
            boolean match = true;
            for (Map.Entry<String, JsonElement> condition : where.entrySet()) {
                String value = row.has(condition.getKey()) ? row.get(condition.getKey()).getAsString() : null;
                if (condition.getValue().isJsonArray()) {
                    JsonArray opValue = condition.getValue().getAsJsonArray();
                    match &= value != null && compare(opValue.get(0).getAsString(), value.compareTo(opValue.get(1).getAsString()));
                } else {
                    match &= condition.getValue().getAsString().equals(value);
                }
            }
            if (match) {
                matching.add(row);
            }
        }
        if (search.has("order")) {
            Comparator<JsonObject> order = null;
            for (Map.Entry<String, JsonElement> key : search.getAsJsonObject("order").entrySet()) {
                Comparator<JsonObject> byKey = Comparator.comparing((JsonObject row) -> row.has(key.getKey()) ? row.get(key.getKey()).getAsString() : "");
                if ("DESC".equalsIgnoreCase(key.getValue().getAsString())) {
                    byKey = byKey.reversed();
                }
                order = order == null ? byKey : order.thenComparing(byKey);
            }
            // A stable sort keeps the file order as the tiebreaker, so pages neither repeat nor skip.
            matching.sort(order);
        }
        int from = 0;
        int to = matching.size();
        if (search.has("limit")) {
            from = Math.min(to, search.getAsJsonArray("limit").get(0).getAsInt());
            to = Math.min(to, from + search.getAsJsonArray("limit").get(1).getAsInt());
        }
        JsonArray page = new JsonArray();
        for (JsonObject row : matching.subList(from, to)) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                if (!search.has("fields") || search.getAsJsonArray("fields").contains(new com.google.gson.JsonPrimitive(field.getKey()))) {
                    out.add(field.getKey(), field.getValue());
                }
            }
            page.add(out);
        }
        return new Object[]{200, page.toString(), matching.size()};
    }

    private static boolean compare(String op, int comparison) {
        switch (op) {
            case ">": return comparison > 0;
            case ">=": return comparison >= 0;
            case "<": return comparison < 0;
            case "<=": return comparison <= 0;
            case "!=": case "<>": return comparison != 0;
            default: return comparison == 0;
        }
    }

    private Object[] checkPrice(JsonObject check) {
        JsonObject client = find("client", "client", check.get("client").getAsString());
        if (client == null) {
            return error(422, "unknown client");
        }
        for (JsonElement line : check.getAsJsonArray("list_article")) {
            JsonObject item = line.getAsJsonObject();
            for (JsonObject price : tables.get("article_price")) {
                if (price.get("article").getAsString().equals(item.get("article").getAsString())
                        && price.get("priceCategory").getAsString().equals(client.get("priceCategory").getAsString())) {
                    item.addProperty("unite_prix", Float.parseFloat(price.get("unitPrice").getAsString()));
                }
            }
        }
        return new Object[]{200, check.toString()};
    }

    /** Validates every order (known client, article and packaging form, a date) and stores them all. */
    private Object[] syncOrders(String payload) {
        JsonArray orders = JsonParser.parseString(payload).getAsJsonArray();
        for (JsonElement element : orders) {
            JsonObject order = element.getAsJsonObject();
            if (!order.has("client") || find("client", "client", order.get("client").getAsString()) == null) {
                return error(422, "unknown client");
            }
            if (!order.has("date")) {
                return error(422, "missing date");
            }
            for (JsonElement line : order.getAsJsonArray("list_article")) {
                JsonObject item = line.getAsJsonObject();
                String article = item.has("article") ? item.get("article").getAsString() : "";
                if (find("article", "article", article) == null) {
                    return error(422, "unknown article " + article);
                }
                boolean knownForm = false;
                for (JsonObject packaging : tables.get("article_packaging")) {
                    knownForm |= packaging.get("article").getAsString().equals(article) && item.has("unite_quantite")
                            && packaging.get("form").getAsString().equals(item.get("unite_quantite").getAsString());
                }
                if (!knownForm) {
                    return error(422, "unknown packaging form for " + article);
                }
            }
        }
        for (JsonElement element : orders) {
            receivedOrders.add(element.getAsJsonObject());
        }
        return new Object[]{200, orders.toString()};
    }

    /** Runs the captured request once per uuid and answers with the hashed response. */
    private Object[] relay(String uuid, JsonObject request) {
        JsonObject answer = syncAnswers.get(uuid);
        if (answer == null) {
            String payload = request.has("payload") ? request.get("payload").getAsString() : "";
            Object[] inner;
            if (!request.has("sha1") || !ApiSyncRequestCall.sha1(payload).equals(request.get("sha1").getAsString())) {
                inner = error(400, "payload does not match its sha1");
            } else if ("POST".equals(request.get("method").getAsString()) && request.get("urn").getAsString().endsWith(ORDERS_URN)) {
                inner = syncOrders(payload);
            } else {
                inner = error(404, "no such endpoint " + request.get("urn").getAsString());
            }
            answer = new JsonObject();
            answer.addProperty("uuid", uuid);
            answer.addProperty("status", (Integer) inner[0] == 200 ? "finished" : "rejected");
            answer.addProperty("responseCode", (Integer) inner[0]);
            answer.addProperty("response", (String) inner[1]);
            answer.addProperty("sha1Response", ApiSyncRequestCall.sha1((String) inner[1]));
            syncAnswers.put(uuid, answer);
            syncRequests.put(uuid, request);
        }
        return new Object[]{200, answer.toString()};
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject row : tables.get(table)) {
            if (row.has(key) && row.get(key).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static Object[] error(int code, String message) {
        return new Object[]{code, "{\"errors\":[{\"code\":" + code + ",\"message\":" + new Gson().toJson(message) + "}]}"};
    }

    private static String toJson(List<JsonObject> rows) {
        return new Gson().toJson(rows);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Arguments: port user password [appKey]. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(new File("stubs/data"), args[1], args[2], args.length > 3 ? args[3] : null)
                .start(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in at " + server.getAddress());
    }
}
