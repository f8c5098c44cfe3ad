/*
 * VendorServer: a stand-in for the vendor's mobile REST API (/api/v2.2/, declared by the app in
 * app/media/ApiService.kt) and its OpenID Connect identity provider (/sso/, used through
 * app/media/IdentityApi.kt), for local runs and tests. It is not the vendor's server.
 *
 * One JDK HttpServer bound to 127.0.0.1 serves both. State lives in memory: it is seeded from
 * stubs/seed.json and every write (car edits, settings, commands, uploads, tokens...) changes it,
 * so later reads answer from what was sent. Seed keys starting with '_' stay on the server side.
 *
 * Identity: discovery at /<sso>/.well-known/openid-configuration, where <sso> is info/extend's
 * auth.sso without its slashes; authorization code flow with PKCE S256; refresh_token grant;
 * revocation. Every /api/v2.2/ call except info/extend and auth/login/token needs
 * "Authorization: Bearer <unexpired access token>", else 401.
 *
 * Errors on the API come as a JSON list of {code, message}, the shape the app parses
 * (CachedResultParser); identity errors use the OAuth shape {error, error_description}.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VendorServer {
    static final String API = "/api/v2.2/";
    /** Error codes of the stand-in. None of them is one the app maps to a typed error. */
    static final int ERR_BAD_REQUEST = 10400, ERR_UNAUTHORIZED = 10401, ERR_FORBIDDEN = 10403,
            ERR_NOT_FOUND = 10404, ERR_WRONG_PUK = 10422, ERR_PUK_REQUIRED = 10423;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long CODE_LIFETIME_MS = 120_000;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject state;
    private final String sso;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long accessTokenLifetime = 300;
    private boolean unavailable;
    private long nextId = 5000;

    private static final class Token {
        final String value, login, clientId, scope, refresh; // refresh: for an access token, its refresh token
        final boolean isRefresh;
        long expiresAt;

        Token(String value, String login, String clientId, String scope, String refresh, boolean isRefresh, long expiresAt) {
            this.value = value; this.login = login; this.clientId = clientId; this.scope = scope;
            this.refresh = refresh; this.isRefresh = isRefresh; this.expiresAt = expiresAt;
        }
    }

    private record Grant(String login, String clientId, String redirectUri, String challenge, String scope, long expiresAt) {}

    private record Part(String name, String fileName, String contentType, byte[] data) {}

    private record Reply(int status, String contentType, byte[] body, Map<String, String> headers) {}

    private record Route(String method, Pattern pattern, boolean open, Handler handler) {}

    private interface Handler { Reply handle(Req r) throws Exception; }

    /** One request: matched path groups, query, raw body, and (for API calls) the caller. */
    private final class Req {
        final HttpExchange ex; final Matcher m; final Map<String, String> query; final byte[] body;
        JsonObject user; String token;

        Req(HttpExchange ex, Matcher m, byte[] body) {
            this.ex = ex; this.m = m; this.body = body; this.query = VendorServer.form(ex.getRequestURI().getRawQuery());
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) throw new ApiError(400, ERR_BAD_REQUEST, "JSON object expected");
            return e.getAsJsonObject();
        }

        Map<String, String> form() { return VendorServer.form(new String(body, StandardCharsets.UTF_8)); }

        /** Path group i as a car id the caller may see, else 404. */
        long car(int i) {
            long id = Long.parseLong(m.group(i));
            if (!ids(user, "_cars").contains(id) || findCar(id) == null) throw notFound("Car " + id);
            return id;
        }

        String q(String name) {
            String v = query.get(name);
            if (v == null) throw new ApiError(400, ERR_BAD_REQUEST, "Query parameter " + name + " is required");
            return v;
        }
    }

    static final class ApiError extends RuntimeException {
        final int status, code;

        ApiError(int status, int code, String message) { super(message); this.status = status; this.code = code; }
    }

    private VendorServer(int port, JsonObject seed) throws IOException {
        state = seed;
        sso = str(state.getAsJsonObject("info").getAsJsonObject("auth"), "sso").replaceAll("^/+|/+$", "");
        defineApi();
        defineIdentity();
        // Plain HTTP on the loopback address only, for identity calls too: OAuth 2.0 requires TLS
        // on the authorization and token endpoints, and this server offers no TLS at all.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    // ---------------------------------------------------------------- public API

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static VendorServer start(int port) {
        try {
            return new VendorServer(port, loadSeed());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String apiBaseUrl() { return "http://127.0.0.1:" + port() + API; }

    public String identityBaseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** A deep copy of the current state (seed plus everything received), for tests to inspect. */
    public synchronized JsonObject state() { return state.deepCopy(); }

    /** Makes every access token issued so far expired, so the next API call gets a 401. */
    public synchronized void expireTokens() {
        tokens.values().stream().filter(t -> !t.isRefresh).forEach(t -> t.expiresAt = 0);
    }

    /** While set, every call answers 503, as a server down for maintenance does. */
    public synchronized void setUnavailable(boolean unavailable) { this.unavailable = unavailable; }

    /** Lifetime in seconds of access tokens issued from now on (default 300). */
    public synchronized void setAccessTokenLifetime(long seconds) { accessTokenLifetime = seconds; }

    /** Issues tokens for a seed user (by login, e.g. "driver") without the browser step; returns the access token. */
    public synchronized String accessToken(String login) {
        if (user(login) == null) throw new IllegalArgumentException("No user " + login);
        return str(issue(login, clientIds().get(0), "openid profile offline_access mobileapi", null), "access_token");
    }

    public static void main(String[] args) {
        VendorServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Vendor API stand-in:       " + s.apiBaseUrl());
        System.out.println("Identity provider stand-in: " + s.identityBaseUrl() + " (discovery: "
                + s.identityBaseUrl() + s.sso + "/.well-known/openid-configuration)");
    }

    static JsonObject loadSeed() throws IOException {
        try (InputStream in = VendorServer.class.getResourceAsStream("/stubs/seed.json")) {
            if (in != null) return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return JsonParser.parseString(Files.readString(Path.of("stubs", "seed.json"))).getAsJsonObject();
    }

    // ---------------------------------------------------------------- REST API

    private void api(String method, String path, Handler h) { route(method, API + path, false, h); }

    private void route(String method, String regex, boolean open, Handler h) {
        routes.add(new Route(method, Pattern.compile(regex), open, h));
    }

    private void defineApi() {
        route("GET", API + "info/extend", true, r -> ok(state.get("info")));

        // --- account, device, push
        api("GET", "users/current", r -> ok(r.user));
        api("POST", "auth/mobile", r -> {
            JsonObject body = r.json();
            String puk = str(body, "userPuk");
            if (puk != null && !puk.isBlank() && has(r.user, "_puk")) checkPuk(r.user, puk);
            // The app opens its PUK screen when this call answers 423 (or 409): LoginRequestCallback
            // keeps the login and LoginResultObserver navigates to the PUK screen.
            else if (Boolean.TRUE.equals(bool(r.user, "requirePuk"))) throw new ApiError(423, ERR_PUK_REQUIRED, "The account is locked until its PUK is entered");
            JsonArray devices = list("devices");
            JsonObject device = null;
            for (JsonElement e : devices) {
                JsonObject d = e.getAsJsonObject();
                if (login(r.user).equals(str(d, "login")) && same(d, body, "deviceMaker") && same(d, body, "deviceModel")) device = d;
            }
            if (device == null) {
                devices.add(device = new JsonObject());
                device.addProperty("mobileDeviceGuid", java.util.UUID.randomUUID().toString());
                device.addProperty("login", login(r.user));
            }
            for (String k : body.keySet()) device.add(k, body.get(k));
            device.addProperty("registeredAt", now());
            return ok(action("Device registered", null).deepCopy(), "mobileDeviceGuid", device.get("mobileDeviceGuid"));
        });
        api("POST", "auth/puk", r -> {
            JsonObject body = r.json();
            String puk = firstString(body, "puk", "userPuk", "code");
            // The app posts an empty body here (its "request a new code"): a new PUK is "sent".
            if (puk == null) return ok(action("A new PUK was sent", null));
            checkPuk(r.user, puk);
            return ok(action("PUK accepted", null));
        });
        route("POST", API + "auth/login/token", true, r -> {
            Token t = tokens.get(str(r.json(), "token"));
            if (t == null || !t.isRefresh || t.expiresAt <= System.currentTimeMillis())
                throw new ApiError(401, ERR_UNAUTHORIZED, "Invalid or expired token");
            JsonObject issued = issue(t.login, t.clientId, t.scope, t.value);
            JsonObject data = new JsonObject();
            data.addProperty("userGuid", str(user(t.login), "userId"));
            data.add("accessToken", issued.get("access_token"));
            data.add("accessTokenExpiresIn", issued.get("expires_in"));
            data.addProperty("refreshToken", t.value);
            data.addProperty("refreshTokenExpiresIn", (t.expiresAt - System.currentTimeMillis()) / 1000);
            data.addProperty("identityLogin", false);
            JsonObject out = action("OK", null);
            out.add("data", data);
            return ok(out);
        });
        api("POST", "auth/logout", r -> {
            Token t = tokens.remove(r.token);
            if (t != null && t.refresh != null) revoke(t.refresh);
            return ok(action("Logged out", null));
        });
        api("PUT", "auth/notifications", r -> {
            String id = str(r.json(), "notificationId");
            if (id == null || id.isBlank()) throw new ApiError(400, ERR_BAD_REQUEST, "notificationId is required");
            JsonArray ids = perUserList("pushIds", r.user);
            if (!ids.contains(new com.google.gson.JsonPrimitive(id))) ids.add(id);
            return ok(action("Notification id stored", null));
        });
        api("DELETE", "auth/notifications", r -> {
            int n = perUserList("pushIds", r.user).size();
            section("pushIds").remove(login(r.user));
            return ok(action("Removed " + n + " notification id(s)", null));
        });

        // --- cars
        api("GET", "cars", r -> {
            JsonArray out = new JsonArray();
            for (long id : ids(r.user, "_cars")) if (findCar(id) != null) out.add(findCar(id));
            return ok(out);
        });
        api("PUT", "cars/(\\d+)", r -> editCar(r.car(1), r.json()));
        api("GET", "cars/(\\d+)/detail", r -> ok(detail(r.car(1))));
        api("GET", "cars/(\\d+)/capability", r -> {
            long id = r.car(1);
            JsonElement caps = section("capabilities").get(key(id));
            return ok(caps != null ? caps : obj("id", id, "boxProperties", new JsonArray()));
        });
        api("PUT", "cars/(\\d+)/subscription", r -> {
            long id = r.car(1);
            JsonArray wanted = arr(r.json(), "requestedProperties");
            section("subscriptions").add(key(id), wanted == null ? new JsonArray() : wanted);
            JsonObject props = properties(id).deepCopy();
            props.addProperty("dataTime", now());
            if (wanted != null && wanted.size() > 0) {
                JsonArray kept = new JsonArray();
                for (JsonElement p : arr(props, "properties")) if (wanted.contains(p.getAsJsonObject().get("key"))) kept.add(p);
                props.add("properties", kept);
            }
            return ok(props);
        });
        api("GET", "cars/(\\d+)/privateSetting", r -> {
            JsonElement s = section("privateSettings").get(key(r.car(1)));
            return ok(s != null ? s : obj("myPrivate", false));
        });
        api("PUT", "cars/(\\d+)/privateSetting", r -> {
            long id = r.car(1);
            JsonObject body = r.json(), s = new JsonObject();
            copy(body, s, "private", "myPrivate");
            date(body, s, "validTo");
            section("privateSettings").add(key(id), s);
            properties(id).add("private", s.has("private") ? s.get("private") : GSON.toJsonTree(false));
            return ok(action("Private setting saved", null));
        });
        api("PUT", "cars/(\\d+)/transportSetting", r -> {
            long id = r.car(1);
            JsonObject s = new JsonObject();
            date(r.json(), s, "validTo");
            section("transportSettings").add(key(id), s);
            properties(id).addProperty("transport", true);
            return ok(action("Transport mode on", null));
        });
        api("DELETE", "cars/(\\d+)/transportSetting", r -> {
            long id = r.car(1);
            section("transportSettings").remove(key(id));
            properties(id).addProperty("transport", false);
            return ok(action("Transport mode off", null));
        });
        api("PUT", "cars/(\\d+)/unsecure", r -> {
            long id = r.car(1);
            JsonObject props = properties(id);
            JsonObject body = r.json();
            props.addProperty("unsecured", true);
            props.remove("unsecuredUntil");
            if (has(body, "until")) props.addProperty("unsecuredUntil", epoch(str(body, "until")));
            // Without a time of its own, basic security stays off for the server's default 15 minutes.
            else props.addProperty("unsecuredUntil", now() + 15 * 60);
            section("secure").add(key(id), obj("secure", false, "request", body));
            return ok(action("Basic security off", null));
        });
        api("PUT", "cars/(\\d+)/secure", r -> {
            long id = r.car(1);
            JsonObject props = properties(id);
            props.addProperty("unsecured", false);
            props.remove("unsecuredUntil");
            section("secure").add(key(id), obj("secure", true, "request", r.json()));
            return ok(action("Basic security on", null));
        });
        api("GET", "cars/(\\d+)/rideSetting", r -> {
            long id = r.car(1);
            JsonElement s = section("rideSettings").get(key(id));
            return ok(s != null ? s : obj("idTabCar", id));
        });
        api("PUT", "cars/(\\d+)/rideSetting", r -> {
            long id = r.car(1);
            JsonObject body = r.json(), s = section("rideSettings").has(key(id))
                    ? section("rideSettings").getAsJsonObject(key(id)) : obj("idTabCar", id);
            copy(body, s, "idTabUserDriver", "purpose", "idGeneralColumn");
            date(body, s, "validTo");
            String driver = str(s, "idTabUserDriver");
            s.remove("driverName");
            for (JsonElement d : perCarList("drivers", id))
                if (driver != null && driver.equals(str(d.getAsJsonObject(), "idUser")))
                    s.addProperty("driverName", str(d.getAsJsonObject(), "firstName") + " " + str(d.getAsJsonObject(), "lastName"));
            s.remove("generalColumnValue");
            for (JsonElement c : perCarList("codelists", id))
                if (s.has("idGeneralColumn") && s.get("idGeneralColumn").getAsString().equals(str(c.getAsJsonObject(), "value")))
                    s.add("generalColumnValue", c.getAsJsonObject().get("desc"));
            section("rideSettings").add(key(id), s);
            properties(id).addProperty("rideSetting", true);
            return ok(action("Ride setting saved", null));
        });
        api("GET", "cars/(\\d+)/driver", r -> ok(perCarList("drivers", r.car(1))));
        api("GET", "cars/(\\d+)/generalCodelist", r -> ok(perCarList("codelists", r.car(1))));
        api("POST", "cars/(\\d+)/avatar", r -> {
            long id = r.car(1);
            Part p = multipart(r).get(0);
            String hash = store(p.data());
            findCar(id).addProperty("externalHash", hash);
            detail(id).addProperty("externalHash", hash);
            section("avatars").add(key(id), describe(p, hash));
            return ok(action("Avatar stored", null));
        });
        api("DELETE", "cars/(\\d+)/avatar", r -> {
            long id = r.car(1);
            findCar(id).remove("externalHash");
            detail(id).remove("externalHash");
            return ok(action(section("avatars").remove(key(id)) != null ? "Avatar deleted" : "No avatar", null));
        });
        api("GET", "cars/(\\d+)/damage", r -> ok(perCarList("defects", r.car(1))));
        api("GET", "cars/(\\d+)/damage/link", r -> new Reply(200, "text/plain; charset=utf-8",
                str(state, "damageLink").replace("{idCar}", key(r.car(1))).getBytes(StandardCharsets.UTF_8), Map.of()));
        api("GET", "cars/(\\d+)/(takeover|return)/requirements", r -> {
            r.car(1);
            return ok(state.getAsJsonObject("requirements").get(r.m.group(2)));
        });
        api("PUT", "cars/(\\d+)/(takeover|return)", r -> {
            long id = r.car(1);
            String kind = r.m.group(2);
            JsonObject body = r.json();
            // Sent without a set, the inspection has no images; only a set never given is refused.
            JsonElement setId = body.get("idPhotoSet");
            JsonObject set = setId == null || setId.isJsonNull() ? obj("images", new JsonArray()) : section("imageSets").getAsJsonObject(setId.getAsString());
            if (set == null) throw new ApiError(400, ERR_BAD_REQUEST, "Unknown idPhotoSet");
            JsonArray accepted = arr(body, "idAgreement");
            for (JsonElement a : arr(state.getAsJsonObject("requirements").getAsJsonObject(kind), "agreements")) {
                JsonElement agreementId = a.getAsJsonObject().get("id");
                if (accepted == null || !accepted.contains(agreementId))
                    throw new ApiError(400, ERR_BAD_REQUEST, "Agreement " + agreementId + " not accepted");
            }
            boolean takeover = kind.equals("takeover");
            findCar(id).addProperty("requestTakeOver", !takeover);
            properties(id).addProperty("requestTakeOver", !takeover);
            JsonObject record = obj("id", ++nextId, "type", kind, "idCar", id, "login", login(r.user), "time", now(),
                    "idPhotoSet", body.get("idPhotoSet"), "idAgreement", accepted, "images", arr(set, "images").size());
            list("inspections").add(record);
            return ok(action(takeover ? "Car taken over" : "Car returned", nextId));
        });
        api("POST", "cars/(\\d+)/sos", r -> {
            long id = r.car(1);
            list("sos").add(obj("id", ++nextId, "idCar", id, "login", login(r.user), "time", now(), "request", r.json()));
            return ok(action("Distress message sent", nextId));
        });
        api("POST", "command", r -> {
            JsonObject body = r.json();
            if (!body.has("idCar") || !body.has("idCommandType")) throw new ApiError(400, ERR_BAD_REQUEST, "idCar and idCommandType are required");
            long car = body.get("idCar").getAsLong();
            if (!ids(r.user, "_cars").contains(car)) throw notFound("Car " + car);
            // The car property that the command type changes (seed's _commandProperties) takes the
            // command's value, when the car's capabilities let it change over GSM.
            String key = str(section("_commandProperties"), str(body, "idCommandType"));
            if (key != null) {
                JsonObject caps = section("capabilities").getAsJsonObject(key(car));
                JsonObject capability = caps != null ? withKey(arr(caps, "boxProperties"), key) : null;
                if (capability == null || !Boolean.TRUE.equals(bool(capability, "canBeChangedViaGsm")))
                    throw new ApiError(403, ERR_FORBIDDEN, "Car " + car + " cannot change " + key + " over GSM");
                JsonArray carProperties = arr(properties(car), "properties");
                JsonObject property = withKey(carProperties, key);
                if (property == null) carProperties.add(property = obj("key", key));
                property.addProperty("value", str(body, "value"));
                property.addProperty("changedOn", now());
            }
            JsonObject record = body.deepCopy();
            record.addProperty("id", ++nextId);
            record.addProperty("login", login(r.user));
            record.addProperty("time", now());
            list("commands").add(record);
            return ok(action("Command " + str(body, "idCommandType") + " accepted", nextId));
        });

        // --- images
        api("POST", "image/initSet", r -> {
            long id = ++nextId;
            section("imageSets").add(key(id), obj("idPhotoSet", id, "login", login(r.user), "request", r.json(), "images", new JsonArray()));
            return ok(action("Image set created", id));
        });
        api("POST", "image/set/(\\d+)/image", r -> {
            JsonObject set = section("imageSets").getAsJsonObject(r.m.group(1));
            if (set == null) throw notFound("Image set " + r.m.group(1));
            JsonObject last = null;
            for (Part p : multipart(r)) {
                last = describe(p, store(p.data()));
                last.addProperty("id", ++nextId);
                arr(set, "images").add(last);
            }
            return ok(action("Image stored", last.get("id").getAsLong()));
        });
        api("GET", "image/hash/([^/]+)", r -> {
            byte[] stored = images.get(r.m.group(1));
            return new Reply(200, stored != null ? "application/octet-stream" : "image/png",
                    stored != null ? stored : png(r.m.group(1), r.query.get("maxSize")), Map.of());
        });

        // --- log book
        api("GET", "rides/car/(\\d+)", r -> {
            long from = epoch(r.q("dateFrom")), to = epoch(r.q("dateTo"));
            JsonArray rides = new JsonArray();
            double total = 0;
            for (JsonElement e : perCarList("trips", r.car(1))) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                long start = t.get("startDate").getAsLong();
                if (start < from || start > to) continue;
                t.remove("points");
                total += t.has("distance") ? t.get("distance").getAsDouble() : 0;
                rides.add(t);
            }
            return ok(obj("totalDistance", Math.round(total * 10) / 10.0, "rides", rides));
        });
        api("GET", "rides/(\\d+)", r -> {
            for (long car : ids(r.user, "_cars"))
                for (JsonElement t : perCarList("trips", car))
                    if (t.getAsJsonObject().get("id").getAsString().equals(r.m.group(1))) return ok(t);
            throw notFound("Ride " + r.m.group(1));
        });
        api("GET", "fuels/car/(\\d+)", r -> {
            long from = epoch(r.q("dateFrom")), to = epoch(r.q("dateTo"));
            JsonArray out = new JsonArray();
            for (JsonElement e : perCarList("refuelings", r.car(1))) {
                long date = e.getAsJsonObject().get("date").getAsLong();
                if (date >= from && date <= to) out.add(e);
            }
            return ok(out);
        });

        // --- code lists, places, links, reservations
        api("GET", "codelistext/fuelType", r -> {
            checkCar(r, r.q("idCar"));
            return ok(state.get("fuelTypes"));
        });
        api("GET", "place", r -> {
            long car = checkCar(r, r.q("idCar"));
            boolean geometry = Boolean.parseBoolean(r.query.getOrDefault("withGeometry", "false"));
            JsonArray out = new JsonArray();
            for (JsonElement e : list("places")) {
                JsonObject p = e.getAsJsonObject();
                if (!ids(p, "_cars").contains(car)) continue;
                p = p.deepCopy();
                if (!geometry) { p.remove("lat"); p.remove("lng"); p.remove("radius"); }
                out.add(p);
            }
            return ok(out);
        });
        api("GET", "reservations", r -> {
            boolean all = Boolean.parseBoolean(r.q("getAllMobileReservation"));
            JsonArray out = new JsonArray();
            for (JsonElement e : list("reservations")) {
                JsonObject res = e.getAsJsonObject();
                if (login(r.user).equals(str(res, "_login")) && (all || res.get("_mobile").getAsBoolean())) out.add(res);
            }
            return ok(out);
        });
        api("GET", "reservation/link", r -> ok(state.get("reservationLinks")));
        api("GET", "manual/link", r -> ok(state.get("manualLinks")));
    }

    /** PUT cars/{id}: applies CarEditBodyModel fields to the car list entry and the detail. */
    private Reply editCar(long id, JsonObject body) {
        JsonObject car = findCar(id), detail = detail(id);
        if (Boolean.FALSE.equals(bool(detail, "canEdit"))) throw new ApiError(403, ERR_FORBIDDEN, "Car " + id + " cannot be edited");
        // The app's edit form sends -1 for a number field left blank (and for a cleared parking
        // place): that clears the value.
        for (String k : new String[]{"fuelCapacity", "fuelConsumption", "vehicleBatteryRangeMax", "vehicleBatteryCapacity"})
            if (has(body, k) && body.get(k).getAsDouble() == -1) { detail.remove(k); body.remove(k); }
        copy(body, car, "fullModelName", "registrationId");
        copy(body, detail, "vin", "registrationId", "parkingSpace", "fullModelName", "fuelCapacity", "fuelConsumption",
                "vehicleBatteryRangeMax", "vehicleBatteryCapacity");
        if (has(body, "parkingPlaceId") && body.get("parkingPlaceId").getAsLong() == -1) {
            detail.remove("_parkingPlaceId");
            detail.remove("parkingPlaceName");
            detail.remove("parkingPlaceGps");
            body.remove("parkingPlaceId");
        }
        if (has(body, "fullModelNameId")) detail.add("modelNameId", body.get("fullModelNameId"));
        if (has(body, "carTypeId")) detail.add("_carTypeId", body.get("carTypeId"));
        if (has(body, "parkingPlaceId")) {
            JsonObject place = null;
            for (JsonElement p : list("places"))
                if (p.getAsJsonObject().get("idPlace").getAsLong() == body.get("parkingPlaceId").getAsLong()) place = p.getAsJsonObject();
            if (place == null) throw new ApiError(400, ERR_BAD_REQUEST, "Unknown parkingPlaceId");
            detail.add("_parkingPlaceId", place.get("idPlace"));
            detail.add("parkingPlaceName", place.get("name"));
            detail.add("parkingPlaceGps", obj("lat", place.get("lat"), "lng", place.get("lng")));
        }
        if (has(body, "fuelNameId")) {
            JsonObject fuel = null;
            for (JsonElement f : list("fuelTypes"))
                if (str(f.getAsJsonObject(), "idFuelType").equals(body.get("fuelNameId").getAsString())) fuel = f.getAsJsonObject();
            if (fuel == null) throw new ApiError(400, ERR_BAD_REQUEST, "Unknown fuelNameId");
            detail.add("_fuelNameId", fuel.get("idFuelType"));
            detail.add("fuelName", fuel.get("fuelTypeName"));
        }
        return ok(action("Car saved", id));
    }

    private void checkPuk(JsonObject user, String puk) {
        if (!has(user, "_puk")) throw new ApiError(400, ERR_BAD_REQUEST, "This account has no PUK");
        if (puk == null || puk.isBlank()) throw new ApiError(400, ERR_BAD_REQUEST, "PUK is required");
        if (!puk.trim().equals(str(user, "_puk"))) throw new ApiError(400, ERR_WRONG_PUK, "Wrong PUK");
        user.addProperty("requirePuk", false);
    }

    private long checkCar(Req r, String idCar) {
        long id;
        try { id = Long.parseLong(idCar); } catch (NumberFormatException e) { throw new ApiError(400, ERR_BAD_REQUEST, "Bad idCar"); }
        if (!ids(r.user, "_cars").contains(id)) throw notFound("Car " + id);
        return id;
    }

    // ---------------------------------------------------------------- identity provider

    private void defineIdentity() {
        Handler discovery = r -> {
            String base = identityBaseUrl() + sso;
            // The discovery document names no jwks_uri, which OpenID Connect Discovery lists as
            // required, and no userinfo_endpoint. Only the authorize, token and revocation
            // endpoints behind these URLs are served.
            JsonObject d = obj("issuer", base, "authorization_endpoint", base + "/connect/authorize",
                    "token_endpoint", base + "/connect/token", "revocation_endpoint", base + "/connect/revocation");
            d.add("scopes_supported", GSON.toJsonTree(List.of("openid", "profile", "offline_access", "mobileapi")));
            d.add("response_types_supported", GSON.toJsonTree(List.of("code")));
            d.add("grant_types_supported", GSON.toJsonTree(List.of("authorization_code", "refresh_token")));
            d.add("code_challenge_methods_supported", GSON.toJsonTree(List.of("S256")));
            d.add("token_endpoint_auth_methods_supported", GSON.toJsonTree(List.of("none")));
            d.add("subject_types_supported", GSON.toJsonTree(List.of("public")));
            d.add("id_token_signing_alg_values_supported", GSON.toJsonTree(List.of("none")));
            return ok(d);
        };
        String root = "/" + (sso.isEmpty() ? "" : Pattern.quote(sso) + "/");
        // The root path also answers, for the app's "no sso in info/extend" fallback.
        route("GET", "(?:" + root + "|/)\\.well-known/openid-configuration", true, discovery);
        route("GET", root + "connect/authorize", true, this::authorizeEndpoint);
        route("POST", root + "connect/token", true, this::tokenEndpoint);
        route("POST", root + "connect/revocation", true, r -> {
            Map<String, String> f = r.form();
            Token t = tokens.get(f.getOrDefault("token", ""));
            if (t != null && !t.clientId.equals(f.get("client_id"))) return oauthError(400, "invalid_client", "token was issued to another client");
            if (t != null) revoke(t.value);
            return new Reply(200, "text/plain", new byte[0], Map.of());
        });
    }

    private Reply authorizeEndpoint(Req r) {
        Map<String, String> q = r.query;
        String clientId = q.get("client_id"), redirect = q.get("redirect_uri");
        JsonObject client = null;
        for (JsonElement c : state.getAsJsonObject("identity").getAsJsonArray("clients"))
            if (str(c.getAsJsonObject(), "clientId").equals(clientId)) client = c.getAsJsonObject();
        if (client == null || redirect == null || !client.getAsJsonArray("redirectUris").contains(GSON.toJsonTree(redirect)))
            return oauthError(400, "invalid_request", "unknown client_id or redirect_uri not registered");
        // PKCE is mandatory here, and only with the method S256. A request with no
        // code_challenge_method is refused as invalid_request. Under PKCE a missing method means
        // "plain", and providers may accept that method.
        String error = !"code".equals(q.get("response_type")) ? "unsupported_response_type"
                : q.get("code_challenge") == null || !"S256".equals(q.get("code_challenge_method")) ? "invalid_request" : null;
        StringBuilder location = new StringBuilder(redirect).append(redirect.contains("?") ? '&' : '?');
        if (error != null) {
            location.append("error=").append(error);
        } else {
            // No sign-in page and no credential check come before the code is issued. The code
            // goes to the login_hint user when that login exists, else to the first seed user. In
            // the OAuth authorization code flow, the provider authenticates the user before
            // redirecting back. A nonce parameter is ignored and never reaches the ID token,
            // although OpenID Connect requires a nonce sent here to be echoed in it.
            String hint = q.get("login_hint");
            String login = hint != null && user(hint) != null ? hint : login(list("users").get(0).getAsJsonObject());
            String code = newSecret();
            codes.put(code, new Grant(login, clientId, redirect, q.get("code_challenge"),
                    q.getOrDefault("scope", "openid"), System.currentTimeMillis() + CODE_LIFETIME_MS));
            location.append("code=").append(enc(code));
        }
        if (q.get("state") != null) location.append("&state=").append(enc(q.get("state")));
        return new Reply(302, "text/plain", new byte[0], Map.of("Location", location.toString()));
    }

    private Reply tokenEndpoint(Req r) throws Exception {
        Map<String, String> f = r.form();
        String grantType = f.getOrDefault("grant_type", "");
        if (grantType.equals("authorization_code")) {
            // The code is removed before any check, so each code works once, and even a failed
            // exchange uses it up. A second use gets invalid_grant. The tokens already issued from
            // that code stay valid, whereas OAuth 2.0 advises revoking them when a code is reused.
            Grant g = codes.remove(f.getOrDefault("code", ""));
            if (g == null || g.expiresAt() < System.currentTimeMillis()) return oauthError(400, "invalid_grant", "unknown, used or expired code");
            if (!g.clientId().equals(f.get("client_id"))) return oauthError(400, "invalid_grant", "client_id differs from the authorize request");
            if (!g.redirectUri().equals(f.get("redirect_uri"))) return oauthError(400, "invalid_grant", "redirect_uri differs from the authorize request");
            if (f.get("code_verifier") == null || !s256(f.get("code_verifier")).equals(g.challenge()))
                return oauthError(400, "invalid_grant", "code_verifier does not match the S256 code_challenge");
            return ok(issue(g.login(), g.clientId(), g.scope(), null));
        }
        if (grantType.equals("refresh_token")) {
            Token t = tokens.get(f.getOrDefault("refresh_token", ""));
            if (t == null || !t.isRefresh || t.expiresAt <= System.currentTimeMillis()) return oauthError(400, "invalid_grant", "unknown or expired refresh_token");
            if (!t.clientId.equals(f.get("client_id"))) return oauthError(400, "invalid_grant", "refresh_token was issued to another client");
            return ok(issue(t.login, t.clientId, t.scope, t.value));
        }
        return oauthError(400, "unsupported_grant_type", "grant_type must be authorization_code or refresh_token");
    }

    /** New access token (and a refresh token when none is given and offline_access was asked for). */
    private JsonObject issue(String login, String clientId, String scope, String refresh) {
        long now = System.currentTimeMillis();
        if (refresh == null && scope.contains("offline_access")) {
            refresh = newSecret();
            long lifetime = state.getAsJsonObject("info").getAsJsonObject("auth").get("refreshTokenLifetime").getAsLong();
            tokens.put(refresh, new Token(refresh, login, clientId, scope, null, true, now + lifetime * 1000));
        }
        String access = newSecret();
        tokens.put(access, new Token(access, login, clientId, scope, refresh, false, now + accessTokenLifetime * 1000));
        JsonObject idClaims = obj("iss", identityBaseUrl() + sso, "sub", str(user(login), "userId"), "aud", clientId,
                "name", str(user(login), "fullName"), "iat", now / 1000, "exp", now / 1000 + accessTokenLifetime);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // The ID token is an unsigned JWT: its header says alg none and its third segment is
        // empty. An OpenID provider signs its ID tokens, and its discovery must list RS256 among
        // the signing algorithms, so clients can verify them against published keys. Here
        // discovery lists only none.
        String idToken = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(GSON.toJson(idClaims).getBytes(StandardCharsets.UTF_8)) + ".";
        JsonObject out = obj("access_token", access, "expires_in", accessTokenLifetime, "token_type", "Bearer",
                "scope", scope, "id_token", idToken);
        if (refresh != null) out.addProperty("refresh_token", refresh);
        return out;
    }

    /** Removes a token; a refresh token takes its access tokens with it. */
    private void revoke(String value) {
        Token t = tokens.remove(value);
        if (t != null && t.isRefresh) tokens.values().removeIf(a -> value.equals(a.refresh));
    }

    private List<String> clientIds() {
        List<String> out = new ArrayList<>();
        for (JsonElement c : state.getAsJsonObject("identity").getAsJsonArray("clients")) out.add(str(c.getAsJsonObject(), "clientId"));
        return out;
    }

    private String newSecret() {
        byte[] b = new byte[32];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String s256(String verifier) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                reply = unavailable ? apiError(503, ERR_BAD_REQUEST, "Service unavailable") : dispatch(ex, path, body);
            }
        } catch (ApiError e) {
            reply = apiError(e.status, e.code, e.getMessage());
        } catch (Exception e) {
            reply = apiError(e instanceof NumberFormatException || e instanceof com.google.gson.JsonParseException ? 400 : 500,
                    ERR_BAD_REQUEST, e.toString());
        }
        try {
            reply.headers().forEach(ex.getResponseHeaders()::add);
            ex.getResponseHeaders().add("Content-Type", reply.contentType());
            boolean empty = reply.body().length == 0;
            ex.sendResponseHeaders(reply.status(), empty ? -1 : reply.body().length);
            if (!empty) ex.getResponseBody().write(reply.body());
        } catch (IOException ignored) {
            // client went away
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(HttpExchange ex, String path, byte[] body) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern().matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method().equals(ex.getRequestMethod())) continue;
            Req r = new Req(ex, m, body);
            if (!route.open()) {
                String h = ex.getRequestHeaders().getFirst("Authorization");
                Token t = h != null && h.startsWith("Bearer ") ? tokens.get(h.substring(7).trim()) : null;
                if (t == null || t.isRefresh) throw new ApiError(401, ERR_UNAUTHORIZED, "Missing or unknown access token");
                if (t.expiresAt <= System.currentTimeMillis()) throw new ApiError(401, ERR_UNAUTHORIZED, "Access token expired");
                r.user = user(t.login);
                r.token = t.value;
            }
            Reply reply = route.handler().handle(r);
            return reply.contentType().startsWith("application/json") ? strip(reply) : reply;
        }
        if (pathKnown) throw new ApiError(405, ERR_BAD_REQUEST, ex.getRequestMethod() + " not allowed on " + path);
        throw notFound("Endpoint " + path);
    }

    /** Drops server-side ("_") keys from a JSON reply. */
    private static Reply strip(Reply reply) {
        JsonElement e = JsonParser.parseString(new String(reply.body(), StandardCharsets.UTF_8));
        return new Reply(reply.status(), reply.contentType(), GSON.toJson(stripped(e)).getBytes(StandardCharsets.UTF_8), reply.headers());
    }

    private static JsonElement stripped(JsonElement e) {
        if (e.isJsonArray()) e.getAsJsonArray().forEach(VendorServer::stripped);
        if (e.isJsonObject()) {
            e.getAsJsonObject().keySet().removeIf(k -> k.startsWith("_"));
            e.getAsJsonObject().entrySet().forEach(en -> stripped(en.getValue()));
        }
        return e;
    }

    private static Reply ok(JsonElement e) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8), Map.of());
    }

    private static Reply ok(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return ok(o);
    }

    private static Reply apiError(int status, int code, String message) {
        JsonArray list = new JsonArray();
        list.add(obj("code", code, "message", message));
        Reply r = ok(list);
        return new Reply(status, r.contentType(), r.body(),
                status == 401 ? Map.of("WWW-Authenticate", "Bearer error=\"invalid_token\"") : Map.of());
    }

    private static Reply oauthError(int status, String error, String description) {
        Reply r = ok(obj("error", error, "error_description", description));
        return new Reply(status, r.contentType(), r.body(), Map.of());
    }

    private static ApiError notFound(String what) { return new ApiError(404, ERR_NOT_FOUND, what + " not found"); }

    /** ActionResponse: {code, message, id}. */
    private static JsonObject action(String message, Long id) {
        JsonObject o = obj("code", 0, "message", message);
        if (id != null) o.addProperty("id", id);
        return o;
    }

    static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    /** Parts of a multipart/form-data body (what Retrofit's @Multipart sends). */
    private static List<Part> multipart(Req r) {
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        Matcher bm = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (bm == null || !bm.find()) throw new ApiError(400, ERR_BAD_REQUEST, "multipart/form-data body expected");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), body = r.body;
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            parts.add(new Part(headerParam(head, "name"), headerParam(head, "filename"),
                    headerValue(head, "Content-Type"), Arrays.copyOfRange(body, headEnd + 4, next - 2)));
            pos = next;
        }
        if (parts.isEmpty()) throw new ApiError(400, ERR_BAD_REQUEST, "No parts in multipart body");
        return parts;
    }

    private static String headerParam(String head, String name) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String headerValue(String head, String name) {
        Matcher m = Pattern.compile("(?im)^" + name + ":\\s*(.+?)\\s*$").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Keeps uploaded bytes under their SHA-1, so GET image/hash/{hash} serves them back. */
    private String store(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) hex.append(String.format("%02x", b));
        images.put(hex.toString(), data);
        return hex.toString();
    }

    private JsonObject describe(Part p, String hash) {
        return obj("name", p.name(), "fileName", p.fileName(), "contentType", p.contentType(), "size", p.data().length,
                "hash", hash, "time", now());
    }

    /** A small square PNG whose colour depends on the hash; maxSize (if numeric) sets its side, at most 256. */
    static byte[] png(String hash, String maxSize) throws IOException {
        int side = maxSize != null && maxSize.matches("\\d+") ? Math.max(1, Math.min(256, Integer.parseInt(maxSize))) : 8;
        BufferedImage img = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        var g = img.createGraphics();
        g.setColor(new Color(hash.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, side, side);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- state helpers

    private JsonObject section(String name) {
        if (!state.has(name)) state.add(name, new JsonObject());
        return state.getAsJsonObject(name);
    }

    private JsonArray list(String name) {
        if (!state.has(name)) state.add(name, new JsonArray());
        return state.getAsJsonArray(name);
    }

    private JsonArray perCarList(String name, long car) {
        JsonArray a = section(name).getAsJsonArray(key(car));
        return a != null ? a : new JsonArray();
    }

    private JsonArray perUserList(String name, JsonObject user) {
        if (!section(name).has(login(user))) section(name).add(login(user), new JsonArray());
        return section(name).getAsJsonArray(login(user));
    }

    private JsonObject findCar(long id) {
        for (JsonElement c : list("cars")) if (c.getAsJsonObject().get("id").getAsLong() == id) return c.getAsJsonObject();
        return null;
    }

    /** The entry of the list whose "key" is the given key, or null. */
    private static JsonObject withKey(JsonArray list, String key) {
        if (list != null) for (JsonElement e : list) if (key.equals(str(e.getAsJsonObject(), "key"))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject detail(long id) {
        if (!section("details").has(key(id))) section("details").add(key(id), obj("idCar", id));
        return section("details").getAsJsonObject(key(id));
    }

    private JsonObject properties(long id) {
        if (!section("properties").has(key(id))) section("properties").add(key(id), obj("idCar", id, "properties", new JsonArray()));
        return section("properties").getAsJsonObject(key(id));
    }

    private JsonObject user(String login) {
        for (JsonElement u : list("users")) if (login.equals(login(u.getAsJsonObject()))) return u.getAsJsonObject();
        return null;
    }

    private static String login(JsonObject user) { return str(user, "_login"); }

    private static List<Long> ids(JsonObject o, String key) {
        List<Long> out = new ArrayList<>();
        if (o != null && o.has(key)) o.getAsJsonArray(key).forEach(e -> out.add(e.getAsLong()));
        return out;
    }

    private static String key(long id) { return String.valueOf(id); }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static boolean has(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull(); }

    private static String str(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsString() : null; }

    private static Boolean bool(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsBoolean() : null; }

    private static JsonArray arr(JsonObject o, String k) { return has(o, k) ? o.getAsJsonArray(k) : null; }

    private static boolean same(JsonObject a, JsonObject b, String k) { return String.valueOf(a.get(k)).equals(String.valueOf(b.get(k))); }

    private static String firstString(JsonObject o, String... keys) {
        for (String k : keys) if (has(o, k)) return o.get(k).getAsString();
        return null;
    }

    /** Copies the given keys that are present and not null. */
    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (has(from, k)) to.add(k, from.get(k).deepCopy());
    }

    /** Copies a date field, normalised to epoch seconds (the form the app's DateJsonAdapter reads first). */
    private static void date(JsonObject from, JsonObject to, String k) {
        if (has(from, k)) to.addProperty(k, epoch(from.get(k).getAsString()));
    }

    /** Epoch seconds, ISO-8601 date-time (with or without offset, e.g. 2025-06-01T00:00:00.000+0200) or yyyy-MM-dd. */
    static long epoch(String s) {
        s = s.trim();
        if (s.matches("-?\\d+")) return Long.parseLong(s);
        try { return OffsetDateTime.parse(s).toEpochSecond(); } catch (RuntimeException ignored) { }
        try { return Instant.parse(s).getEpochSecond(); } catch (RuntimeException ignored) { }
        for (String f : new String[] {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss"}) {
            try { return new SimpleDateFormat(f).parse(s).getTime() / 1000; } catch (Exception ignored) { }
        }
        try { return LocalDate.parse(s).atStartOfDay().toEpochSecond(ZoneOffset.UTC); } catch (RuntimeException ignored) { }
        throw new ApiError(400, ERR_BAD_REQUEST, "Unreadable date: " + s);
    }

    /** A JSON object from key/value pairs. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement e ? e.deepCopy() : GSON.toJsonTree(v));
        }
        return o;
    }
}
