// Stand-in for the app's backend (api.example, orders.example, delivery.example) and its
// card-payment gateway (merchantsafeunipay.com), for tests and local runs only.
// Run: java -cp <gson jar> stubs/backend/Server.java <stateDir> [<dataFile>]
// Serves HTTPS on 127.0.0.1:443 (or -Dbackend.port) with the key in <stateDir>/server.p12.
// Every answer is computed from the request and in-memory state seeded from data.json.
// The gateway never takes money: a session is paid only after a test calls /test/payments/{token}/paid.

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final char[] STORE_PASS = "changeit".toCharArray();
    static final String[] USER_FIELDS = {"first_name", "last_name", "email", "street", "floor", "flat",
            "interphone", "phone_mobile", "phone_fix", "location", "city", "delivery_area"};
    static final Set<String> LIVE_STATUSES = Set.of("pending", "accepted", "preparing", "delivering",
            "delivered", "rejected", "canceled");
    static final SecureRandom RND = new SecureRandom();

    // ---- state (all access under LOCK) ----
    static final Object LOCK = new Object();
    static JsonObject data;
    static Path imagesDir;
    static boolean deliveryOnHold;
    static final Map<String, String> keyByUdid = new HashMap<>();
    static final Set<String> apiKeys = new HashSet<>();
    static final Map<String, String> keyPushTokens = new HashMap<>();
    static final Map<String, Owner> accessTokens = new HashMap<>();
    /** The user last signed in on each device (api key). */
    static final Map<String, User> userByKey = new HashMap<>();
    static final List<User> users = new ArrayList<>();
    static final List<Order> orders = new ArrayList<>();
    static int nextOrderId = 1001;
    static final Map<String, Session> sessions = new HashMap<>();
    static long finishCounter;

    static class User {
        final Map<String, String> fields = new LinkedHashMap<>();
        String password, pushToken;

        JsonObject json() {
            JsonObject o = new JsonObject();
            for (String f : USER_FIELDS) o.addProperty(f, fields.getOrDefault(f, ""));
            return o;
        }
    }

    /** Who a bearer token belongs to: a device api key (anonymous) and/or a registered user. */
    record Owner(String apiKey, User user) {}

    static class Order {
        int id, total;
        String code, type, status, apiKey, createdAt, pushToken;
        JsonArray items = new JsonArray();

        JsonObject json() {
            return obj("id", id, "code", code, "type", type, "status", status, "total", total,
                    "created_at", createdAt, "items", items, "push_token", pushToken);
        }
    }

    static class Session {
        String token, returnUrl, paymentId;
        double amount;
        boolean paid, finished;
        long finishedSeq;
    }

    // ---- plumbing ----
    record Resp(int status, String type, byte[] body, String location) {}

    interface Handler { Resp handle(Req r) throws Exception; }

    record Route(String method, Pattern pattern, Handler handler) {}

    static final List<Route> ROUTES = new ArrayList<>();

    static void route(String method, String regex, Handler h) {
        ROUTES.add(new Route(method, Pattern.compile(regex), h));
    }

    static class Req {
        HttpExchange ex;
        Matcher m;
        Map<String, List<String>> form, query;

        String g(int i) { return m.group(i); }
        String f(String k) { List<String> v = form.get(k); return v == null ? "" : v.get(0).trim(); }
        String q(String k) { List<String> v = query.get(k); return v == null ? "" : v.get(0).trim(); }

        Owner owner() {
            String h = ex.getRequestHeaders().getFirst("Authorization");
            if (h == null || !h.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
            return accessTokens.get(h.substring(7).trim());
        }
    }

    static Map<String, List<String>> parseForm(String s) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static Resp json(int status, JsonElement body) {
        return new Resp(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8), null);
    }

    static Resp ok(Object payload) { return json(200, obj("data", payload)); }
    static Resp msg(int status, String text) { return json(status, obj("message", text)); }
    static Resp unauthorized() { return json(401, obj("error_message", "Niste prijavljeni. Prijavite se ponovo.")); }

    static Resp html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Resp(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
    }

    static String newToken() { return UUID.randomUUID().toString().replace("-", ""); }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    static Integer intOf(JsonElement e) {
        try {
            if (e == null || !e.isJsonPrimitive()) return null;
            double d = Double.parseDouble(e.getAsString().trim());
            return d == Math.rint(d) ? (int) d : null;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    static boolean truthy(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return false;
        String v = e.getAsString().trim();
        return v.equalsIgnoreCase("true") || v.equals("1");
    }

    static JsonArray arr(String k) { return data.getAsJsonArray(k); }

    static JsonObject byId(String listName, String id) {
        for (JsonElement e : arr(listName))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    static boolean offered(JsonObject item, String type) {
        for (JsonElement t : item.getAsJsonArray("types")) if (t.getAsString().equals(type)) return true;
        return false;
    }

    static JsonArray project(JsonArray src, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : src) {
            JsonObject o = new JsonObject();
            for (String k : keys) o.add(k, e.getAsJsonObject().get(k));
            out.add(o);
        }
        return out;
    }

    static User userByEmail(String email) {
        for (User u : users) if (u.fields.getOrDefault("email", "").equalsIgnoreCase(email)) return u;
        return null;
    }

    static boolean looksLikeEmail(String e) { return e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }

    static String validType(Req r) {
        String t = r.q("type");
        return t.equals("delivery") || t.equals("takeaway") ? t : null;
    }

    // ---- routes ----
    static void registerRoutes() {
        route("POST", "/api/auth", r -> {
            String udid = r.f("UDID");
            if (udid.isEmpty()) return msg(422, "UDID je obavezan.");
            String key = keyByUdid.computeIfAbsent(udid, u -> newToken());
            apiKeys.add(key);
            return ok(obj("apiKey", key));
        });

        route("POST", "/oauth/token", r -> {
            boolean secretOk = data.get("client_secret").getAsString().equals(r.f("client_secret"));
            switch (r.f("grant_type")) {
                case "anonymous":
                    if (!secretOk) return msg(401, "Aplikacija nije prepoznata.");
                    if (!apiKeys.contains(r.f("api_key"))) return msg(401, "Nepoznat API ključ.");
                    // The token acts for the user last signed in on this device, if any.
                    return issueTokens(new Owner(r.f("api_key"), userByKey.get(r.f("api_key"))));
                case "password": {
                    User u = userByEmail(r.f("username"));
                    if (!secretOk || u == null || !u.password.equals(r.form.getOrDefault("password", List.of("")).get(0)))
                        return msg(401, "Pogrešan email ili lozinka.");
                    // The device is the one whose token signs the request (Authorization: Bearer).
                    Owner device = r.owner();
                    String key = device == null ? null : device.apiKey();
                    if (key != null) userByKey.put(key, u);
                    return issueTokens(new Owner(key, u));
                }
                default:
                    return msg(400, "Nepodržan grant_type.");
            }
        });

        route("GET", "/api/user", r -> {
            Owner o = r.owner();
            return o == null || o.user() == null ? unauthorized() : ok(o.user().json());
        });

        route("POST", "/api/user", r -> {
            Owner o = r.owner();
            if (o == null || o.user() == null) return unauthorized();
            User u = o.user();
            if (r.form.containsKey("email")) {
                String email = r.f("email");
                User other = userByEmail(email);
                if (!looksLikeEmail(email)) return json(422, obj("details", obj("email", "Email adresa nije ispravna.")));
                if (other != null && other != u) return json(422, obj("details", obj("email", "Email adresa je već zauzeta.")));
            }
            for (String f : USER_FIELDS) if (r.form.containsKey(f)) u.fields.put(f, r.f(f));
            return ok(u.json());
        });

        route("POST", "/api/signup", r -> {
            Map<String, String> errors = new LinkedHashMap<>();
            if (r.f("first_name").isEmpty()) errors.put("first_name", "Ime je obavezno.");
            if (r.f("last_name").isEmpty()) errors.put("last_name", "Prezime je obavezno.");
            String email = r.f("email");
            if (email.isEmpty()) errors.put("email", "Email je obavezan.");
            else if (!looksLikeEmail(email)) errors.put("email", "Email adresa nije ispravna.");
            else if (userByEmail(email) != null) errors.put("email", "Email adresa je već zauzeta.");
            String password = r.form.getOrDefault("password", List.of("")).get(0);
            if (password.isEmpty()) errors.put("password", "Lozinka je obavezna.");
            else if (password.length() < 6) errors.put("password", "Lozinka mora imati najmanje 6 karaktera.");
            if (r.f("phone_mobile").isEmpty()) errors.put("phone_mobile", "Broj mobilnog telefona je obavezan.");
            if (!errors.isEmpty()) return json(422, obj("details", errors));
            User u = new User();
            for (String f : USER_FIELDS) u.fields.put(f, r.f(f));
            u.password = password;
            users.add(u);
            return ok(u.json());
        });

        route("GET", "/api/categories", r -> {
            String type = validType(r);
            if (type == null) return msg(422, "Parametar type mora biti delivery ili takeaway.");
            JsonArray out = new JsonArray();
            for (JsonElement e : arr("categories")) if (offered(e.getAsJsonObject(), type)) out.add(e);
            return ok(project(out, "id", "name", "image"));
        });

        route("GET", "/api/products/([^/]+)", r -> {
            if (byId("categories", r.g(1)) == null) return msg(404, "Kategorija nije pronađena.");
            String type = validType(r);
            if (type == null && !r.q("type").isEmpty()) return msg(422, "Parametar type mora biti delivery ili takeaway.");
            JsonArray out = new JsonArray();
            for (JsonElement e : arr("products")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("category_id").getAsString().equals(r.g(1)) && (type == null || offered(p, type))) out.add(p);
            }
            return ok(project(out, "id", "name", "description", "price", "image"));
        });

        route("GET", "/api/locations", r ->
                ok(project(arr("locations"), "id", "name", "address", "latitude", "longitude", "takeaway")));

        route("GET", "/api/delivery-prices", r ->
                ok(deliveryOnHold ? new JsonArray() : project(arr("delivery_prices"), "city", "location", "price")));

        route("GET", "/api/contents/([^/]+)", r -> {
            JsonElement body = data.getAsJsonObject("contents").get(r.g(1));
            return body == null ? msg(404, "Sadržaj nije pronađen.") : ok(obj("body", body.getAsString()));
        });

        route("GET", "/api/coupons", r -> ok(project(arr("coupons"), "id", "name", "image")));

        route("POST", "/api/order", r -> placeOrder(r, false));
        route("POST", "/api/order/pickup", r -> placeOrder(r, true));

        route("GET", "/api/orders/([^/]+)", r -> {
            if (!apiKeys.contains(r.g(1))) return msg(404, "Nepoznat API ključ.");
            JsonArray out = new JsonArray();
            for (Order o : orders) if (o.apiKey.equals(r.g(1))) out.add(o.json());
            return ok(out);
        });

        route("GET", "/api/orders/(\\d+)/show", r -> {
            Order o = orderById(r.g(1));
            return o == null || !o.apiKey.equals(r.q("api_key")) ? msg(404, "Porudžbina nije pronađena.") : ok(o.json());
        });

        route("POST", "/api/push-token/order/(\\d+)", r -> {
            Order o = orderById(r.g(1));
            if (o == null) return msg(404, "Porudžbina nije pronađena.");
            if (r.f("push_token").isEmpty()) return msg(422, "push_token je obavezan.");
            o.pushToken = r.f("push_token");
            return ok(obj("order_id", o.id));
        });

        route("POST", "/api/push-token/user", r -> {
            Owner o = r.owner();
            if (o == null) return unauthorized();
            if (r.f("push_token").isEmpty()) return msg(422, "push_token je obavezan.");
            if (o.user() != null) o.user().pushToken = r.f("push_token");
            else keyPushTokens.put(o.apiKey(), r.f("push_token"));
            return ok(new JsonObject());
        });

        route("GET", "/images/([A-Za-z0-9_-]+\\.png)", r -> {
            Path p = imagesDir.resolve(r.g(1));
            if (!Files.isRegularFile(p)) return msg(404, "Slika nije pronađena.");
            return new Resp(200, "image/png", Files.readAllBytes(p), null);
        });

        // ---- payment gateway stand-in ----
        route("POST", "/msu/api/v2/?", r -> {
            if (!"SESSIONTOKEN".equals(r.f("ACTION"))) return gatewayError("Unsupported ACTION");
            boolean merchantOk = false;
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("merchants").entrySet()) {
                JsonObject m = e.getValue().getAsJsonObject();
                merchantOk |= s(m, "user").equals(r.f("MERCHANTUSER")) && s(m, "name").equals(r.f("MERCHANT"))
                        && s(m, "password").equals(r.form.getOrDefault("MERCHANTPASSWORD", List.of("")).get(0));
            }
            if (!merchantOk) return gatewayError("Invalid merchant credentials");
            double amount;
            try { amount = Double.parseDouble(r.f("AMOUNT")); } catch (NumberFormatException e) { amount = 0; }
            if (!(amount > 0)) return gatewayError("Invalid AMOUNT");
            if (r.f("RETURNURL").isEmpty()) return gatewayError("Missing RETURNURL");
            Session s = new Session();
            s.token = newToken();
            s.returnUrl = r.f("RETURNURL");
            s.paymentId = r.f("MERCHANTPAYMENTID");
            s.amount = amount;
            sessions.put(s.token, s);
            return json(200, obj("sessionToken", s.token, "responseCode", "00"));
        });

        route("GET", "/payment/([^/]+)", r -> {
            Session s = sessions.get(r.g(1));
            if (s == null) return html(404, "Sesija plaćanja nije pronađena", "<p>Nepoznata sesija.</p>");
            s.finished = true;
            s.finishedSeq = ++finishCounter;
            // The payment page here shows no card form. The first GET marks the session finished
            // and answers 302 to its RETURNURL, whereas a card gateway's payment page collects
            // card details before sending the buyer back.
            return new Resp(302, "text/html; charset=utf-8", new byte[0], s.returnUrl);
        });

        route("GET", "/api/payments/transaction", r -> {
            Order o = null;
            for (Order x : orders) if (x.code.equals(r.q("order_code"))) o = x;
            if (o == null) return html(404, "Porudžbina nije pronađena", "<p>Nepoznat kod porudžbine.</p>");
            Session latest = null;
            for (Session s : sessions.values())
                if (s.finished && s.paymentId.equals(o.code) && (latest == null || s.finishedSeq > latest.finishedSeq)) latest = s;
            boolean paid = latest != null && latest.paid;
            // Only an order whose card payment is still open is touched; live states are left alone.
            if (o.status.equals("unknown") || o.status.equals("paymentfailed")) o.status = paid ? "pending" : "paymentfailed";
            return html(200, "Plaćanje obrađeno", paid ? "<p>Plaćanje je uspešno.</p>" : "<p>Plaćanje nije uspelo.</p>");
        });

        // ---- routes that only tests call (never used by the app) ----
        route("POST", "/test/orders/(\\d+)/status", r -> {
            Order o = orderById(r.g(1));
            if (o == null) return msg(404, "Porudžbina nije pronađena.");
            if (!LIVE_STATUSES.contains(r.f("status"))) return msg(422, "Nepoznat status.");
            o.status = r.f("status");
            return ok(o.json());
        });

        route("POST", "/test/delivery-hold", r -> {
            String on = r.f("on");
            if (!on.equals("true") && !on.equals("false")) return msg(422, "Parametar on mora biti true ili false.");
            deliveryOnHold = on.equals("true");
            return ok(obj("delivery_on_hold", deliveryOnHold));
        });

        route("GET", "/test/push-token/([^/]+)", r -> ok(obj("push_token", keyPushTokens.get(r.g(1)))));

        route("POST", "/test/payments/([^/]+)/paid", r -> {
            Session s = sessions.get(r.g(1));
            if (s == null) return msg(404, "Sesija plaćanja nije pronađena.");
            s.paid = true;
            return ok(obj("sessionToken", s.token, "paid", true));
        });
    }

    static Resp gatewayError(String text) { return json(200, obj("responseCode", "99", "responseMsg", text)); }

    static Resp issueTokens(Owner owner) {
        String access = newToken(), refresh = newToken();
        accessTokens.put(access, owner);
        return json(200, obj("access_token", access, "refresh_token", refresh, "expires_in", 3600, "token_type", "Bearer"));
    }

    static Order orderById(String id) {
        for (Order o : orders) if (String.valueOf(o.id).equals(id)) return o;
        return null;
    }

    static Resp placeOrder(Req r, boolean pickup) {
        JsonObject in;
        try {
            in = JsonParser.parseString(r.f("order")).getAsJsonObject();
        } catch (RuntimeException e) {
            return msg(422, "Porudžbina nije u ispravnom formatu.");
        }
        if (!apiKeys.contains(s(in, "api_key"))) return msg(422, "Nepoznat API ključ.");
        String type = pickup ? "takeaway" : "delivery";
        int deliveryPrice = 0;
        String[] required = pickup ? new String[]{"first_name", "last_name", "phone_mobile"}
                : new String[]{"first_name", "last_name", "email", "street", "phone_mobile", "delivery_city", "delivery_location"};
        for (String f : required) if (s(in, f).isEmpty()) return msg(422, "Polje " + f + " je obavezno.");
        if (pickup) {
            JsonObject loc = byId("locations", s(in, "location_id"));
            if (loc == null) return msg(422, "Restoran nije pronađen.");
            if (!loc.get("takeaway").getAsBoolean()) return msg(422, "Izabrani restoran ne nudi preuzimanje.");
            if (!truthy(in.get("asap")) && !s(in, "pickup_time").matches("([01]\\d|2[0-3]):[0-5]\\d"))
                return msg(422, "Vreme preuzimanja nije ispravno.");
        } else {
            if (deliveryOnHold) return msg(422, "Dostava je trenutno obustavljena.");
            JsonObject area = null;
            for (JsonElement e : arr("delivery_prices")) {
                JsonObject a = e.getAsJsonObject();
                if (s(a, "city").equals(s(in, "delivery_city")) && s(a, "location").equals(s(in, "delivery_location"))) area = a;
            }
            if (area == null) return msg(422, "Dostava nije dostupna za izabrano područje.");
            deliveryPrice = area.get("price").getAsInt();
        }
        String pm = s(in, "payment_method");
        if (!pm.equals("cash") && !pm.equals("card")) return msg(422, "Način plaćanja mora biti cash ili card.");
        JsonElement cartEl = in.get("cart");
        if (cartEl == null || !cartEl.isJsonArray() || cartEl.getAsJsonArray().isEmpty()) return msg(422, "Korpa je prazna.");
        Order o = new Order();
        int total = deliveryPrice;
        for (JsonElement e : cartEl.getAsJsonArray()) {
            if (!e.isJsonObject()) return msg(422, "Stavka korpe nije ispravna.");
            JsonObject item = e.getAsJsonObject();
            JsonObject p = byId("products", s(item, "product_id"));
            if (p == null) return msg(422, "Nepoznat proizvod: " + s(item, "product_id") + ".");
            if (!offered(p, type)) return msg(422, "Proizvod " + s(p, "name") + " nije dostupan za ovaj način porudžbine.");
            Integer qty = intOf(item.get("quantity"));
            if (qty == null || qty < 1) return msg(422, "Količina mora biti najmanje 1.");
            int price = p.get("price").getAsInt();
            total += price * qty;
            o.items.add(obj("product_id", p.get("id").getAsInt(), "name", s(p, "name"), "price", price, "quantity", qty));
        }
        o.id = nextOrderId++;
        o.code = newOrderCode();
        o.type = pickup ? "pickup" : "delivery";
        o.status = pm.equals("card") ? "unknown" : "pending";
        o.apiKey = s(in, "api_key");
        o.total = total;
        o.createdAt = OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS).toString();
        orders.add(o);
        return ok(obj("order_id", o.id, "order_code", o.code));
    }

    static String newOrderCode() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 8; i++) b.append(abc.charAt(RND.nextInt(abc.length())));
            String c = b.toString();
            if (orders.stream().noneMatch(o -> o.code.equals(c))) return c;
        }
    }

    // ---- HTTP entry point ----
    static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        Resp resp;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            resp = null;
            boolean pathKnown = false;
            for (Route rt : ROUTES) {
                Matcher m = rt.pattern().matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!rt.method().equals(method)) continue;
                Req r = new Req();
                r.ex = ex;
                r.m = m;
                r.form = parseForm(body);
                r.query = parseForm(ex.getRequestURI().getRawQuery());
                synchronized (LOCK) { resp = rt.handler().handle(r); }
                break;
            }
            if (resp == null) resp = pathKnown ? msg(405, "Method not allowed") : msg(404, "Not found");
        } catch (Exception e) {
            e.printStackTrace();
            resp = msg(500, "Internal error");
        }
        System.out.println(method + " " + path + " -> " + resp.status());
        ex.getResponseHeaders().set("Content-Type", resp.type());
        if (resp.location() != null) ex.getResponseHeaders().set("Location", resp.location());
        ex.sendResponseHeaders(resp.status(), resp.body().length == 0 ? -1 : resp.body().length);
        if (resp.body().length > 0) ex.getResponseBody().write(resp.body());
        ex.close();
    }

    static void load(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        deliveryOnHold = data.has("delivery_on_hold") && data.get("delivery_on_hold").getAsBoolean();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            for (String f : USER_FIELDS) u.fields.put(f, s(o, f));
            u.password = s(o, "password");
            users.add(u);
        }
    }

    public static void main(String[] args) throws Exception {
        Path stateDir = Path.of(args.length > 0 ? args[0] : ".");
        Path dataFile = Path.of(args.length > 1 ? args[1] : System.getProperty("backend.data", "stubs/backend/data.json"))
                .toAbsolutePath();
        load(dataFile);
        imagesDir = dataFile.getParent().resolve("images");
        registerRoutes();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(stateDir.resolve("server.p12"))) { ks.load(in, STORE_PASS); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        int port = Integer.getInteger("backend.port", 443);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", Server::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("Backend stand-in listening on https://127.0.0.1:" + port + " (data " + dataFile + ")");
    }
}
