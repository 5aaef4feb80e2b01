// Stand-in for the app's backend (main API, event hosts, analytics), which can't be had here.
package com.velvetia.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * One HTTP server on 127.0.0.1 serving every host the app talks to: the main API
 * (/odx/api/v3/..), continue watching (/v3/cw), player events (/api/v1/), watch-limit events
 * (/api/v1/events/), analytics (/api/common/request_auth, /api/log/..) and geo lookup (/geoip/).
 * The catalogue comes from a JSON file; users, tokens, profiles, favourites, progress and the
 * logs received are kept in memory.
 */
public class StubApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String P = "/odx/api/v3";
    private static final int MAX_PROFILES = 5;
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    private final Path cataloguePath;
    private JsonObject cat;
    private HttpServer http;
    private String base = "";
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();

    // State kept in memory
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Integer> profileTokens = new HashMap<>();
    private final Map<Integer, JsonObject> profiles = new LinkedHashMap<>();
    private final Map<Integer, String> profilePins = new HashMap<>();
    private final Map<Integer, LinkedHashSet<String>> favourites = new HashMap<>();
    private final Map<Integer, LinkedHashMap<Integer, JsonObject>> progress = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String> verifications = new HashMap<>();
    private final Map<String, JsonObject> redemptions = new HashMap<>();
    private int nextUserId = 1, nextProfileId = 1, nextRedemptionId = 1;
    // The older stack's state: device token -> language code, order id -> user id, used coupons
    private final Map<String, Integer> devices = new HashMap<>();
    private final Map<String, Integer> orders = new HashMap<>();
    private final Set<String> usedCoupons = new HashSet<>();

    /** Logs received, for tests to read. */
    public final List<Map<String, String>> playerEvents = new CopyOnWriteArrayList<>();
    public final List<JsonObject> watchLimitEvents = new CopyOnWriteArrayList<>();
    public final List<JsonObject> playbackErrors = new CopyOnWriteArrayList<>();
    public final List<JsonObject> analyticsLogs = new CopyOnWriteArrayList<>();
    public final List<JsonObject> contactMessages = new CopyOnWriteArrayList<>();
    public final List<String> passwordResetMails = new CopyOnWriteArrayList<>();
    /** The media streams asked for, by name (e.g. "live-2"). */
    public final List<String> mediaRequests = new CopyOnWriteArrayList<>();
    /** The device ids (did) that playback requests carried. */
    public final List<String> playbackDeviceIds = new CopyOnWriteArrayList<>();
    /** How often (ms) a playing app sends its watch-limit event (a playback answer's cwl_call_cycle). */
    public volatile int watchLimitCycleMs = 30000;
    /** When set, the API answers as it does outside the service's region (code 900.403). */
    public volatile boolean regionBlocked;

    static final class User {
        int id; String uuid, email, phone, password, name, loginType, facebookToken;
        JsonObject userinfo; String productCode; boolean emailVerified;
        final Set<String> ppv = new HashSet<>();
        final List<Integer> profileIds = new ArrayList<>();
    }

    /** An error answered as the API does: {code, title, messages}. */
    static final class Fail extends RuntimeException {
        final int status; final JsonObject body;
        Fail(int status, String code, String title, String key, String message) {
            super(title);
            this.status = status;
            body = new JsonObject();
            body.addProperty("code", code);
            body.addProperty("title", title);
            JsonObject m = new JsonObject();
            m.addProperty(key, message);
            body.add("messages", m);
        }
        Fail(int status, JsonObject body) { super(String.valueOf(body)); this.status = status; this.body = body; }
    }

    static Fail bad(String key, String message) { return new Fail(400, "400", "Bad request", key, message); }
    static Fail notFound(String what) { return new Fail(404, "404", "Not found", "__default", what + " not found."); }

    static final class Req {
        String method, path, body; Map<String, String> q = new LinkedHashMap<>();
        com.sun.net.httpserver.Headers headers; Matcher m;
        String g(int i) { return URLDecoder.decode(m.group(i), StandardCharsets.UTF_8); }
        int gi(int i) { try { return Integer.parseInt(g(i)); } catch (NumberFormatException e) { throw notFound("Item"); } }
        String q(String k) { String v = q.get(k); return v == null || v.isEmpty() ? null : v; }
        int qi(String k, int def) { try { return q(k) == null ? def : Integer.parseInt(q(k)); } catch (NumberFormatException e) { throw bad(k, "A valid integer is required."); } }
        JsonObject json() {
            try { JsonElement e = JsonParser.parseString(body == null || body.isBlank() ? "{}" : body); return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(); }
            catch (RuntimeException e) { throw bad("__default", "Malformed JSON."); }
        }
        String str(String k) { JsonElement e = json().get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
        String token(String header) {
            String v = headers.getFirst(header);
            if (v == null || v.isBlank()) return null;
            return v.startsWith("ODX ") ? v.substring(4).trim() : v.startsWith("Token ") ? v.substring(6).trim() : v.trim();
        }
    }

    record Out(int status, String type, byte[] body) {}
    interface Handler { Object handle(Req r) throws Exception; }
    record Route(String method, Pattern pattern, Handler handler) {}

    public StubApiServer() { this(Path.of("stubs/server/catalogue.json")); }
    public StubApiServer(Path cataloguePath) { this.cataloguePath = cataloguePath; defineRoutes(); }

    // ---------------------------------------------------------------- lifecycle

    public synchronized StubApiServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        String text = Files.readString(cataloguePath).replace("{base}", base);
        cat = JsonParser.parseString(text).getAsJsonObject();
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public StubApiServer start() throws IOException { return start(0); }
    public synchronized void stop() { if (http != null) http.stop(0); http = null; }
    /** Ends in "/": the older stack's clients append their paths to it (paths with "//" are matched as "/"). */
    public String url() { return base + "/"; }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path path = Path.of(args.length > 1 ? args[1] : "stubs/server/catalogue.json");
        StubApiServer s = new StubApiServer(path).start(port);
        System.out.println("Stub API server listening on " + s.url());
    }

    // ---------------------------------------------------------------- test hooks

    /** Gives the user with this email the subscription of a catalogue product (null clears it). */
    public synchronized void setSubscription(String email, String productCode) {
        if (productCode != null) product(productCode);
        userByEmail(email).productCode = productCode;
    }

    /** Stores the first profile's position (seconds) in an episode, as the app's continue-watching call does. */
    public synchronized void setProgress(String email, int episodeId, double position) {
        User u = userByEmail(email);
        storeProgress(u.id, u.profileIds.get(0), null, episodeId, i(episode(episodeId), "video_duration"), position, null);
    }

    /** Adds a profile to the user with this email, as POST profile/ would. */
    public synchronized void addProfile(String email, String name) { addProfile(userByEmail(email), name, "en", null, null, null, null, false, false); }

    /** The client-base config the app reads at start (update check, splash, promotion), for a test to change. */
    public synchronized JsonObject clientBase() { return cat.getAsJsonObject("client_base"); }

    /** The user with this email as GET user/profile answers it, with its profiles and whether a session is open; null when there is none. */
    public synchronized JsonObject account(String email) {
        User u = users.values().stream().filter(x -> email.equalsIgnoreCase(x.email)).findFirst().orElse(null);
        if (u == null) return null;
        JsonObject o = userJson(u).deepCopy();
        o.add("profiles", arr(u.profileIds.stream().map(id -> profiles.get(id).deepCopy())));
        o.addProperty("signed_in", tokens.containsValue(u));
        return o;
    }

    /** Marks a pay-per-view program as bought by the user with this email. */
    public synchronized void setPpvPurchased(String email, String programSlug) {
        userByEmail(email).ppv.add(program(programSlug).get("slug").getAsString());
    }

    /** The OTP last sent to an account (phone or email), as a user would read it from the SMS. */
    public synchronized String otpFor(String accountId) { return otps.get(accountId); }
    /** Registers an email account with a password, as a sign-up would. */
    public synchronized void addUser(String email, String password) { newUser(email, null, password, "email"); }

    /** Whether an account uses this email or phone. */
    public synchronized boolean hasAccount(String account) { return byAccount(account).isPresent(); }

    /** Adds a program to the favourites of the first profile of the user with this email. */
    public synchronized void addFavourite(String email, String programSlug) {
        favourites.computeIfAbsent(userByEmail(email).profileIds.get(0), k -> new LinkedHashSet<>()).add(s(program(programSlug), "slug"));
    }

    /** The favourites of the first profile of the user with this email. */
    public synchronized Set<String> favourites(String email) { return new LinkedHashSet<>(favourites.getOrDefault(userByEmail(email).profileIds.get(0), new LinkedHashSet<>())); }

    private User userByEmail(String email) {
        return users.values().stream().filter(u -> email.equalsIgnoreCase(u.email)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no user " + email));
    }

    // ---------------------------------------------------------------- dispatch

    private void exchange(HttpExchange ex) throws IOException {
        Out out;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            r.headers = ex.getRequestHeaders();
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String rq = ex.getRequestURI().getRawQuery(), type = r.headers.getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) rq = rq == null ? r.body : rq + "&" + r.body;
            if (rq != null && !rq.isEmpty()) for (String kv : rq.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                r.q.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            out = dispatch(r);
        } catch (Fail f) {
            out = new Out(f.status, "application/json", GSON.toJson(f.body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Fail f = new Fail(500, "500", "Server error", "__default", String.valueOf(e));
            out = new Out(500, "application/json", GSON.toJson(f.body).getBytes(StandardCharsets.UTF_8));
        }
        if (out.type != null) ex.getResponseHeaders().set("Content-Type", out.type);
        if (out.body == null) ex.sendResponseHeaders(out.status, -1);
        else {
            ex.sendResponseHeaders(out.status, out.body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out.body); }
        }
        ex.close();
    }

    private synchronized Out dispatch(Req r) throws Exception {
        if (regionBlocked && r.path.startsWith(P)) throw new Fail(403, "900.403", "Region blocked", "__default", "This service is not available in your region.");
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            r.m = m;
            Object res = route.handler.handle(r);
            if (res instanceof Out o) return o;
            if (res == null) return new Out(204, null, null);
            return new Out(200, "application/json", GSON.toJson((JsonElement) res).getBytes(StandardCharsets.UTF_8));
        }
        if (pathKnown) throw new Fail(405, "405", "Method not allowed", "__default", r.method + " is not allowed here.");
        throw notFound("Page");
    }

    private void on(String method, String regex, Handler h) { routes.add(new Route(method, Pattern.compile(regex), h)); }

    // ---------------------------------------------------------------- routes

    private void defineRoutes() {
        String slug = "([^/]+)";
        // Catalogue
        on("GET", P + "/client-base/", r -> ok(cat.get("client_base")));
        on("GET", P + "/navigation/" + slug + "/", r -> ok(named(cat.getAsJsonObject("navigation"), r.g(1), "Navigation")));
        on("GET", P + "/curation/" + slug + "/", this::curation);
        on("GET", P + "/cover/" + slug + "/", r -> ok(find("covers", "slug", r.g(1), "Cover")));
        on("GET", P + "/category/" + slug + "/", r -> ok(category(find("categories", "slug", r.g(1), "Category"))));
        on("GET", P + "/program/" + slug + "/", r -> { User u = optionalUser(r); return ok(programModel(program(r.g(1)), u, favSet(r, u))); });
        on("GET", P + "/program/" + slug + "/episodes/", this::episodesOfProgram);
        on("GET", P + "/programs/", this::programs);
        on("GET", P + "/search/", this::search);
        on("GET", P + "/episode/(\\d+)/recommendation/", this::recommendation);
        on("GET", P + "/playback/(\\d+)/", this::playback);
        on("GET", P + "/epg/", this::epg);
        on("GET", P + "/tv-guide/", this::tvGuide);
        on("GET", P + "/tv-guide/programs/", this::tvGuidePrograms);
        // Users
        on("GET", P + "/user/registration-status/", this::registrationStatus);
        on("POST", P + "/user/sign-up-v2/", this::signUp);
        on("POST", P + "/user/sign-in-v2/", this::signIn);
        on("POST", P + "/user/social-auth/auth/facebook/", this::facebook);
        on("POST", P + "/user/sign-out/", this::signOut);
        on("POST", P + "/user/reset-password/email/", this::resetPassword);
        on("POST", P + "/user/delete-account/", this::deleteAccount);
        on("GET", P + "/user/profile/", r -> ok(userJson(user(r))));
        on("PUT", P + "/user/profile/", this::updateUser);
        on("POST", P + "/user/modify/", this::modifyUser);
        on("POST", P + "/otp/", this::requestOtp);
        on("POST", P + "/otp/verify/", this::verifyOtp);
        // Profiles
        on("GET", P + "/profile/", r -> ok(arr(user(r).profileIds.stream().map(profiles::get))));
        on("POST", P + "/profile/", this::createProfile);
        on("GET", P + "/profile/info/", r -> ok(wrap("profile", currentProfile(r, user(r)))));
        on("GET", P + "/profile/avatars/", r -> ok(cat.get("avatars")));
        on("PUT", P + "/profile/(\\d+)/", this::updateProfile);
        on("DELETE", P + "/profile/(\\d+)/", this::deleteProfile);
        on("POST", P + "/profile/(\\d+)/sign-in/", this::profileSignIn);
        // Favourites ("remove_all" is matched before the slug route that shares its path)
        on("GET", P + "/profile/favorites/", this::favouriteList);
        on("POST", P + "/profile/favorites/", this::favouriteAdd);
        on("DELETE", P + "/profile/favorites/remove_all/", r -> { favs(r).clear(); return ok(null); });
        on("DELETE", P + "/profile/favorites/" + slug + "/", this::favouriteRemove);
        // Rewards
        on("GET", P + "/reward/category/", this::rewardCategories);
        on("GET", P + "/reward/program/(\\d+)/", r -> ok(rewardProgram(r.gi(1))));
        on("GET", P + "/reward/redemption/(\\d+)/", this::redemption);
        on("POST", P + "/reward/redeem/", this::redeem);
        on("PUT", P + "/reward/use/", this::useReward);
        // Payments
        on("GET", P + "/payment/product-subscription/", this::products);
        on("GET", P + "/payment/subscription/renewal/", this::renewal);
        on("POST", P + "/payment/checkout/google/" + slug + "/", this::checkout);
        on("POST", P + "/payment/subscription/google/", this::verifyPurchase);
        on("PUT", P + "/payment/subscription/google/", this::verifyPurchase);
        // Logs and events
        on("POST", P + "/contact-us/", this::contactUs);
        on("POST", P + "/playback-log/", r -> { playbackErrors.add(r.json()); return ok(null); });
        on("POST", "/v3/cw", this::continueWatching);
        on("POST", "/api/v1/events/", this::watchLimitEvent);
        on("GET", "/api/v1/", r -> { playerEvents.add(new LinkedHashMap<>(r.q)); return null; });
        // The older stack: api3 (Retrofit and Volley, form posts, device token), recommendations, watch history
        String A = "/api3";
        on("POST", A + "/device/", this::registerDevice);
        on("POST", A + "/device/language/", r -> { devices.put(device(r), r.qi("language", 0)); return res(); });
        on("POST", A + "/user/authenticate/", this::authenticate);
        on("POST", A + "/user/authenticate/facebook/", r -> { throw refuse(400, "cancelled", "Facebook sign-in was cancelled: no sign-in service is available."); });
        on("POST", A + "/user/register/", this::register);
        on("GET", A + "/user/info/", this::userInfo);
        on("POST", A + "/user/logout/", r -> { tokens.remove(device(r)); return res(); });
        on("POST", A + "/user/forgot_password/", r -> {
            if (r.q("email") == null || byAccount(r.q("email")).isEmpty()) throw refuse(400, "400", "No account uses this email.");
            passwordResetMails.add(r.q("email"));
            return res();
        });
        on("POST", A + "/user/coupon/", this::coupon);
        on("GET", A + "/category/", r -> res("data", arr(all("categories").map(c -> obj("icon", base + "/images/category-" + s(c, "slug") + ".png",
                "iconWhite", base + "/images/category-" + s(c, "slug") + "-white.png", "type", "category", "id", s(c, "id"), "title", c.get("title"), "slug", c.get("slug"))))));
        on("GET", A + "/category/" + slug + "/", this::categoryPrograms);
        on("GET", A + "/home/", this::home);
        on("GET", A + "/search/", this::oldSearch);
        on("GET", A + "/program/" + slug + "/", this::oldProgramPage);
        on("POST", A + "/contactus/", r -> {
            for (String k : List.of("name", "email", "content")) if (r.q(k) == null || r.q(k).isBlank()) throw refuse(400, "400", k + " is required.");
            if (!r.q("email").contains("@")) throw refuse(400, "400", "Enter a valid email address.");
            contactMessages.add(obj("name", r.q("name"), "email", r.q("email"), "description", r.q("content")));
            return res();
        });
        on("POST", A + "/order/", this::order);
        on("POST", A + "/order/payment/", r -> {
            User u = signedIn(r);
            if (!Integer.valueOf(u.id).equals(orders.get(r.q("orderId")))) throw refuse(400, "400", "Unknown order.");
            throw refuse(400, "400", "The payment could not be verified with the store.");
        });
        on("GET", "/api/v1/recommendation/", this::recommend);
        on("GET", "/api/v1/user/info/", this::userInfo);
        on("GET", "/watch_history/ucw.php", this::setWatchHistory);
        on("GET", "/watch_history/gcw.php", this::getWatchHistory);
        on("GET", "/media/([A-Za-z0-9_.-]+)\\.srt", r -> new Out(200, "application/x-subrip", ("1\n00:00:01,000 --> 00:00:04,000\n" + r.g(1) + "\n").getBytes(StandardCharsets.UTF_8)));
        // Analytics SDK and geo lookup
        on("POST", "/api/common/request_auth", this::analyticsAuth);
        on("POST", "/api/log/(access|watch|read|download|activity|transaction)/", this::analyticsLog);
        // Every caller gets this one fixed location, whereas a geo-IP lookup works it out from the
        // requester's address.
        on("GET", "/geoip/", r -> obj("request_ip", "127.0.0.1", "country", "US", "state", "CA", "city", "Los Angeles", "isp", "Stub ISP"));
        // Media
        on("GET", "/images/([A-Za-z0-9_.-]+)\\.png", r -> new Out(200, "image/png", png(r.g(1))));
        on("GET", "/media/([A-Za-z0-9_.-]+)\\.m3u8", r -> { mediaRequests.add(r.g(1)); return new Out(200, "application/vnd.apple.mpegurl",
                playlist(r.g(1)).getBytes(StandardCharsets.UTF_8)); });
        on("GET", "/media/silence\\.mp3", r -> new Out(200, "audio/mpeg", SILENCE));
    }

    /** Ten seconds of silent MP3 (MPEG-1 Layer III frames of 417 bytes: 128 kbit/s, 44.1 kHz, mono), every stream's segment. */
    private static final byte[] SILENCE = new byte[383 * 417];
    static { for (int f = 0; f < 383; f++) System.arraycopy(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4}, 0, SILENCE, f * 417, 4); }

    /** An episode's HLS playlist lasts its video_duration, a live channel's an hour; every segment is the silent MP3. */
    private String playlist(String name) {
        int seconds = name.startsWith("live-") ? 3600 : i(find("episodes", "slug", name, "Episode"), "video_duration");
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int t = 0; t < seconds; t += 10) b.append("#EXTINF:").append(Math.min(10, seconds - t)).append(".0,\nsilence.mp3\n");
        return b.append("#EXT-X-ENDLIST\n").toString();
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        return v == null ? JsonNull.INSTANCE : v instanceof JsonElement e ? e : GSON.toJsonTree(v);
    }

    static JsonArray arr(java.util.stream.Stream<? extends JsonElement> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    static JsonObject ok(JsonElement result) {
        JsonObject o = obj("code", "200", "title", "", "messages", new JsonObject(), "debug", new JsonObject());
        o.add("result", result == null ? JsonNull.INSTANCE : result);
        return o;
    }

    static JsonObject wrap(String key, JsonElement e) { return obj(key, e); }
    static String s(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
    static int i(JsonObject o, String k) { return o.get(k).getAsInt(); }
    static JsonObject copy(JsonObject o) { return o.deepCopy(); }

    private java.util.stream.Stream<JsonObject> all(String key) {
        return cat.getAsJsonArray(key).asList().stream().map(JsonElement::getAsJsonObject);
    }

    private JsonObject find(String key, String field, String value, String what) {
        return all(key).filter(o -> value.equals(s(o, field))).findFirst().orElseThrow(() -> notFound(what));
    }

    private JsonObject named(JsonObject o, String slug, String what) {
        if (!slug.equals(s(o, "slug"))) throw notFound(what);
        return o;
    }

    private JsonObject program(String slug) { return find("programs", "slug", slug, "Program"); }
    private JsonObject episode(int id) { return find("episodes", "id", String.valueOf(id), "Episode"); }
    private JsonObject product(String code) { return find("subscription_products", "product_code", code, "Product"); }

    private List<JsonObject> episodesOf(String programSlug) {
        return all("episodes").filter(e -> programSlug.equals(s(e, "program"))).collect(Collectors.toList());
    }

    /** A page of items in the API's list shape: count, next/previous, page_next/page_previous, page_size, results. */
    private JsonObject page(Req r, List<? extends JsonElement> items, int defaultSize) {
        int page = Math.max(1, r.qi("page", 1)), size = Math.max(1, r.qi("page_size", defaultSize));
        int from = Math.min(items.size(), (page - 1) * size), to = Math.min(items.size(), from + size);
        if (page > 1 && from >= items.size()) throw new Fail(404, "404", "Not found", "__default", "Invalid page.");
        boolean hasNext = to < items.size(), hasPrev = page > 1;
        JsonObject o = obj("count", items.size(),
                "next", hasNext ? pageUrl(r, page + 1) : "", "previous", hasPrev ? pageUrl(r, page - 1) : "",
                "page_next", hasNext ? page + 1 : null, "page_previous", hasPrev ? page - 1 : null, "page_size", size);
        o.add("results", arr(items.subList(from, to).stream()));
        return o;
    }

    private String pageUrl(Req r, int page) {
        Map<String, String> q = new LinkedHashMap<>(r.q);
        q.put("page", String.valueOf(page));
        return base + r.path + "?" + q.entrySet().stream().map(e -> e.getKey() + "=" + java.net.URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).collect(Collectors.joining("&"));
    }

    // ---------------------------------------------------------------- auth

    /** The user of the Authorization token, else the owner of the Profile-Token's profile (the app sends only that on some profile calls). */
    private User optionalUser(Req r) {
        String t = r.token("Authorization");
        if (t == null) {
            Integer profile = profileTokens.get(r.token("Profile-Token"));
            return profile == null ? null : users.values().stream().filter(u -> u.profileIds.contains(profile)).findFirst().orElse(null);
        }
        User u = tokens.get(t);
        if (u == null) throw new Fail(401, "401", "Invalid token", "__default", "Invalid token.");
        return u;
    }

    private User user(Req r) {
        User u = optionalUser(r);
        if (u == null) throw new Fail(401, "401", "Not authenticated", "__default", "Authentication credentials were not provided.");
        return u;
    }

    /** The profile named by the Profile-Token header, else the user's primary profile. */
    private JsonObject currentProfile(Req r, User u) {
        String t = r.token("Profile-Token");
        if (t == null) return profiles.get(u.profileIds.get(0));
        Integer id = profileTokens.get(t);
        if (id == null || !u.profileIds.contains(id)) throw new Fail(401, "491", "Invalid profile token", "__default", "Invalid profile token.");
        return profiles.get(id);
    }

    private JsonObject ownProfile(User u, int id) {
        if (!u.profileIds.contains(id)) throw notFound("Profile");
        return profiles.get(id);
    }

    private String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return t;
    }

    private JsonObject auth(User u) { return ok(obj("token", issueToken(u), "user", userJson(u))); }

    private JsonObject userJson(User u) {
        JsonObject p = u.productCode == null ? null : product(u.productCode);
        return obj("id", u.id, "email", u.email, "uuid", u.uuid, "userinfo", u.userinfo, "is_email_verified", u.emailVerified,
                "name", u.name, "login_type", u.loginType, "member_id", "M" + (100000 + u.id),
                "subscription_type", p == null ? "guest" : s(p, "subscription_type"),
                "subscription_provider", p == null ? null : "google",
                "subscription_price", p == null ? null : p.get("price"),
                "subscription_interval_unit", p == null ? null : s(p, "interval_unit"),
                "subscription_expire_date", p == null ? null : LocalDate.now(ZoneOffset.UTC).plusMonths(1).toString(),
                "subscription_max_profile_count", p == null ? 1 : i(p, "max_profile_count"),
                "is_odk_coupon_user", false, "subscription_product_code", u.productCode == null ? "" : u.productCode,
                "phone", u.phone, "is_email_password_set", u.password != null);
    }

    private boolean subscribed(User u) { return u != null && u.productCode != null; }

    private User newUser(String email, String phone, String password, String loginType) {
        User u = new User();
        u.id = nextUserId++;
        u.uuid = UUID.randomUUID().toString();
        u.email = email; u.phone = phone; u.password = password; u.loginType = loginType;
        u.name = email != null ? email.substring(0, email.indexOf('@')) : phone;
        u.userinfo = obj("gender", null, "birthday", null, "language", "en", "is_receive_mail", false);
        users.put(u.id, u);
        addProfile(u, u.name, "en", null, null, null, null, false, true);
        return u;
    }

    private JsonObject addProfile(User u, String name, String language, Integer avatarId, String birthday, String gender, String pin, boolean kid, boolean primary) {
        int id = nextProfileId++;
        JsonObject p = obj("id", id, "name", name, "gender", gender, "birthday", birthday, "language", language,
                "is_active", primary, "is_kid", kid, "is_primary", primary, "has_pin", pin != null, "avatar", avatar(avatarId), "user", u.id);
        profiles.put(id, p);
        if (pin != null) profilePins.put(id, pin);
        u.profileIds.add(id);
        return p;
    }

    private JsonElement avatar(Integer id) {
        if (id == null) return JsonNull.INSTANCE;
        return find("avatars", "id", String.valueOf(id), "Avatar");
    }

    private Optional<User> byAccount(String account) {
        return users.values().stream().filter(u -> account.equalsIgnoreCase(u.email) || account.equals(u.phone)).findFirst();
    }

    /** A verification is either the token from /otp/verify/ or the OTP itself, for this account. */
    private void checkVerification(String account, String verification) {
        if (verification == null || !(account.equals(verifications.get(verification)) || verification.equals(otps.get(account))))
            throw bad("otp", "The verification code is invalid or has expired.");
    }

    private Object registrationStatus(Req r) {
        String account = r.q("account_id");
        if (account == null) throw bad("account_id", "This field is required.");
        if (!(account.matches(EMAIL) || account.matches("\\+?\\d+"))) throw bad("email_phone", "Enter a valid email address or phone number.");
        Optional<User> u = byAccount(account);
        return ok(obj("login_type", u.map(x -> x.loginType).orElse(account.contains("@") ? "email" : "phone"),
                "is_registered", u.isPresent(), "account_id", account));
    }

    private Object signUp(Req r) {
        String email = r.str("email"), password = r.str("password"), phone = r.str("phone");
        if (email == null && phone != null) {
            checkVerification(phone, r.str("verification"));
            if (byAccount(phone).isPresent()) throw bad("email_phone", "A user with this phone number already exists.");
            return auth(newUser(null, phone, null, "phone"));
        }
        if (email == null || !email.matches(EMAIL)) throw bad("email", "Enter a valid email address.");
        if (byAccount(email).isPresent()) throw bad("email", "A user with this email already exists.");
        if (password == null || password.length() < 6) throw bad("password", "The password must be at least 6 characters.");
        return auth(newUser(email.toLowerCase(Locale.ROOT), null, password, "email"));
    }

    private Object signIn(Req r) {
        String email = r.str("email"), password = r.str("password"), phone = r.str("phone");
        if (email == null && phone != null) {
            checkVerification(phone, r.str("verification"));
            return auth(byAccount(phone).orElseThrow(() -> bad("email_phone", "No account uses this phone number.")));
        }
        if (email == null) throw bad("email", "This field is required.");
        User u = byAccount(email).orElseThrow(() -> bad("email", "No account uses this email."));
        if (password == null || !password.equals(u.password)) throw bad("password", "The password is incorrect.");
        return auth(u);
    }

    private Object facebook(Req r) {
        String t = r.str("access_token");
        if (t == null || t.isEmpty()) throw bad("access_token", "This field is required.");
        User u = users.values().stream().filter(x -> t.equals(x.facebookToken)).findFirst().orElseGet(() -> {
            User n = newUser(null, null, null, "facebook");
            n.facebookToken = t;
            n.name = "Facebook user " + n.id;
            profiles.get(n.profileIds.get(0)).addProperty("name", n.name);
            return n;
        });
        return auth(u);
    }

    private Object signOut(Req r) {
        user(r);
        tokens.remove(r.token("Authorization"));
        String pt = r.token("Profile-Token");
        if (pt != null) profileTokens.remove(pt);
        JsonObject o = ok(null);
        o.add("signOutResult", obj("detail", "Successfully logged out."));
        return o;
    }

    private Object resetPassword(Req r) {
        String email = r.str("email");
        if (email == null || byAccount(email).isEmpty()) throw bad("email", "No account uses this email.");
        passwordResetMails.add(email);
        return ok(null);
    }

    private Object deleteAccount(Req r) {
        User u = user(r);
        if (u.password != null && !u.password.equals(r.str("password"))) throw bad("password", "The password is incorrect.");
        users.remove(u.id);
        tokens.values().removeIf(x -> x == u);
        for (int id : u.profileIds) { profiles.remove(id); favourites.remove(id); progress.remove(id); }
        profileTokens.values().removeIf(u.profileIds::contains);
        return ok(null);
    }

    private Object updateUser(Req r) {
        User u = user(r);
        JsonElement info = r.json().get("userinfo");
        if (info == null || !info.isJsonObject()) throw bad("userinfo", "This field is required.");
        for (Map.Entry<String, JsonElement> e : info.getAsJsonObject().entrySet())
            if (u.userinfo.has(e.getKey())) u.userinfo.add(e.getKey(), e.getValue());
        return ok(userJson(u));
    }

    private Object modifyUser(Req r) {
        User u = user(r);
        String email = r.str("email"), phone = r.str("phone");
        if (email != null) {
            if (!email.contains("@")) throw bad("email", "Enter a valid email address.");
            if (byAccount(email).filter(x -> x != u).isPresent()) throw bad("email", "A user with this email already exists.");
            u.email = email.toLowerCase(Locale.ROOT);
        }
        if (phone != null) { checkVerification(phone, r.str("verification")); u.phone = phone; }
        return obj("result", obj("user", userJson(u)));
    }

    private Object requestOtp(Req r) {
        String account = r.str("account_id");
        if (account == null || account.isBlank()) throw bad("account_id", "This field is required.");
        // 4 digits, the length the app's SMS auto-read (util/SmsRetrieverReceiver) takes.
        String code = String.format("%04d", random.nextInt(10_000));
        otps.put(account, code);
        // The code is only printed to standard output, whereas the service this imitates sends it
        // to the account by SMS.
        System.out.println("[stub] OTP for " + account + ": " + code);
        String shown = account.length() > 4 ? "*".repeat(account.length() - 4) + account.substring(account.length() - 4) : account;
        return ok(obj("account_id", account, "displayable_id", shown));
    }

    private Object verifyOtp(Req r) {
        String account = r.str("account_id"), otp = r.str("otp");
        if (account == null || otp == null || !otp.equals(otps.get(account))) throw bad("otp", "The verification code is incorrect.");
        String v = UUID.randomUUID().toString();
        verifications.put(v, account);
        return ok(obj("verification", v));
    }

    // ---------------------------------------------------------------- profiles

    private Object createProfile(Req r) {
        User u = user(r);
        JsonObject b = r.json();
        String name = s(b, "name"), language = s(b, "language");
        if (name == null || name.isBlank()) throw bad("name", "This field is required.");
        if (language == null) throw bad("language", "This field is required.");
        if (u.profileIds.size() >= MAX_PROFILES) throw bad("__default", "You can have up to " + MAX_PROFILES + " profiles.");
        if (u.profileIds.stream().anyMatch(id -> name.equals(s(profiles.get(id), "name")))) throw bad("name", "A profile with this name already exists.");
        JsonObject p = addProfile(u, name, language, b.has("avatar_id") && !b.get("avatar_id").isJsonNull() ? b.get("avatar_id").getAsInt() : null,
                s(b, "birthday"), s(b, "gender"), s(b, "pin"), b.has("is_kid") && b.get("is_kid").getAsBoolean(), false);
        return ok(wrap("profile", p));
    }

    private Object updateProfile(Req r) {
        User u = user(r);
        JsonObject p = ownProfile(u, r.gi(1)), b = r.json();
        if (b.has("name") && s(b, "name").isBlank()) throw bad("name", "This field may not be blank.");
        for (String k : List.of("name", "language", "birthday", "gender", "is_kid")) if (b.has(k)) p.add(k, b.get(k));
        if (b.has("avatar_id")) p.add("avatar", b.get("avatar_id").isJsonNull() ? JsonNull.INSTANCE : avatar(b.get("avatar_id").getAsInt()));
        if (b.has("pin")) {
            String pin = s(b, "pin");
            if (pin == null || pin.isEmpty()) profilePins.remove(i(p, "id")); else profilePins.put(i(p, "id"), pin);
            p.addProperty("has_pin", pin != null && !pin.isEmpty());
        }
        return ok(wrap("profile", p));
    }

    private Object deleteProfile(Req r) {
        User u = user(r);
        JsonObject p = ownProfile(u, r.gi(1));
        if (p.get("is_primary").getAsBoolean()) throw bad("__default", "The primary profile cannot be deleted.");
        int id = i(p, "id");
        u.profileIds.remove(Integer.valueOf(id));
        profiles.remove(id); favourites.remove(id); progress.remove(id);
        profileTokens.values().removeIf(x -> x == id);
        return ok(null);
    }

    private Object profileSignIn(Req r) {
        User u = user(r);
        JsonObject p = ownProfile(u, r.gi(1));
        for (int id : u.profileIds) profiles.get(id).addProperty("is_active", id == i(p, "id"));
        String t = UUID.randomUUID().toString().replace("-", "");
        profileTokens.put(t, i(p, "id"));
        return ok(obj("token", t, "profile", p));
    }

    // ---------------------------------------------------------------- favourites

    private LinkedHashSet<String> favs(Req r) {
        return favourites.computeIfAbsent(i(currentProfile(r, user(r)), "id"), k -> new LinkedHashSet<>());
    }

    private JsonObject favouriteJson(JsonObject p) {
        JsonObject ep = directPlay(p);
        return obj("id", p.get("id"), "slug", p.get("slug"), "images", p.get("images"),
                "direct_play_episode", ep == null ? null : obj("id", ep.get("id"), "slug", ep.get("slug"), "sales_type", ep.get("sales_type")));
    }

    private Object favouriteList(Req r) {
        List<String> slugs = new ArrayList<>(favs(r));
        Collections.reverse(slugs);
        return ok(page(r, slugs.stream().map(sl -> favouriteJson(program(sl))).collect(Collectors.toList()), 20));
    }

    private Object favouriteAdd(Req r) {
        String slug = r.str("program_slug");
        if (slug == null) throw bad("program_slug", "This field is required.");
        JsonObject p = program(slug);
        favs(r).add(slug);
        JsonObject o = ok(null);
        o.remove("result");
        o.add("results", favouriteJson(p));
        return o;
    }

    private Object favouriteRemove(Req r) {
        if (!favs(r).remove(r.g(1))) throw notFound("Favorite");
        return ok(null);
    }

    // ---------------------------------------------------------------- programs and episodes

    private JsonObject categoryBasic(String slug) {
        JsonObject c = copy(find("categories", "slug", slug, "Category"));
        c.remove("service_name");
        return c;
    }

    private JsonObject category(JsonObject c) {
        JsonObject o = categoryBasic(s(c, "slug"));
        o.add("filter_options", cat.get("category_filter_options"));
        return o;
    }

    private JsonArray expand(JsonObject p, String key, String table) {
        return arr(p.getAsJsonArray(key).asList().stream().map(e -> table.equals("categories") ? categoryBasic(e.getAsString()) : find(table, "slug", e.getAsString(), "Genre")));
    }

    private JsonObject directPlay(JsonObject p) {
        return episodesOf(s(p, "slug")).stream().filter(e -> !"trailer".equals(s(e, "kind"))).findFirst().orElse(null);
    }

    /** The favourites of the current profile (empty when signed out). */
    private Set<String> favSet(Req r, User u) {
        return u == null ? Set.of() : favourites.getOrDefault(i(currentProfile(r, u), "id"), new LinkedHashSet<>());
    }

    private JsonObject programModel(JsonObject p, User u, Set<String> favs) {
        JsonObject o = copy(p);
        for (String k : List.of("release_status", "provider", "popularity", "latest_publish_start")) o.remove(k);
        o.add("categories", expand(p, "categories", "categories"));
        o.add("genres", expand(p, "genres", "genres"));
        JsonObject ep = directPlay(p);
        o.add("direct_play_episode", ep == null ? null : obj("id", ep.get("id"), "slug", ep.get("slug")));
        o.add("kinds_of_episodes", arr(episodesOf(s(p, "slug")).stream().map(e -> s(e, "kind")).distinct().map(com.google.gson.JsonPrimitive::new)));
        o.addProperty("is_favorite", favs.contains(s(p, "slug")));
        JsonObject prod = u == null || u.productCode == null ? null : product(u.productCode);
        o.add("user_payment", u == null ? null : obj("subscription", obj("type", prod == null ? "guest" : s(prod, "subscription_type"), "can_apply_trial", prod == null),
                "pay_per_view", obj("is_purchased", u.ppv.contains(s(p, "slug")), "expired_at", null)));
        o.add("badges", new JsonObject());
        return o;
    }

    /** The short program shape of rails (model Program). */
    private JsonObject programCard(JsonObject p, Set<String> favs) {
        List<JsonObject> eps = episodesOf(s(p, "slug"));
        JsonObject last = eps.stream().filter(e -> !"trailer".equals(s(e, "kind"))).reduce((a, b) -> b).orElse(null);
        return obj("id", p.get("id"), "slug", p.get("slug"), "title", p.get("title"), "secondary_title", p.get("secondary_title"),
                "produce_year", s(p, "produce_year"), "images", p.get("images"), "meta", p.get("meta"),
                "categories", expand(p, "categories", "categories"), "genres", expand(p, "genres", "genres"),
                "latest_episode", last == null ? null : obj("id", last.get("id"), "kind", last.get("kind"), "number", last.get("number"), "part", last.get("part"),
                        "images", last.get("images"), "title", last.get("title"), "video", base + "/media/" + s(last, "slug") + ".m3u8"),
                "badges", new JsonObject(), "is_favorite", favs.contains(s(p, "slug")));
    }

    private JsonObject episodeJson(JsonObject e, boolean withNext) {
        JsonObject o = copy(e), p = program(s(e, "program"));
        o.add("program", obj("id", p.get("id"), "slug", p.get("slug"), "title", p.get("title"), "images", p.get("images")));
        o.add("badges", new JsonObject());
        if (withNext) {
            List<JsonObject> same = episodesOf(s(p, "slug")).stream().filter(x -> s(x, "kind").equals(s(e, "kind"))).collect(Collectors.toList());
            int idx = same.indexOf(e);
            if (idx >= 0 && idx + 1 < same.size()) o.add("next_episode", episodeJson(same.get(idx + 1), false));
        }
        return o;
    }

    private Object episodesOfProgram(Req r) {
        JsonObject p = program(r.g(1));
        String kind = r.q("kind");
        if (kind == null) throw bad("kind", "This field is required.");
        Set<String> kinds = Set.of(kind.split(","));
        List<JsonObject> eps = episodesOf(s(p, "slug")).stream().filter(e -> kinds.contains(s(e, "kind"))).map(e -> episodeJson(e, true)).collect(Collectors.toList());
        return ok(page(r, eps, 20));
    }

    private Object programs(Req r) {
        java.util.stream.Stream<JsonObject> ps = all("programs");
        String cs = r.q("categories__slug"), gs = r.q("genres__slug"), status = r.q("release_status"), sub = r.q("subtitles"), prov = r.q("provider"), qs = r.q("search");
        Integer cid = r.q("categories") == null ? null : r.qi("categories", 0), gid = r.q("genres") == null ? null : r.qi("genres", 0);
        if (cs != null) ps = ps.filter(p -> has(p, "categories", cs));
        if (cid != null) ps = ps.filter(p -> has(p, "categories", s(find("categories", "id", String.valueOf(cid), "Category"), "slug")));
        if (gs != null) ps = ps.filter(p -> has(p, "genres", gs));
        if (gid != null) ps = ps.filter(p -> has(p, "genres", s(find("genres", "id", String.valueOf(gid), "Genre"), "slug")));
        if (status != null) ps = ps.filter(p -> status.equals(s(p, "release_status")));
        if (sub != null) ps = ps.filter(p -> has(p.getAsJsonObject("meta"), "cc_languages", sub));
        if (prov != null) ps = ps.filter(p -> prov.equals(s(p, "provider")));
        if (qs != null) ps = ps.filter(textMatch(qs));
        Comparator<JsonObject> order = "popular".equals(r.q("order")) || String.valueOf(r.q("order")).startsWith("popular-")
                ? Comparator.comparingInt(p -> -i(p, "popularity")) : Comparator.comparing((JsonObject p) -> s(p, "latest_publish_start")).reversed();
        List<JsonObject> items = ps.sorted(order).map(p -> obj("id", p.get("id"), "slug", p.get("slug"), "images", p.get("images"), "badges", new JsonObject(),
                "content_description", p.get("synopsis"), "latest_publish_start", p.get("latest_publish_start"))).collect(Collectors.toList());
        return ok(page(r, items, 20));
    }

    static boolean has(JsonObject o, String arrayKey, String value) {
        return o.getAsJsonArray(arrayKey).asList().stream().anyMatch(e -> value.equalsIgnoreCase(e.getAsString()));
    }

    private Predicate<JsonObject> textMatch(String q) {
        String n = q.toLowerCase(Locale.ROOT);
        return p -> (s(p, "title") + " " + s(p, "secondary_title") + " " + s(p, "synopsis") + " " +
                p.getAsJsonArray("people").asList().stream().map(x -> s(x.getAsJsonObject(), "name")).collect(Collectors.joining(" ")))
                .toLowerCase(Locale.ROOT).contains(n);
    }

    private Object search(Req r) {
        java.util.stream.Stream<JsonObject> ps = all("programs");
        String q = r.q("q"), person = r.q("person"), genre = r.q("genre"), category = r.q("category"), country = r.q("produce_country"), year = r.q("produce_year");
        if (q != null) ps = ps.filter(textMatch(q));
        if (person != null) ps = ps.filter(p -> p.getAsJsonArray("people").asList().stream().map(JsonElement::getAsJsonObject)
                .anyMatch(x -> person.equalsIgnoreCase(s(x, "slug")) || person.equalsIgnoreCase(s(x, "name"))));
        if (genre != null) ps = ps.filter(p -> has(p, "genres", genre));
        if (category != null) ps = ps.filter(p -> has(p, "categories", category));
        if (country != null) ps = ps.filter(p -> has(p.getAsJsonObject("meta"), "produce_countries", country));
        if (year != null) ps = ps.filter(p -> year.equals(s(p, "produce_year")));
        List<JsonObject> items = ps.map(p -> obj("id", p.get("id"), "slug", p.get("slug"), "uuid", p.get("uuid"), "service_name", "odk", "title", p.get("title"),
                "default_sales_type", p.get("default_sales_type"),
                "categories", arr(p.getAsJsonArray("categories").asList().stream().map(c -> {
                    JsonObject cc = find("categories", "slug", c.getAsString(), "Category");
                    return obj("id", cc.get("id"), "service_name", cc.get("service_name"), "slug", cc.get("slug"), "title", cc.get("title"),
                            "is_root", true, "parent", null, "parent_display", null);
                })),
                "images", p.get("images"), "people", p.get("people"), "badges", new JsonObject())).collect(Collectors.toList());
        return ok(page(r, items, 20));
    }

    private Object recommendation(Req r) {
        JsonObject e = episode(r.gi(1)), own = program(s(e, "program"));
        String genre = own.getAsJsonArray("genres").get(0).getAsString();
        List<JsonObject> recs = all("programs").filter(p -> p != own && directPlay(p) != null)
                .sorted(Comparator.comparing((JsonObject p) -> !has(p, "genres", genre))).limit(3).map(p -> {
                    JsonObject ep = directPlay(p);
                    return obj("slug", p.get("slug"), "title", p.get("title"), "image", p.getAsJsonObject("images").get("poster_landscape"),
                            "synopsis", p.get("synopsis"), "recommendation_episode", obj("id", ep.get("id"), "title", ep.get("title"), "slug", ep.get("slug")),
                            "badges", new JsonObject());
                }).collect(Collectors.toList());
        return obj("result", obj("recommendations", arr(recs.stream()), "countdown", 10000));
    }

    // ---------------------------------------------------------------- playback and progress

    private Object playback(Req r) {
        playbackDeviceIds.add(String.valueOf(r.q.get("did")));
        User u = optionalUser(r);
        JsonObject e = episode(r.gi(1)), p = program(s(e, "program"));
        String sales = s(e, "sales_type");
        String block = switch (sales) {
            case "GUEST", "FREE", "NO_ADS" -> null;
            case "PPV" -> u != null && u.ppv.contains(s(p, "slug")) ? null : "ppv";
            default -> u == null ? "anonymous-block" : subscribed(u) ? null : "premium";
        };
        JsonObject video = obj("duration", e.get("video_duration"), "source", "inhouse",
                "sources", arr(java.util.stream.Stream.of(obj("type", "hls", "url", base + "/media/" + s(e, "slug") + ".m3u8"))),
                "text_tracks", new JsonArray(), "id", e.get("id"), "cue_points", new JsonArray(), "age_rating", p.get("age_rating"),
                "episode", episodeJson(e, true), "is_chromecast_able", false, "cwl_call_cycle", watchLimitCycleMs);
        if (u != null) {
            LinkedHashMap<Integer, JsonObject> cw = progress.get(i(currentProfile(r, u), "id"));
            if (cw != null && cw.containsKey(i(e, "id"))) video.add("cw", cw.get(i(e, "id")));
        }
        if (block == null) return ok(video);
        JsonObject messages = obj("__block", obj("type", block), "title", "Not available",
                "message", switch (block) { case "ppv" -> "Buy this title to watch it."; case "premium" -> "Subscribe to watch this episode."; default -> "Sign in to watch this episode."; });
        JsonObject body = obj("code", "403", "title", "Content blocked", "messages", messages, "result", "ppv".equals(block) ? video : null);
        return new Out(403, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject storeProgress(int userId, int profileId, String session, int episodeId, double duration, double position, Double total) {
        JsonObject e = episode(episodeId);
        double ratio = duration > 0 ? Math.min(1, position / duration) : 0;
        JsonObject rec = obj("user_id", userId, "session_key", session == null ? "" : session, "program_id", program(s(e, "program")).get("id"),
                "episode_id", episodeId, "duration", duration, "last_position", position, "total_play_time", total == null ? position : total,
                "progress_ratio", ratio, "watched", ratio >= 0.95, "updated_at", OffsetDateTime.now(ZoneOffset.UTC).toString(), "episode", episodeJson(e, false));
        LinkedHashMap<Integer, JsonObject> cw = progress.computeIfAbsent(profileId, k -> new LinkedHashMap<>());
        cw.remove(episodeId);
        cw.put(episodeId, rec);
        return rec;
    }

    private Object continueWatching(Req r) {
        User u = user(r);
        JsonObject b = r.json();
        for (String k : List.of("profile_id", "episode_id", "duration", "last_position"))
            if (!b.has(k) || b.get(k).isJsonNull()) throw bad(k, "This field is required.");
        ownProfile(u, i(b, "profile_id"));
        storeProgress(u.id, i(b, "profile_id"), s(b, "session_key"), i(b, "episode_id"), b.get("duration").getAsDouble(),
                b.get("last_position").getAsDouble(), b.has("total_play_time") && !b.get("total_play_time").isJsonNull() ? b.get("total_play_time").getAsDouble() : null);
        JsonObject echo = copy(b);
        echo.addProperty("user_id", u.id);
        return obj("results", echo);
    }

    private Object watchLimitEvent(Req r) {
        JsonObject b = r.json();
        watchLimitEvents.add(b);
        try {   // an event carrying a position also moves that profile's progress
            User u = users.get(Integer.parseInt(s(b, "u")));
            int pid = s(b, "pid") == null ? u.profileIds.get(0) : Integer.parseInt(s(b, "pid"));
            if (s(b, "wp") != null && s(b, "du") != null && u.profileIds.contains(pid))
                storeProgress(u.id, pid, null, Integer.parseInt(s(b, "ei")), Double.parseDouble(s(b, "du")), Double.parseDouble(s(b, "wp")), null);
        } catch (RuntimeException ignored) { /* anonymous or partial events are only logged */ }
        return null;
    }

    // ---------------------------------------------------------------- home, EPG, TV guide

    private Object curation(Req r) {
        User u = optionalUser(r);
        Set<String> favs = favSet(r, u);
        JsonObject c = copy(named(cat.getAsJsonObject("curation"), r.g(1), "Curation"));
        for (JsonElement el : c.getAsJsonArray("contents")) {
            JsonObject rail = el.getAsJsonObject();
            JsonArray ps = (JsonArray) rail.remove("programs"), es = (JsonArray) rail.remove("episodes");
            String logic = s(rail, "logic_ordering"), slug = s(rail, "slug");
            JsonElement items;
            if ("episode-continue-watching".equals(logic)) {
                LinkedHashMap<Integer, JsonObject> cw = u == null ? null : progress.get(i(currentProfile(r, u), "id"));
                List<JsonObject> recent = cw == null ? new ArrayList<>() : new ArrayList<>(cw.values());
                Collections.reverse(recent);
                items = arr(recent.stream().filter(x -> !x.get("watched").getAsBoolean()));
            } else if ("favorites".equals(slug)) {
                List<String> recent = new ArrayList<>(favs);
                Collections.reverse(recent);
                items = arr(recent.stream().map(sl -> programCard(program(sl), favs)));
            } else if ("episode-recent-updated-by-date".equals(logic)) {
                JsonObject byDate = new JsonObject();
                for (JsonElement id : es) {
                    JsonObject e = episode(id.getAsInt());
                    if (!byDate.has(s(e, "release_date"))) byDate.add(s(e, "release_date"), new JsonArray());
                    byDate.getAsJsonArray(s(e, "release_date")).add(episodeJson(e, false));
                }
                items = byDate;
            } else if ("channel".equals(slug)) {
                OffsetDateTime now = OffsetDateTime.now(ZoneOffset.UTC);
                items = arr(all("channels").map(ch -> {
                    JsonObject it = carouselItem("channel", s(ch, "title"), s(ch.getAsJsonObject("images"), "poster_landscape"),
                            obj("channel_id", ch.get("id")), obj("channel_id", ch.get("id"), "stream_url", base + "/media/live-" + s(ch, "id") + ".m3u8"));
                    List<JsonObject> day = epgOf(ch, now.toLocalDate());   // the slot on air now
                    JsonObject on = day.stream().filter(e -> OffsetDateTime.parse(s(e, "end_time")).isAfter(now)).findFirst().orElseThrow();
                    it.getAsJsonObject("view").add("channel", obj("duration", on.get("duration"), "start_time", on.get("start_time"),
                            "end_time", on.get("end_time"), "sequence", day.indexOf(on)));
                    return it;
                }));
            } else if (rail.has("carousel_type")) {
                items = arr(ps.asList().stream().map(sl -> program(sl.getAsString())).map(p -> carouselItem("program", s(p, "title"),
                        s(p.getAsJsonObject("images"), "poster_landscape"), obj("program_id", s(p, "id"), "program_slug", s(p, "slug")),
                        obj("program_id", s(p, "id"), "program_slug", s(p, "slug")))));
            } else if ("episode".equals(s(rail, "type"))) {
                items = arr(es.asList().stream().map(id -> episodeJson(episode(id.getAsInt()), false)));
            } else {
                items = arr(ps.asList().stream().map(sl -> programCard(program(sl.getAsString()), favs)));
            }
            rail.add("carousels", items);
        }
        return ok(c);
    }

    private JsonObject carouselItem(String type, String title, String image, JsonObject analytics, JsonObject action) {
        return obj("info", obj("type", type), "analytics", analytics,
                "view", obj("title", title, "image", obj("url", image, "orientation", "landscape"), "badges", new JsonObject()), "action", action);
    }

    /** A channel's day of EPG: its slots repeat from midnight UTC of the given date. */
    private List<JsonObject> epgOf(JsonObject ch, LocalDate day) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray slots = ch.getAsJsonArray("slots");
        OffsetDateTime t = day.atStartOfDay().atOffset(ZoneOffset.UTC), end = t.plusDays(1);
        for (int n = 0; t.isBefore(end); n++) {
            JsonObject sl = slots.get(n % slots.size()).getAsJsonObject();
            int min = i(sl, "duration");
            out.add(obj("id", i(ch, "id") * 100000 + (int) (day.toEpochDay() % 100) * 1000 + n, "episode_num", sl.get("episode_num"), "title", sl.get("title"),
                    "description", sl.get("description"), "thumbnail", s(ch.getAsJsonObject("images"), "poster_landscape"), "date", day.toString(),
                    "start_time", t.toString(), "end_time", t.plusMinutes(min).toString(), "duration", min * 60, "content_uuid", sl.get("content_uuid")));
            t = t.plusMinutes(min);
        }
        return out;
    }

    private LocalDate day(Req r) {
        try { return r.q("date") == null ? LocalDate.now(ZoneOffset.UTC) : LocalDate.parse(r.q("date").substring(0, 10)); }
        catch (RuntimeException e) { throw bad("date", "Enter a valid date (YYYY-MM-DD)."); }
    }

    private Object epg(Req r) {
        LocalDate day = day(r);
        OffsetDateTime from = r.q("start") == null ? null : OffsetDateTime.parse(r.q("start")), to = r.q("end") == null ? null : OffsetDateTime.parse(r.q("end"));
        java.util.stream.Stream<JsonObject> chs = all("channels");
        if (r.q("channel") != null) { int id = r.qi("channel", 0); chs = chs.filter(c -> i(c, "id") == id); }
        List<JsonObject> out = chs.map(ch -> {
            List<JsonObject> slots = epgOf(ch, day).stream().filter(x -> (to == null || OffsetDateTime.parse(s(x, "start_time")).isBefore(to))
                    && (from == null || OffsetDateTime.parse(s(x, "end_time")).isAfter(from))).collect(Collectors.toList());
            return obj("id", ch.get("id"), "title", ch.get("title"), "stream_url", base + "/media/live-" + s(ch, "id") + ".m3u8",
                    "order", ch.get("order"), "images", ch.get("images"), "epg", arr(slots.stream()));
        }).collect(Collectors.toList());
        return ok(page(r, out, 20));
    }

    private Object tvGuide(Req r) {
        JsonObject g = cat.getAsJsonObject("tv_guide");
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        JsonArray dates = new JsonArray();
        for (int d = 0; d < 7; d++) dates.add(today.plusDays(d).toString());
        return ok(obj("categories", g.get("categories"), "date", dates));
    }

    private Object tvGuidePrograms(Req r) {
        JsonObject g = cat.getAsJsonObject("tv_guide");
        // No category (the app asks so before it has picked one) is the first category.
        String slug = r.q("categories__slug") != null ? r.q("categories__slug") : s(g.getAsJsonArray("categories").get(0).getAsJsonObject(), "slug");
        // A group's slug (the channels tab asks for "odk-channels") selects that group alone.
        boolean group = g.getAsJsonArray("groups").asList().stream().anyMatch(x -> slug.equals(s(x.getAsJsonObject(), "slug")));
        if (!group) g.getAsJsonArray("categories").asList().stream().filter(c -> slug.equals(s(c.getAsJsonObject(), "slug"))).findFirst().orElseThrow(() -> notFound("TV guide category"));
        LocalDate day = day(r);
        OffsetDateTime now = OffsetDateTime.now(ZoneOffset.UTC);
        OffsetDateTime at = day.equals(now.toLocalDate()) ? now : day.atTime(20, 0).atOffset(ZoneOffset.UTC);
        List<JsonObject> groups = g.getAsJsonArray("groups").asList().stream().map(JsonElement::getAsJsonObject).filter(x -> group ? slug.equals(s(x, "slug")) : has(x, "categories", slug)).map(x -> {
            JsonArray items;
            if ("odk-channels".equals(s(x, "slug"))) {
                items = arr(all("channels").map(ch -> {
                    JsonObject cur = epgOf(ch, day).stream().filter(e -> !OffsetDateTime.parse(s(e, "end_time")).isBefore(at)).findFirst().orElseThrow();
                    return obj("id", ch.get("id"), "title", ch.get("title"), "stream_url", base + "/media/live-" + s(ch, "id") + ".m3u8",
                            "order", ch.get("order"), "images", ch.get("images"), "epg", cur, "badges", new JsonObject());
                }));
            } else {
                items = arr(x.getAsJsonArray("programs").asList().stream().map(sl -> program(sl.getAsString())).map(p -> {
                    JsonObject ep = directPlay(p);
                    return obj("id", p.get("id"), "slug", p.get("slug"), "title", p.get("title"), "images", p.get("images"),
                            "episode", ep == null ? null : obj("id", ep.get("id"), "slug", ep.get("slug"), "title", ep.get("title"), "badges", new JsonObject(),
                                    "video_cc_language", ep.get("video_cc_languages")));
                }));
            }
            return obj("id", x.get("id"), "slug", x.get("slug"), "category_title", x.get("category_title"), "items", items, "poster_ratio", x.get("poster_ratio"));
        }).collect(Collectors.toList());
        return ok(arr(groups.stream()));
    }

    // ---------------------------------------------------------------- rewards

    private JsonObject rewardRaw(int id) {
        return cat.getAsJsonObject("rewards").getAsJsonArray("programs").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(p -> i(p, "id") == id).findFirst().orElseThrow(() -> notFound("Reward"));
    }

    private JsonObject rewardProgram(int id) {
        JsonObject o = copy(rewardRaw(id));
        for (String k : List.of("discount", "barcode_url", "instruction", "confirmation")) o.remove(k);
        return o;
    }

    private Object rewardCategories(Req r) {
        User u = optionalUser(r);
        List<JsonObject> cats = cat.getAsJsonObject("rewards").getAsJsonArray("categories").asList().stream().map(c -> {
            JsonObject o = copy(c.getAsJsonObject());
            o.add("programs", arr(o.getAsJsonArray("programs").asList().stream().map(id -> {
                JsonObject p = rewardRaw(id.getAsInt()), red = u == null ? null : redemptions.get(u.id + ":" + id.getAsInt());
                long left = red == null ? 0 : Math.max(0, OffsetDateTime.parse(s(red, "expired_at")).toEpochSecond() - OffsetDateTime.now(ZoneOffset.UTC).toEpochSecond());
                return obj("id", p.get("id"), "partner_name", p.get("partner_name"), "card_url", p.get("card_url"), "title", p.get("title"),
                        "secondary_title", p.get("secondary_title"), "discount", p.get("discount"),
                        "redemption", obj("remaining_time_seconds", left, "is_redeemed", red != null, "is_expired_or_used", red != null && (left == 0 || red.has("used_at"))));
            })));
            return o;
        }).collect(Collectors.toList());
        return ok(page(r, cats, 20));
    }

    private Object redemption(Req r) {
        User u = user(r);
        JsonObject red = redemptions.get(u.id + ":" + r.gi(1));
        if (red == null) { rewardRaw(r.gi(1)); throw notFound("Redemption"); }
        return ok(redemptionJson(red));
    }

    private JsonObject redemptionJson(JsonObject red) {
        JsonObject o = copy(red);
        o.remove("used_at");
        return o;
    }

    private Object redeem(Req r) {
        User u = user(r);
        JsonObject b = r.json();
        if (!b.has("program_id")) throw bad("program_id", "This field is required.");
        JsonObject p = rewardRaw(i(b, "program_id"));
        if ("subscription_required".equals(s(p, "redemption_rule")) && !subscribed(u))
            throw new Fail(403, "403", "Subscription required", "__default", "This reward is for subscribers.");
        String key = u.id + ":" + i(p, "id");
        if (redemptions.containsKey(key)) throw bad("program_id", "This reward has already been redeemed.");
        OffsetDateTime now = OffsetDateTime.now(ZoneOffset.UTC);
        JsonObject red = obj("id", nextRedemptionId++, "user", u.id,
                "program", obj("id", p.get("id"), "barcode_url", p.get("barcode_url"), "time_limit_seconds", s(p, "time_limit_seconds"), "instruction", p.get("instruction")),
                "redeemed_at", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")),
                "expired_at", now.plusSeconds(i(p, "time_limit_seconds")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")));
        redemptions.put(key, red);
        return ok(redemptionJson(red));
    }

    private Object useReward(Req r) {
        User u = user(r);
        JsonObject b = r.json();
        if (!b.has("program_id")) throw bad("program_id", "This field is required.");
        JsonObject p = rewardRaw(i(b, "program_id")), red = redemptions.get(u.id + ":" + i(p, "id"));
        if (red == null) throw bad("program_id", "Redeem this reward first.");
        if (red.has("used_at")) throw bad("program_id", "This reward has already been used.");
        if (OffsetDateTime.parse(s(red, "expired_at")).isBefore(OffsetDateTime.now(ZoneOffset.UTC))) throw bad("program_id", "This reward has expired.");
        red.addProperty("used_at", OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")));
        return ok(obj("id", red.get("id"), "user", u.id, "program", obj("id", p.get("id"), "confirmation", p.get("confirmation")), "used_at", red.get("used_at")));
    }

    // ---------------------------------------------------------------- payments

    private Object products(Req r) {
        String code = r.q("product_code"), active = r.q("is_active");
        return ok(arr(all("subscription_products").filter(p -> code == null || s(p, "product_code").startsWith(code))
                .filter(p -> active == null || Boolean.parseBoolean(active) == p.get("is_active").getAsBoolean())));
    }

    private Object renewal(Req r) {
        User u = user(r);
        if (u.productCode == null) throw notFound("Subscription");
        JsonObject p = product(u.productCode);
        LocalDate start = LocalDate.now(ZoneOffset.UTC);
        return ok(obj("product_code", p.get("product_id"), "start_at", start.toString(), "type", "renew",
                "date", ("year".equals(s(p, "interval_unit")) ? start.plusYears(1) : start.plusMonths(1)).toString(),
                "subscription_type", p.get("subscription_type"), "interval_unit", p.get("interval_unit")));
    }

    private Object checkout(Req r) {
        user(r);
        String code = r.g(1);
        boolean known = all("subscription_products").anyMatch(p -> code.equals(s(p, "product_code")))
                || all("programs").anyMatch(p -> p.has("ppv") && code.equals(s(p.getAsJsonObject("ppv"), "product_code")));
        if (!known) throw notFound("Product");
        if (r.str("receipt") == null) throw bad("receipt", "This field is required.");
        JsonObject o = ok(obj("product_code", code, "slug", "order-" + UUID.randomUUID().toString().substring(0, 8)));
        return o;
    }

    /** No store can confirm a purchase token here, so every purchase is refused and nothing becomes active. */
    private Object verifyPurchase(Req r) {
        user(r);
        if (r.str("purchase_token") == null) throw bad("purchase_token", "This field is required.");
        throw bad("purchase_token", "The purchase could not be verified with the store.");
    }

    private Object contactUs(Req r) {
        JsonObject b = r.json();
        for (String k : List.of("name", "email", "description"))
            if (s(b, k) == null || s(b, k).isBlank()) throw bad(k, "This field is required.");
        if (!s(b, "email").contains("@")) throw bad("email", "Enter a valid email address.");
        contactMessages.add(b);
        return ok(null);
    }

    // ---------------------------------------------------------------- the older stack (api3, recommendations, watch history)

    /** An api3 answer: result/errorCode/errorMessage, then the given fields. */
    static JsonObject res(Object... kv) {
        JsonObject o = obj("result", "success", "errorCode", "", "errorMessage", "");
        obj(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    static Fail refuse(int status, String code, String message) {
        return new Fail(status, obj("result", "fail", "errorCode", code, "errorMessage", message));
    }

    /** The device token, from "Authorization: Token .." (Retrofit) or the accessToken field (Volley). */
    private String device(Req r) {
        String t = r.token("Authorization");
        if (t == null) t = r.q("accessToken");
        if (t == null || !devices.containsKey(t)) throw refuse(401, "401", "Register the device first.");
        return t;
    }

    private User signedIn(Req r) {
        User u = tokens.get(device(r));
        if (u == null) throw refuse(401, "401", "Sign in first.");
        return u;
    }

    private Object registerDevice(Req r) {
        String t = r.token("Authorization");
        if (t == null || !devices.containsKey(t)) devices.put(t = UUID.randomUUID().toString().replace("-", ""), 1);
        User u = tokens.get(t);
        JsonObject v = cat.getAsJsonObject("client_base").getAsJsonObject("client_version");
        return obj("success", "true", "errorCode", "", "errorMessage", "", "accessToken", t, "authStatus", u == null ? 0 : 1,
                "language", String.valueOf(devices.get(t)), "device", r.q("idfv"), "userGuid", u == null ? "" : u.uuid, "isKooliUser", "0", "popupMessage", "",
                "config", obj("skip", 5, "player", "exo", "ppv", "1", "allow_register", "1", "allow_plus_content", "1", "allow_adult_content", "0",
                        "allow_subscription", "1", "watching_log_frequency", "60"),
                "update", obj("releaseNotes", "", "updateUrl", v.get("store_link"), "available", 0, "mustUpdate", 0, "versionNumber", v.get("client_version")));
    }

    /** The older UserModel; a null user is the guest (or, with nonLogin, the placeholder of a device nobody signed in on). */
    private JsonObject oldUser(User u, boolean nonLogin) {
        if (u == null) return obj("id", "0", "email", nonLogin ? "non_login@service.example" : "guest@streaming.example", "fbEmail", "", "isPlus", 0,
                "loggedInMethod", "guest", "hasConnectedFbAccount", 0, "isKooliUser", 0, "userType", "guest");
        JsonObject p = u.productCode == null ? null : product(u.productCode);
        return obj("id", String.valueOf(u.id), "userGuid", u.uuid, "email", u.email, "fbEmail", "", "isPlus", p == null ? 0 : 1, "loggedInMethod", u.loginType,
                "hasConnectedFbAccount", 0, "playLevel", p == null ? null : s(p, "subscription_type"), "paidSubscription", u.productCode,
                "paidPasses", u.ppv, "isKooliUser", 0, "userType", p == null ? "member" : "subscriber", "external", obj("kcpUniqueId", u.uuid, "ppid", u.uuid));
    }

    private Object authenticate(Req r) {
        String t = device(r), email = r.q("email"), password = r.q("password");
        if ("true".equals(r.q("isGuestLogin"))) { tokens.remove(t); return res("user", oldUser(null, false)); }
        User u = email == null ? null : byAccount(email).orElse(null);
        if (u == null || password == null || !password.equals(u.password)) throw refuse(400, "400", "The email or password is incorrect.");
        tokens.put(t, u);
        return res("user", oldUser(u, false));
    }

    private Object register(Req r) {
        JsonObject b = r.json();
        String email = s(b, "email"), password = s(b, "password"), t = device(r);
        String error = email == null || !email.matches(EMAIL) ? "email:Enter a valid email address."
                : byAccount(email).isPresent() ? "email:Already registered" : password == null || password.length() < 6 ? "password:The password must be at least 6 characters." : null;
        if (error != null) throw new Fail(400, obj("errors", obj(error.substring(0, error.indexOf(':')), error.substring(error.indexOf(':') + 1))));
        User u = newUser(email.toLowerCase(Locale.ROOT), null, password, "email");
        u.userinfo.add("birthday", b.get("birthday")); u.userinfo.add("gender", b.get("gender")); u.userinfo.add("is_receive_mail", b.get("receive_email"));
        tokens.put(t, u);
        return res("user", oldUser(u, false));
    }

    private Object userInfo(Req r) {
        User u = tokens.get(device(r));
        return u == null ? res("result", "fail", "errorCode", "401", "errorMessage", "Not signed in.", "user", oldUser(null, true)) : res("user", oldUser(u, false));
    }

    /** Volley reads "result", so a refused coupon is a 200 with result "fail". */
    private Object coupon(Req r) {
        User u = tokens.get(device(r));
        String code = r.q("coupon");
        JsonObject p = code == null ? null : cat.getAsJsonObject("rewards").getAsJsonArray("programs").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(x -> code.equalsIgnoreCase(s(x, "code"))).findFirst().orElse(null);
        String error = u == null ? "Sign in to redeem a coupon." : p == null ? "This coupon code is not valid."
                : "subscription_required".equals(s(p, "redemption_rule")) && !subscribed(u) ? "This coupon is for subscribers."
                : !usedCoupons.add(u.id + ":" + s(p, "code")) ? "This coupon has already been used." : null;
        return error == null ? res("errorMessage", p.get("confirmation")) : obj("result", "fail", "errorCode", "400", "errorMessage", error);
    }

    private static String names(JsonObject p, String role) {
        return p.getAsJsonArray("people").asList().stream().map(JsonElement::getAsJsonObject).filter(x -> role.equals(s(x, "role"))).map(x -> s(x, "name")).collect(Collectors.joining(", "));
    }

    private JsonObject firstCategory(JsonObject p) { return find("categories", "slug", p.getAsJsonArray("categories").get(0).getAsString(), "Category"); }

    /** The older EpisodeDetailModel (also read as a recommendation Category); no video source unless the user may watch it. */
    private JsonObject oldEpisode(JsonObject e, User u) {
        JsonObject p = program(s(e, "program")), ppv = p.getAsJsonObject("ppv"), subs = new JsonObject();
        String sales = s(e, "sales_type"), kind = s(e, "kind");
        boolean isPpv = "PPV".equals(sales), bought = u != null && u.ppv.contains(s(p, "slug"));
        boolean may = switch (sales) { case "GUEST", "FREE", "NO_ADS" -> true; case "PPV" -> bought; default -> subscribed(u); };
        for (JsonElement l : e.getAsJsonArray("video_cc_languages")) subs.addProperty(l.getAsString(), base + "/media/" + s(e, "slug") + "-" + l.getAsString() + ".srt");
        JsonObject cw = u == null ? null : progress.getOrDefault(u.profileIds.get(0), new LinkedHashMap<>()).get(i(e, "id"));
        return obj("type", "trailer".equals(kind) ? "clip" : "episode", "id", s(e, "id"), "guid", e.get("uuid"), "title", e.get("title"), "slug", e.get("slug"),
                "posterUrl", s(p.getAsJsonObject("images"), "poster_portrait"), "thumbnailUrl", s(e.getAsJsonObject("images"), "thumbnail"),
                "broadcastDate", e.get("release_date"), "programId", s(p, "id"), "categoryId", s(firstCategory(p), "id"), "ppvType", isPpv ? "PPV" : "",
                "ppvOnly", isPpv ? 1 : 0, "isClip", "trailer".equals(kind) ? "1" : "0", "availableSubtitleData", subs, "contentBadgeType", "",
                "serviceContentType", "odk", "ownerGroup", "odk", "videoSrc", may ? base + "/media/" + s(e, "slug") + ".m3u8" : "", "duration", e.get("video_duration"),
                "ppvProductName", isPpv ? s(p, "title") : "", "ppvProductPrice", isPpv ? s(ppv, "price") : "", "ppvServiceLifetime", isPpv ? "48" : "",
                "ppvIapProductId", isPpv ? s(ppv, "product_code") : "", "ppvOrderCheckResult", isPpv ? (bought ? "Y" : "N") : "", "ppvRemainingTimeSeconds", 0,
                "titleDescription", e.get("synopsis"), "plusOnly", "PREMIUM".equals(sales) || "PLUS".equals(sales) ? "1" : "0", "position", s(e, "number"),
                "regionBlocked", "0", "bannerUrl", s(p.getAsJsonObject("images"), "poster_landscape"), "bannerLine1", p.get("title"), "bannerLine2", e.get("title"),
                "ad", obj("enable", "0", "partners", 0, "verticals", "", "tags", "", "nielsenDarGenre", "", "schedule", "", "admap", new JsonArray()),
                "lastWatchedPosition", cw == null ? "0" : num(cw.get("last_position")), "lastPlayUpdated", cw == null ? "" : s(cw, "updated_at"),
                "durationFromPlayer", cw == null ? "" : num(cw.get("duration")), "episodeType", kind, "external", obj("kcpAssetId", e.get("uuid"), "isKcp", false));
    }

    static String num(JsonElement n) { return n.getAsBigDecimal().stripTrailingZeros().toPlainString(); }

    private JsonObject latest(JsonObject p) {
        List<JsonObject> eps = episodesOf(s(p, "slug"));
        return eps.stream().filter(e -> !"trailer".equals(s(e, "kind"))).reduce((a, b) -> b).orElse(eps.isEmpty() ? null : eps.get(0));
    }

    private JsonObject section(String type, String title, String parentId, String slug, java.util.stream.Stream<JsonObject> episodes) {
        return obj("type", type, "title", title, "icon", base + "/images/section-" + slug + ".png", "iconWhite", base + "/images/section-" + slug + "-white.png",
                "parentId", parentId, "slug", slug, "data", arr(episodes));
    }

    private Object home(Req r) {
        User u = tokens.get(device(r));
        List<JsonElement> data = new ArrayList<>();
        data.add(section("banner", "Featured", "", "banner", find("covers", "slug", "home-cover-default", "Cover").getAsJsonObject("contents").getAsJsonArray("items")
                .asList().stream().map(x -> oldEpisode(episode(i(x.getAsJsonObject(), "episode_id")), u))));
        List<JsonObject> cw = u == null ? new ArrayList<>() : new ArrayList<>(progress.getOrDefault(u.profileIds.get(0), new LinkedHashMap<>()).values());
        Collections.reverse(cw);
        data.add(section("watching", "Continue watching", "", "watching", cw.stream().filter(x -> !x.get("watched").getAsBoolean()).map(x -> oldEpisode(episode(i(x, "episode_id")), u))));
        data.add(section("recommendation", "Recommended for you", "", "recommendation", java.util.stream.Stream.empty()));
        all("categories").forEach(c -> data.add(section("category", s(c, "title"), s(c, "id"), s(c, "slug"), all("programs")
                .filter(p -> has(p, "categories", s(c, "slug"))).map(this::latest).filter(Objects::nonNull).map(e -> oldEpisode(e, u)))));
        return res("data", arr(data.stream()));
    }

    /** The older screens know the ratings "All", "12" and "15" (MotionPictureRatingSystem), the catalogue's labels end in "+". */
    private static String oldAgeRating(JsonObject p) { return s(p.getAsJsonObject("age_rating"), "label").replace("+", ""); }

    private JsonObject searchItem(JsonObject p, JsonObject e, String type) {
        JsonObject c = firstCategory(p), img = p.getAsJsonObject("images");
        return obj("type", type, "language", "en", "tags", p.get("seo_keyword"), "isOnair", "on-air".equals(s(p, "release_status")) ? 1 : 0,
                "slug", (e == null ? p : e).get("slug"), "title", (e == null ? p : e).get("title"), "imageUrl", e == null ? s(img, "poster_landscape") : s(e.getAsJsonObject("images"), "thumbnail"),
                "postDate", e == null ? p.get("latest_publish_start") : e.get("release_date"), "recentEpisodePostDate", p.get("latest_publish_start"),
                "termId", c.get("id"), "id", s(e == null ? p : e, "id"), "parentId", c.get("id"), "score", 1.0, "mainPoster", s(img, "poster_portrait"),
                "movieGenre", expand(p, "genres", "genres").asList().stream().map(g -> s(g.getAsJsonObject(), "title")).collect(Collectors.joining(", ")),
                "actors", names(p, "actor"), "directors", names(p, "director"), "runningTime", p.getAsJsonObject("meta").get("running_time"), "rating", 0.0,
                "ageRating", oldAgeRating(p), "movieYear", p.get("produce_year"),
                "plusOnly", List.of("PREMIUM", "PLUS").contains(s(p, "default_sales_type")) ? 1 : 0, "serviceContentType", "odk", "ownerGroup", "odk");
    }

    private Object oldSearch(Req r) {
        String k = r.q("keyword") == null ? "" : r.q("keyword").toLowerCase(Locale.ROOT);
        List<JsonObject> ps = all("programs").filter(textMatch(k)).collect(Collectors.toList());
        List<JsonObject> es = all("episodes").filter(e -> s(e, "title").toLowerCase(Locale.ROOT).contains(k)).collect(Collectors.toList());
        return res("lang", 1, "langCode", "en",
                "programs", arr(ps.stream().filter(p -> !has(p, "categories", "movies")).map(p -> searchItem(p, null, "program"))),
                "movies", arr(ps.stream().filter(p -> has(p, "categories", "movies")).map(p -> searchItem(p, null, "movie"))),
                "episodes", arr(es.stream().filter(e -> !"trailer".equals(s(e, "kind"))).map(e -> searchItem(program(s(e, "program")), e, "episode"))),
                "hotClips", arr(es.stream().filter(e -> "trailer".equals(s(e, "kind"))).map(e -> searchItem(program(s(e, "program")), e, "clip"))));
    }

    /** A category's programs; each carries its rank in every order the category offers. */
    private Object categoryPrograms(Req r) {
        String key = r.g(1);
        JsonObject c = all("categories").filter(x -> key.equals(s(x, "slug")) || key.equals(s(x, "id"))).findFirst().orElseThrow(() -> notFound("Category"));
        List<JsonObject> ps = all("programs").filter(p -> has(p, "categories", s(c, "slug"))).collect(Collectors.toList());
        List<JsonObject> pop = ps.stream().sorted(Comparator.comparingInt(p -> -i(p, "popularity"))).collect(Collectors.toList()),
                recent = ps.stream().sorted(Comparator.comparing((JsonObject p) -> s(p, "latest_publish_start")).reversed()).collect(Collectors.toList()),
                abc = ps.stream().sorted(Comparator.comparing((JsonObject p) -> s(p, "title"))).collect(Collectors.toList());
        return res("enabledSort", obj("popular", "1", "recent", "1", "alphabetical", "1", "daily", "0", "rating", "0"), "data", arr(recent.stream().map(p -> obj(
                "type", has(p, "categories", "movies") ? "movie" : "program", "id", s(p, "id"), "title", p.get("title"), "slug", p.get("slug"),
                "posterUrl", s(p.getAsJsonObject("images"), "poster_portrait"), "latestDate", p.get("latest_publish_start"), "serviceContentType", "odk", "ownerGroup", "odk",
                "sort", obj("popular", String.valueOf(pop.indexOf(p) + 1), "recent", String.valueOf(recent.indexOf(p) + 1), "alphabetical", String.valueOf(abc.indexOf(p) + 1), "daily", "0", "rating", "0"),
                "status", p.get("release_status"), "availableSubtitles", p.getAsJsonObject("meta").get("cc_languages"), "new", "0", "contentBadgeType", "",
                "isComingSoon", p.get("is_coming_soon").getAsBoolean() ? "1" : "0", "isAdultRating", p.getAsJsonObject("age_rating").get("is_block").getAsBoolean() ? "1" : "0",
                "content", p.get("synopsis"), "premiumEpisodesOnly", "PREMIUM".equals(s(p, "default_sales_type")) ? "1" : "0"))));
    }

    /** A program with a page of its episodes (offset, size). */
    private Object oldProgramPage(Req r) {
        User u = tokens.get(device(r));
        JsonObject p = all("programs").filter(x -> r.g(1).equals(s(x, "slug")) || r.g(1).equals(s(x, "id"))).findFirst().orElseThrow(() -> notFound("Program")), top = latest(p);
        List<JsonObject> eps = episodesOf(s(p, "slug"));
        int from = Math.min(eps.size(), Math.max(0, r.qi("offset", 0))), size = Math.max(1, r.qi("size", 20));
        String genre = s(expand(p, "genres", "genres").get(0).getAsJsonObject(), "title"), actors = names(p, "actor"), directors = names(p, "director");
        JsonObject detail = obj("type", has(p, "categories", "movies") ? "movie" : "program", "id", s(p, "id"), "title", p.get("title"), "slug", p.get("slug"),
                "year", s(p, "produce_year"), "releaseDate", eps.isEmpty() ? "" : s(eps.get(0), "release_date"), "genre", genre, "subGenre", "",
                "posterUrl", s(p.getAsJsonObject("images"), "poster_portrait"), "latestDate", p.get("latest_publish_start"), "serviceContentType", "odk", "ownerGroup", "odk",
                "synopsis", p.get("synopsis"), "status", p.get("release_status"), "headline1", p.get("secondary_title"), "headline2", "", "tags", p.get("seo_keyword"),
                "cp", p.get("provider"), "enabled", "1", "topEpisodeLabel", top == null ? "" : "Episode " + s(top, "number"), "topEpisode", top == null ? null : oldEpisode(top, u),
                "metaType", has(p, "categories", "movies") ? "movie" : "program", "meta", obj("dow", "", "broadcastTime", "", "directors", directors, "actors", actors,
                        "movieGenre", genre, "rating", "0", "ageRating", oldAgeRating(p), "runningTime", s(p.getAsJsonObject("meta"), "running_time")));
        return res("from", String.valueOf(from), "size", String.valueOf(size), "program", detail,
                "data", arr(eps.subList(from, Math.min(eps.size(), from + size)).stream().map(e -> oldEpisode(e, u))));
    }

    /** An order is opened (unpaid) for a known product; only a store-confirmed payment could settle it, and none can here. */
    private Object order(Req r) {
        User u = signedIn(r);
        String id = r.q("orderProductId");
        boolean known = id != null && (all("subscription_products").anyMatch(p -> id.equals(s(p, "product_id")) || id.equals(s(p, "product_code")))
                || all("programs").anyMatch(p -> p.has("ppv") && id.equals(s(p.getAsJsonObject("ppv"), "product_code"))));
        if (!known) throw refuse(400, "400", "Unknown product.");
        String order = "order-" + UUID.randomUUID().toString().substring(0, 8);
        orders.put(order, u.id);
        return res("order_id", order, "transaction_id", null);
    }

    /** Programs of the genres the user watched first (then by popularity), leaving out those watched; each as its first episode. */
    private Object recommend(Req r) {
        String t = r.token("Authorization");
        User u = t == null ? null : tokens.get(t);
        Set<String> seen = u == null ? Set.of() : progress.getOrDefault(u.profileIds.get(0), new LinkedHashMap<>()).values().stream()
                .map(x -> s(episode(i(x, "episode_id")), "program")).collect(Collectors.toSet());
        Set<String> genres = seen.stream().flatMap(sl -> program(sl).getAsJsonArray("genres").asList().stream().map(JsonElement::getAsString)).collect(Collectors.toSet());
        return obj("icon", base + "/images/section-recommendation.png", "title", "Recommended for you", "data", arr(all("programs")
                .filter(p -> !seen.contains(s(p, "slug")) && directPlay(p) != null)
                .sorted(Comparator.comparing((JsonObject p) -> genres.stream().noneMatch(g -> has(p, "genres", g))).thenComparingInt(p -> -i(p, "popularity")))
                .limit(6).map(p -> oldEpisode(directPlay(p), u))));
    }

    private User byGuid(Req r) {
        String g = r.q("guid");
        return users.values().stream().filter(u -> u.uuid.equals(g)).findFirst().orElseThrow(() -> new Fail(404, obj("status", "fail", "history", new JsonArray())));
    }

    /** ucw.php: the position of an episode (post_id), kept in the user's primary profile's progress. */
    private Object setWatchHistory(Req r) {
        User u = byGuid(r);
        try {
            storeProgress(u.id, u.profileIds.get(0), null, Integer.parseInt(r.q("post_id")), Double.parseDouble(r.q("duration_from_player")),
                    Double.parseDouble(r.q("last_watched_position")), null);
        } catch (NumberFormatException | NullPointerException e) { throw refuse(400, "400", "post_id, last_watched_position and duration_from_player must be numbers."); }
        return obj("status", "success", "result", "success");
    }

    /** gcw.php: the user's history, latest first; filter=1 leaves out what was watched to the end. */
    private Object getWatchHistory(Req r) {
        User u = byGuid(r);
        List<JsonObject> cw = new ArrayList<>(progress.getOrDefault(u.profileIds.get(0), new LinkedHashMap<>()).values());
        Collections.reverse(cw);
        return obj("status", "success", "history", arr(cw.stream().filter(x -> !"1".equals(r.q("filter")) || !x.get("watched").getAsBoolean()).map(x -> obj(
                "cat_id", s(firstCategory(program(s(episode(i(x, "episode_id")), "program"))), "id"), "post_id", s(x, "episode_id"),
                "last_watched_position", num(x.get("last_position")), "duration_from_player", num(x.get("duration")), "last_play_updated", x.get("updated_at")))));
    }

    // ---------------------------------------------------------------- analytics SDK

    private Object analyticsAuth(Req r) {
        JsonObject b = r.json();
        analyticsLogs.add(obj("type", "request_auth", "body", b));
        for (String k : List.of("service", "platform", "admin_id", "device_id"))
            if (s(b, k) == null || s(b, k).isEmpty()) return obj("result", "fail", "message", k + " is required.");
        String l = base + "/api/log/";
        JsonObject data = obj("auth_token", UUID.randomUUID().toString(), "check_interval_sec", 60, "request_method", "POST",
                "access_log_url", l + "access/", "watch_log_url", l + "watch/", "read_log_url", l + "read/",
                "download_log_url", l + "download/", "activity_log_url", l + "activity/", "transaction_log_url", l + "transaction/");
        return obj("result", "success", "message", "", "data", arr(java.util.stream.Stream.of(data)));
    }

    private Object analyticsLog(Req r) {
        JsonObject b = r.json();
        String kind = r.g(1);
        analyticsLogs.add(obj("type", kind, "body", b));
        JsonObject o = obj("result", "success", "message", "");
        if (kind.equals("access")) o.addProperty("access_session", s(b, "access_session") != null && !s(b, "access_session").isEmpty() ? s(b, "access_session") : UUID.randomUUID().toString());
        if (kind.equals("watch")) o.addProperty("watch_session", s(b, "watch_session") != null && !s(b, "watch_session").isEmpty() ? s(b, "watch_session") : UUID.randomUUID().toString());
        return o;
    }

    // ---------------------------------------------------------------- images

    private static byte[] png(String name) throws IOException {
        // Every image is a plain 16x9 block in one colour taken from the name's hash, not the
        // artwork a real image host serves.
        int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
        BufferedImage img = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 9; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
