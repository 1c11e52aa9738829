package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in: a small in-memory replacement of the app's REST backend, serving the
 * endpoints that the SDK's IntentServices call, with their paths, methods and JSON, and doing the
 * real work behind them. Its data starts from backend/seed.json. It listens on a free loopback port.
 */
public class Backend {

    public static final String API = "/dravivia-mobile-api";

    final ObjectMapper json = new ObjectMapper();
    public final JsonNode seed;
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    /** Accounts by account id: each a JSON object with at least accountId, email and password. */
    final Map<String, ObjectNode> users = new ConcurrentHashMap<>();
    /** Orders by order id, as OrderApi keeps them (the Order JSON with its items and orderTotal); PaymentApi pays them. */
    public final Map<String, ObjectNode> orders = new ConcurrentHashMap<>();
    /** The offer saved for each account's next scanned visit (OrderApi), by account id. */
    public final Map<String, String> nextVisitOffers = new ConcurrentHashMap<>();
    /** Each account's scan-to-pay tip in thousandths (PaymentApi), which the till adds to a scanned payment. */
    public final Map<String, Integer> gratuities = new ConcurrentHashMap<>();
    /** Push registrations by device unique id: deviceId (the push token), platform, accountId, notifications (AccountApi). */
    public final Map<String, ObjectNode> devices = new ConcurrentHashMap<>();
    /** Access tokens, each to the account id it was issued for. */
    final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** One served request: path groups, query, body and the bearer token it carried. */
    public static class Call {
        public Matcher path;
        public Map<String, String> query = new HashMap<>();
        public JsonNode body;
        public String token;

        public String query(String name) {
            return query.get(name);
        }
    }

    /** An answer: an HTTP status and a JSON body. */
    public static class Answer {
        final int status;
        final JsonNode body;
        /** Response headers; Content-Type is application/json unless set here. A binary body is sent as its bytes. */
        final Map<String, String> headers = new HashMap<>();

        Answer(int status, JsonNode body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A request that the backend turns down, with the error that it answers. */
    static class Refused extends Exception {
        final Answer answer;

        Refused(Answer answer) {
            super(answer.body.path("message").asText());
            this.answer = answer;
        }
    }

    interface Handler {
        Answer handle(Call call) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    private Backend() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            seed = json.readTree(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        get(API + "/errormessages", call -> ok(errorMessages(call.query("clientId"))));
        new AccountApi(this);
        new StoreApi(this);
        new OrderApi(this);
        new PaymentApi(this);
        new ContentApi(this);
    }

    public static Backend start() throws IOException {
        Backend backend = new Backend();
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void get(String path, Handler handler) {
        routes.add(new Route("GET", path, handler));
    }

    void post(String path, Handler handler) {
        routes.add(new Route("POST", path, handler));
    }

    void put(String path, Handler handler) {
        routes.add(new Route("PUT", path, handler));
    }

    void patch(String path, Handler handler) {
        routes.add(new Route("PATCH", path, handler));
    }

    void delete(String path, Handler handler) {
        routes.add(new Route("DELETE", path, handler));
    }

    /** Creates an account with that e-mail and password. */
    ObjectNode createUser(String email, String password) {
        ObjectNode user = json.createObjectNode();
        user.put("accountId", UUID.randomUUID().toString());
        user.put("email", email);
        user.put("password", password);
        users.put(user.get("accountId").asText(), user);
        return user;
    }

    ObjectNode userByEmail(String email) {
        for (ObjectNode user : users.values()) {
            if (user.path("email").asText().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** The account as an order's customer (customerId: the order's owner). */
    JsonNode customer(String accountId) {
        JsonNode user = users.get(accountId);
        ObjectNode customer = json.createObjectNode().put("customerId", accountId);
        for (String field : new String[] {"email", "firstName", "lastName", "phone"}) {
            customer.set(field, user.get(field));
        }
        return customer;
    }

    /** Issues a new access token for the account. */
    String issueToken(String accountId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, accountId);
        return token;
    }

    /** For tests: an account with that e-mail (created when absent) and a fresh access token for it. */
    public String signedIn(String email) {
        ObjectNode user = userByEmail(email);
        if (user == null) {
            user = createUser(email, "secret");
        }
        return issueToken(user.get("accountId").asText());
    }

    /** The account that the call's access token was issued for; a call without a valid one is refused. */
    String account(Call call) throws Refused {
        String accountId = call.token == null ? null : tokens.get(call.token);
        if (accountId == null) {
            throw new Refused(error(401, "UNAUTHORIZED", "invalid_token"));
        }
        return accountId;
    }

    Answer ok(JsonNode body) {
        return new Answer(200, body);
    }

    /** An error the way the SDK reads it (DraviviaRestClientException). */
    Answer error(int status, String code, String message) {
        ObjectNode body = json.createObjectNode();
        body.put("code", code);
        body.put("message", message);
        return new Answer(status, body);
    }

    private JsonNode errorMessages(String clientId) {
        ArrayNode messages = json.createArrayNode();
        if (seed.path("clientId").asText().equals(clientId)) {
            messages.addAll((ArrayNode) seed.path("errorMessages"));
        }
        return messages;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer = null;
        try {
            String path = exchange.getRequestURI().getPath();
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(path);
                if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                    answer = route.handler.handle(call(exchange, matcher));
                    break;
                }
            }
            if (answer == null) {
                answer = error(404, "NOT_FOUND", "No such endpoint: " + exchange.getRequestMethod() + " " + path);
            }
        } catch (Refused e) {
            answer = e.answer;
        } catch (Exception e) {
            answer = error(500, "INTERNAL_SERVER_ERROR", String.valueOf(e.getMessage()));
        }
        byte[] bytes = answer.body.isBinary() ? answer.body.binaryValue() : json.writeValueAsBytes(answer.body);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        answer.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Call call(HttpExchange exchange, Matcher matcher) throws IOException {
        Call call = new Call();
        call.path = matcher;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                call.query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        call.body = body.length > 0 ? json.readTree(body) : json.createObjectNode();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ")) {
            call.token = authorization.substring(7);
        }
        return call;
    }
}
