/*
 * BackendStub - a stand-in of the portal backend for tests and the start example. It is NOT the
 * real server: a small HTTP server on 127.0.0.1 that answers every endpoint of the app's
 * BackendApiService with JSON built from a data file (stubs/backend/data.json) and keeps what the
 * app writes in memory (the file is never written back). Only the JDK (com.sun.net.httpserver) and
 * Gson are used.
 *
 * Rules:
 *  - Every endpoint but /api/app/version answers {"success": true|false, "response": ...}.
 *  - The Authorization header must be a user's "token" exactly (no "Bearer " prefix).
 *    GET /api/user with a missing or unknown token: HTTP 402 with {"success": false}.
 *    Other personal endpoints (channel, events, restream, push/metric token) with a missing or
 *    unknown token: HTTP 200 with {"success": false}. Public endpoints (cups, ladder, carousel,
 *    streams, popular, search, games, login, version) ignore the header.
 *  - '{origin}' in any answered string becomes http://<Host header>, the stand-in's own origin.
 *  - Unknown path or method: HTTP 404 {"success": false}; a body that is not JSON: HTTP 400.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Keys of a stored user that are never answered. */
    private static final String[] SECRET_USER_KEYS = {"password", "token", "pushTokens", "metricTokens"};

    private final JsonObject data;
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();

    // ---------------------------------------------------------------- public API

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port) with the data of dataFile. */
    public static BackendStub start(int port, Path dataFile) {
        try {
            JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
            BackendStub stub = new BackendStub(data, HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live data, changed by what the app writes. */
    public JsonObject data() {
        return data;
    }

    /** Args: [port [data file]]; defaults 0 and stubs/backend/data.json. Prints the port, runs until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data.json");
        BackendStub stub = start(port, file);
        System.out.println(stub.port());
        System.out.flush();
    }

    // ---------------------------------------------------------------- routing

    private interface Handler {
        Reply handle(Req r);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean personal;
        final Handler handler;

        Route(String method, String regex, boolean personal, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.personal = personal;
            this.handler = handler;
        }
    }

    private static final class Req {
        List<String> params = new ArrayList<>();
        Map<String, List<String>> query = new HashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        JsonObject user;

        String p(int i) {
            return params.get(i);
        }

        /** Last non-empty value of a query parameter. */
        String q(String name) {
            String value = null;
            for (String v : query.getOrDefault(name, List.of())) {
                if (!v.isEmpty()) value = v;
            }
            return value;
        }

        int qInt(String name, int dflt) {
            try {
                return q(name) == null ? dflt : Integer.parseInt(q(name));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        JsonObject bodyObject() {
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    private static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply ok(JsonElement response) {
        return wrapper(200, true, response);
    }

    private static Reply fail() {
        return wrapper(200, false, JsonNull.INSTANCE);
    }

    private static Reply wrapper(int status, boolean success, JsonElement response) {
        JsonObject w = new JsonObject();
        w.addProperty("success", success);
        w.add("response", response == null ? JsonNull.INSTANCE : response);
        return new Reply(status, w);
    }

    private void on(String method, String regex, boolean personal, Handler handler) {
        routes.add(new Route(method, regex, personal, handler));
    }

    private BackendStub(JsonObject data, HttpServer server) {
        this.data = data;
        this.server = server;
        server.createContext("/", this::exchange);

        // public: the Authorization header is ignored
        on("GET", "/api/user", false, this::user);
        on("POST", "/api/user/login", false, this::login);
        on("GET", "/api/channel/streams-videos", false, this::streams);
        on("GET", "/api/game/popular/stream/viewers", false, this::popular);
        on("GET", "/api/game/search/([^/]*)", false, this::gameSearch);
        on("GET", "/api/game/([^/]*)", false, this::gameInfo);
        on("GET", "/api/search/([^/]*)", false, this::search);
        on("GET", "/api/cups/nearby", false, this::nearbyCups);
        on("GET", "/api/cups", false, this::cups);
        on("GET", "/api/carousel", false, this::carousel);
        on("GET", "/api/ladder", false, r -> ok(map(arr("ladders"), this::withGame)));
        on("GET", "/api/app/version", false, this::version);
        // personal: need a known token
        on("GET", "/api/channel/([^/]*)", true, this::channel);
        on("PUT", "/api/channel/([^/]*)", true, this::updateChannel);
        on("GET", "/api/events", true, r -> ok(events(r.user).deepCopy()));
        on("PUT", "/api/events/([^/]*)/read", true, this::eventRead);
        on("DELETE", "/api/events/all", true, this::eventDeleteAll);
        on("DELETE", "/api/events/([^/]*)", true, this::eventDelete);
        on("GET", "/api/restream/config", true, this::reStreamConfig);
        on("PUT", "/api/restream/config", true, this::reStreamUpdateConfig);
        on("GET", "/api/restream/auth/([^/]*)", true, this::reStreamAuth);
        on("DELETE", "/api/restream/unbind/([^/]*)", true, this::reStreamUnbind);
        on("PUT", "/api/users/push-token", true, r -> saveToken(r, "pushTokens"));
        on("PUT", "/api/users/metric-token", true, r -> saveToken(r, "metricTokens"));
    }

    private synchronized void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = wrapper(500, false, JsonNull.INSTANCE);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String origin = "http://" + (host != null ? host : "127.0.0.1:" + port());
        byte[] bytes = GSON.toJson(reply.body).replace("{origin}", origin).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!route.method.equals(ex.getRequestMethod()) || !m.matches()) continue;
            Req r = new Req();
            for (int i = 1; i <= m.groupCount(); i++) {
                r.params.add(URLDecoder.decode(m.group(i).replace("+", "%2B"), StandardCharsets.UTF_8));
            }
            String rawQuery = ex.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                r.query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!body.isBlank()) {
                try {
                    r.body = new JsonParser().parse(body);
                } catch (RuntimeException e) {
                    return wrapper(400, false, JsonNull.INSTANCE);
                }
            }
            String token = ex.getRequestHeaders().getFirst("Authorization");
            r.user = token == null ? null : find(arr("users"), u -> token.equals(str(u, "token")));
            if (route.personal && r.user == null) return fail();
            return route.handler.handle(r);
        }
        return wrapper(404, false, JsonNull.INSTANCE);
    }

    // ---------------------------------------------------------------- helpers

    private JsonArray arr(String name) {
        return arr(data, name);
    }

    private static JsonArray arr(JsonObject parent, String name) {
        if (!parent.has(name) || !parent.get(name).isJsonArray()) parent.add(name, new JsonArray());
        return parent.getAsJsonArray(name);
    }

    private JsonObject obj(JsonObject parent, String name) {
        if (!parent.has(name) || !parent.get(name).isJsonObject()) parent.add(name, new JsonObject());
        return parent.getAsJsonObject(name);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static boolean containsIgnoreCase(String s, String part) {
        return s != null && s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static JsonObject find(JsonArray a, Predicate<JsonObject> test) {
        for (JsonElement e : a) {
            if (e.isJsonObject() && test.test(e.getAsJsonObject())) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<JsonObject> list(JsonArray a, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            if (e.isJsonObject() && test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonArray map(Iterable<?> items, java.util.function.Function<JsonObject, JsonElement> f) {
        JsonArray out = new JsonArray();
        for (Object e : items) out.add(f.apply((JsonObject) e));
        return out;
    }

    private static JsonArray page(List<JsonElement> items, int page, int limit) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * limit);
        for (int i = from; i < Math.min(items.size(), from + limit); i++) out.add(items.get(i));
        return out;
    }

    private static JsonObject without(JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String k : keys) copy.remove(k);
        return copy;
    }

    private static JsonObject byId(JsonArray a, String id) {
        return id == null ? null : find(a, o -> id.equals(str(o, "_id")));
    }

    /** A copy with its "game" id replaced by the game object. */
    private JsonObject withGame(JsonObject o) {
        JsonObject copy = o.deepCopy();
        JsonElement g = copy.get("game");
        if (g != null && g.isJsonPrimitive()) {
            JsonObject game = byId(arr("games"), g.getAsString());
            copy.add("game", game == null ? JsonNull.INSTANCE : game.deepCopy());
        }
        return copy;
    }

    private JsonObject channelOf(JsonObject user) {
        String id = str(user, "_id");
        return find(arr("channels"), c -> id != null && id.equals(str(c, "userId")));
    }

    /** The channel as ChannelResponse / StreamTitleResponse; key and secretKey only for the owner. */
    private JsonObject channelOut(JsonObject channel, boolean owner) {
        JsonObject out = withGame(channel);
        if (!owner) {
            out.remove("key");
            out.remove("secretKey");
        }
        return out;
    }

    /** A video as StreamContentResponse: its "channel" id becomes {"avatar", "name"}. */
    private JsonObject videoOut(JsonObject video) {
        JsonObject out = video.deepCopy();
        JsonObject ch = byId(arr("channels"), str(video, "channel"));
        JsonObject brief = new JsonObject();
        brief.addProperty("avatar", str(ch, "avatar"));
        brief.addProperty("name", str(ch, "name"));
        out.add("channel", brief);
        return out;
    }

    private JsonArray events(JsonObject user) {
        return arr(obj(data, "events"), str(user, "_id"));
    }

    /** Per-user restream config {platform: {bound, enabled}}, every platform of restreamAuth present. */
    private JsonObject reStream(JsonObject user) {
        JsonObject cfg = obj(obj(data, "restream"), str(user, "_id"));
        for (String platform : obj(data, "restreamAuth").keySet()) {
            if (!cfg.has(platform)) {
                JsonObject p = new JsonObject();
                p.addProperty("bound", false);
                p.addProperty("enabled", false);
                cfg.add(platform, p);
            }
        }
        return cfg;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < 3; i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- handlers

    private Reply user(Req r) {
        if (r.user == null) return wrapper(402, false, JsonNull.INSTANCE);
        return ok(without(r.user, SECRET_USER_KEYS));
    }

    private Reply login(Req r) {
        String login = str(r.bodyObject(), "login"), password = str(r.bodyObject(), "password");
        JsonObject user = login == null ? null : find(arr("users"), u ->
                (login.equalsIgnoreCase(str(u, "username")) || login.equalsIgnoreCase(str(u, "email")))
                        && password != null && password.equals(str(u, "password")));
        if (user == null) return fail();
        JsonObject auth = new JsonObject();
        auth.addProperty("token", str(user, "token"));
        return ok(auth);
    }

    /** Online channels (StreamTitleResponse, with "online") by viewers, then videos (no "online") newest first. */
    private Reply streams(Req r) {
        List<JsonElement> items = new ArrayList<>();
        List<JsonObject> live = list(arr("channels"), c -> bool(c, "online"));
        live.sort(Comparator.comparingDouble((JsonObject c) -> num(c, "viewers")).reversed());
        for (JsonObject c : live) items.add(channelOut(c, false));
        List<JsonObject> videos = list(arr("videos"), v -> true);
        videos.sort(Comparator.comparing((JsonObject v) -> String.valueOf(str(v, "created"))).reversed());
        for (JsonObject v : videos) items.add(videoOut(v));
        return ok(page(items, Math.max(1, r.qInt("page", 1)), Math.max(1, r.qInt("limit", 10))));
    }

    /** Games with online channels; count = their viewers in total, most watched first. */
    private Reply popular(Req r) {
        Map<String, Double> viewers = new HashMap<>();
        for (JsonObject c : list(arr("channels"), c -> bool(c, "online") && str(c, "game") != null)) {
            viewers.merge(str(c, "game"), num(c, "viewers"), Double::sum);
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Double> e : viewers.entrySet()) {
            JsonObject game = byId(arr("games"), e.getKey());
            if (game == null) continue;
            JsonObject item = new JsonObject();
            item.addProperty("count", e.getValue().intValue());
            item.add("game", game.deepCopy());
            out.add(item);
        }
        out.sort(Comparator.comparingDouble((JsonObject o) -> num(o, "count")).reversed());
        return ok(map(out, o -> o));
    }

    private Reply gameSearch(Req r) {
        String prefix = r.p(0).toLowerCase(Locale.ROOT);
        List<JsonObject> games = list(arr("games"), g -> String.valueOf(str(g, "name")).toLowerCase(Locale.ROOT).startsWith(prefix));
        games.sort(Comparator.comparingDouble(g -> num(g, "sort")));
        return ok(map(games, JsonObject::deepCopy));
    }

    private Reply gameInfo(Req r) {
        JsonObject game = find(arr("games"), g -> r.p(0).equalsIgnoreCase(str(g, "url")));
        return game == null ? fail() : ok(game.deepCopy());
    }

    /** Users by username, channels by name, videos by title; case-insensitive "contains". */
    private Reply search(Req r) {
        String text = r.p(0);
        JsonObject result = new JsonObject();
        result.add("users", map(list(arr("users"), u -> containsIgnoreCase(str(u, "username"), text)), u -> {
            JsonObject ch = channelOf(u);
            String channelId = str(ch, "_id");
            JsonObject su = new JsonObject();
            su.addProperty("username", str(u, "username"));
            su.addProperty("online", bool(u, "online"));
            su.addProperty("avatar", str(u, "avatar"));
            su.addProperty("countFavorites", channelId == null ? 0 : list(arr("users"), o -> o.has("favorites")
                    && o.get("favorites").isJsonArray() && o.getAsJsonArray("favorites").contains(new JsonPrimitive(channelId))).size());
            su.addProperty("channelId", channelId);
            return su;
        }));
        result.add("channels", map(list(arr("channels"), c -> containsIgnoreCase(str(c, "name"), text)), c -> {
            JsonObject owner = new JsonObject();
            owner.addProperty("username", str(byId(arr("users"), str(c, "userId")), "username"));
            JsonObject cs = new JsonObject();
            cs.add("userId", owner);
            cs.addProperty("preview", str(c, "preview"));
            cs.addProperty("avatar", str(c, "avatar"));
            cs.addProperty("title", str(c, "title"));
            cs.addProperty("qty", (int) num(c, "qty"));
            return cs;
        }));
        result.add("videos", map(list(arr("videos"), v -> containsIgnoreCase(str(v, "title"), text)), this::videoOut));
        return ok(result);
    }

    /** Upcoming cups (status 0), soonest first. */
    private Reply nearbyCups(Req r) {
        List<JsonObject> cups = list(arr("cups"), c -> num(c, "status") == 0);
        cups.sort(cupOrder("date"));
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : cups) out.add(withGame(c));
        return ok(page(out, Math.max(1, r.qInt("page", 1)), Math.max(1, r.qInt("limit", 10))));
    }

    /** Honours status, grid_type, order (date|prize, "-" = descending), page and limit. */
    private Reply cups(Req r) {
        String status = r.q("status"), gridType = r.q("grid_type"), order = r.q("order");
        List<JsonObject> cups = list(arr("cups"), c ->
                (status == null || status.equals(String.valueOf((int) num(c, "status"))))
                        && (gridType == null || gridType.equals(String.valueOf((int) num(c, "grid_type")))));
        if (order != null) cups.sort(cupOrder(order));
        int limit = Math.max(1, r.qInt("limit", 20)), pageNo = Math.max(1, r.qInt("page", 1));
        List<JsonElement> all = new ArrayList<>();
        for (JsonObject c : cups) all.add(withGame(c));
        JsonObject info = new JsonObject();
        info.addProperty("onPage", limit);
        info.addProperty("page", pageNo);
        info.addProperty("totalPage", (all.size() + limit - 1) / limit);
        JsonObject wrapperResponse = new JsonObject();
        wrapperResponse.add("cups", page(all, pageNo, limit));
        wrapperResponse.add("queryInfo", info);
        return ok(wrapperResponse);
    }

    private static Comparator<JsonObject> cupOrder(String order) {
        boolean desc = order.startsWith("-");
        String key = order.substring(desc ? 1 : 0);
        Comparator<JsonObject> c = key.equals("prize")
                ? Comparator.comparingDouble(o -> num(o, "prize_pool"))
                : Comparator.comparing(o -> String.valueOf(str(o, key.equals("date") ? "start" : key)));
        return desc ? c.reversed() : c;
    }

    private Reply carousel(Req r) {
        String active = r.q("active");
        return ok(map(list(arr("carousel"), k -> active == null || Boolean.parseBoolean(active) == bool(k, "active")),
                JsonObject::deepCopy));
    }

    private Reply version(Req r) {
        JsonObject app = obj(data, "app");
        String current = r.q("current") == null ? "0" : r.q("current");
        String min = str(app, "minVersion") == null ? "0" : str(app, "minVersion");
        JsonObject out = new JsonObject();
        out.addProperty("currentVersion", str(app, "currentVersion"));
        out.addProperty("shouldUpdate", compareVersions(current, min) < 0);
        out.addProperty("appUrl", str(app, "appUrl"));
        out.add("version", app.has("version") ? app.get("version").deepCopy() : new JsonArray());
        return new Reply(200, out);
    }

    /** The channel of the named user; unsuccessful when that user has none. */
    private Reply channel(Req r) {
        JsonObject owner = find(arr("users"), u -> r.p(0).equalsIgnoreCase(str(u, "username")));
        JsonObject channel = owner == null ? null : channelOf(owner);
        if (channel == null) return fail();
        return ok(channelOut(channel, str(r.user, "_id").equals(str(channel, "userId"))));
    }

    /** Only the owner; keeps title, description, game (a known game id) and adultmode of the ChannelRequest. */
    private Reply updateChannel(Req r) {
        JsonObject channel = byId(arr("channels"), r.p(0));
        JsonObject req = r.bodyObject();
        if (channel == null || !str(r.user, "_id").equals(str(channel, "userId")) || !r.body.isJsonObject()) return fail();
        String game = str(req, "game");
        if (game != null && byId(arr("games"), game) == null) return fail();
        if (game != null) channel.addProperty("game", game);
        for (String key : new String[]{"title", "description", "adultmode"}) {
            if (req.has(key) && !req.get(key).isJsonNull()) channel.add(key, req.get(key).deepCopy());
        }
        return ok(channelOut(channel, true));
    }

    private Reply eventRead(Req r) {
        JsonObject event = byId(events(r.user), r.p(0));
        if (event == null) return fail();
        event.addProperty("status", "READ");
        return ok(event.deepCopy());
    }

    private Reply eventDelete(Req r) {
        JsonArray events = events(r.user);
        JsonObject event = byId(events, r.p(0));
        if (event == null) return fail();
        events.remove(event);
        return ok(event);
    }

    private Reply eventDeleteAll(Req r) {
        JsonObject out = new JsonObject();
        out.addProperty("deleted", events(r.user).size());
        obj(data, "events").add(str(r.user, "_id"), new JsonArray());
        return ok(out);
    }

    private Reply reStreamConfig(Req r) {
        JsonObject out = new JsonObject();
        out.add("config", reStream(r.user).deepCopy());
        return ok(out);
    }

    /**
     * Takes "config" as an object {platform: {bound, enabled}} or as Gson's complex-map array
     * [[platform, {..}], ..]. Only "enabled" is kept, and only for a bound platform ("bound" is the
     * server's). An unknown platform makes the whole request unsuccessful.
     */
    private Reply reStreamUpdateConfig(Req r) {
        JsonElement config = r.bodyObject().get("config");
        Map<String, JsonObject> wanted = new HashMap<>();
        if (config != null && config.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : config.getAsJsonObject().entrySet()) {
                wanted.put(e.getKey(), e.getValue().isJsonObject() ? e.getValue().getAsJsonObject() : new JsonObject());
            }
        } else if (config != null && config.isJsonArray()) {
            for (JsonElement e : config.getAsJsonArray()) {
                JsonArray pair = e.getAsJsonArray();
                wanted.put(pair.get(0).getAsString(), pair.get(1).isJsonObject() ? pair.get(1).getAsJsonObject() : new JsonObject());
            }
        } else {
            return fail();
        }
        JsonObject current = reStream(r.user);
        if (!current.keySet().containsAll(wanted.keySet())) return fail();
        for (Map.Entry<String, JsonObject> e : wanted.entrySet()) {
            JsonObject param = current.getAsJsonObject(e.getKey());
            param.addProperty("enabled", bool(param, "bound") && bool(e.getValue(), "enabled"));
        }
        return ok(JsonNull.INSTANCE);
    }

    private Reply reStreamAuth(Req r) {
        String url = str(obj(data, "restreamAuth"), r.p(0).toLowerCase(Locale.ROOT));
        if (url == null) return fail();
        JsonObject out = new JsonObject();
        out.addProperty("url", url);
        return ok(out);
    }

    private Reply reStreamUnbind(Req r) {
        JsonObject param = reStream(r.user).getAsJsonObject(r.p(0).toLowerCase(Locale.ROOT));
        if (param == null) return fail();
        param.addProperty("bound", false);
        param.addProperty("enabled", false);
        return ok(JsonNull.INSTANCE);
    }

    /** Adds TokenRequest.token to the user's list (pushTokens or metricTokens) once; answers Success. */
    private Reply saveToken(Req r, String listName) {
        String token = str(r.bodyObject(), "token");
        if (token == null || token.isEmpty()) return fail();
        JsonArray tokens = arr(r.user, listName);
        if (!tokens.contains(new JsonPrimitive(token))) tokens.add(token);
        JsonObject success = new JsonObject();
        success.addProperty("success", true);
        return ok(success);
    }
}
