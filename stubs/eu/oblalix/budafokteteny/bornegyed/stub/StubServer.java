/*
 * Stand-in for the app's HTTP API (api/BornegyedService), for the tests and the start command: the
 * real server can't be had here. It answers the endpoints the app calls on 127.0.0.1, keeps all
 * state in memory and seeds it from a JSON data file (stubs/data.json). Times in that file are
 * offsets from the moment it is loaded ("now-2h", "now+1d3h"), so past, ongoing and upcoming stay
 * what they are whenever it runs.
 */
package eu.oblalix.budafokteteny.bornegyed.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The API stand-in. {@link #start} listens on 127.0.0.1; the public fields are its state, for tests
 * to read what the app sent and to adjust the seed data between calls.
 */
public final class StubServer {
    /** The port of the app's base_api_url (http://127.0.0.1:18089/). */
    public static final int PORT = 18089;
    /** The sample seed data, relative to the project directory (the tests' working directory). */
    public static final File DATA_FILE = new File("stubs/data.json");

    /** A registered account. */
    public static final class User {
        public int id;
        public String email, fullName, password;
    }

    /** What an access token stands for: an anonymous device session, or one bound to a user. */
    public static final class Session {
        public String token;
        public User user;
        public boolean revoked;
        public String deviceToken;
        /** The fields of the last hello sent with this token (platform, device_model, ...). */
        public Map<String, String> device = new HashMap<>();
    }

    /** The seed data with its times resolved; tests may change it (e.g. config.festival_is_active). */
    public volatile JsonObject data;
    public final List<User> users = new CopyOnWriteArrayList<>();
    /** Every token issued, revoked ones included (flagged). */
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Each hello's form fields plus the access_token it was answered with. */
    public final List<Map<String, String>> hellos = new CopyOnWriteArrayList<>();
    /** Form fields plus access_token and email (when logged in) of each distinct acceptance. */
    public final List<Map<String, String>> tosAcceptances = new CopyOnWriteArrayList<>();
    /** access_token and email of each user's export request (one per user). */
    public final List<Map<String, String>> gdprExports = new CopyOnWriteArrayList<>();
    /** access_token and email of each forgotten-password request. */
    public final List<Map<String, String>> passwordResets = new CopyOnWriteArrayList<>();
    /** Subscribed event ids per owner: "user:&lt;id&gt;", or "session:&lt;token&gt;" when anonymous. */
    public final Map<String, Set<Integer>> subscriptions = new ConcurrentHashMap<>();

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern OFFSET = Pattern.compile("now(?:([+-])(?:(\\d+)d)?(?:(\\d+)h)?(?:(\\d+)m)?)?");
    private static final Pattern ITEM = Pattern.compile("(news|announcements|events|wineries|tours)/(\\d+)(/subscribe|/unsubscribe)?");
    private static final TimeZone LOCAL = TimeZone.getTimeZone("Europe/Budapest");

    private final int port;
    private final File dataFile;
    private final Object lock = new Object();
    private HttpServer http;

    private StubServer(int port, File dataFile) {
        this.port = port;
        this.dataFile = dataFile;
    }

    /** Loads dataFile and listens on 127.0.0.1:port. */
    public static StubServer start(int port, File dataFile) throws IOException {
        StubServer server = new StubServer(port, dataFile);
        server.reset();
        server.restart();
        return server;
    }

    /** Listens again after {@link #stop()}, keeping the state. */
    public synchronized void restart() throws IOException {
        if (http != null)
            return;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Closes the port: calls then fail with "connection refused". */
    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** Reloads the seed data (times relative to now) and drops all recorded state. */
    public void reset() throws IOException {
        JsonObject seed;
        try (Reader in = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        long base = System.currentTimeMillis() / 3600000L * 3600000L;
        for (JsonElement trip : seed.getAsJsonObject("cellar_routes").getAsJsonArray("trips"))
            resolveTrip(trip.getAsJsonObject(), base);
        resolveTimes(seed, base);
        synchronized (lock) {
            data = seed;
            users.clear();
            for (JsonElement u : seed.getAsJsonArray("users")) {
                JsonObject o = u.getAsJsonObject();
                users.add(newUser(o.get("id").getAsInt(), str(o, "email"), str(o, "full_name"), str(o, "password")));
            }
            sessions.clear();
            hellos.clear();
            tosAcceptances.clear();
            gdprExports.clear();
            passwordResets.clear();
            subscriptions.clear();
        }
    }

    /** The valid (issued, not revoked) session of a token, or null. */
    public Session session(String token) {
        Session s = token == null ? null : sessions.get(token);
        return s == null || s.revoked ? null : s;
    }

    /** The account with this e-mail address (case-insensitive), or null. */
    public User user(String email) {
        for (User u : users)
            if (u.email.equalsIgnoreCase(email))
                return u;
        return null;
    }

    /** The events subscribed to by a token's user (or anonymous session). */
    public Set<Integer> subscribedEventIds(String token) {
        Session s = session(token);
        if (s == null)
            return Collections.emptySet();
        Set<Integer> ids = subscriptions.get(owner(s));
        return ids == null ? Collections.<Integer>emptySet() : ids;
    }

    /* HTTP ------------------------------------------------------------------------------------ */

    /** An error answer: non-2xx with {status, message, errors:[{field, message}]}. */
    private static final class ApiError extends RuntimeException {
        final int status;
        final JsonArray errors = new JsonArray();

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }

        ApiError field(String field, String message) {
            JsonObject e = new JsonObject();
            e.addProperty("field", field);
            e.addProperty("message", message);
            errors.add(e);
            return this;
        }

        JsonObject body() {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.addProperty("message", getMessage());
            o.add("errors", errors);
            return o;
        }
    }

    private static ApiError error(int status, String field, String message) {
        return new ApiError(status, message).field(field, message);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            String method = ex.getRequestMethod();
            Map<String, String> query = decode(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? decode(raw) : new HashMap<String, String>();
            JsonObject json = type != null && type.startsWith("application/json") && !raw.isEmpty()
                    ? JsonParser.parseString(raw).getAsJsonObject() : new JsonObject();
            synchronized (lock) {
                body = route(method, ex.getRequestURI().getPath().substring(1), query, form, json);
            }
        } catch (ApiError e) {
            status = e.status;
            body = e.body();
        } catch (RuntimeException e) {
            status = 500;
            body = error(500, "server", "Server error: " + e).body();
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String method, String path, Map<String, String> q, Map<String, String> form,
            JsonObject json) {
        String tok = q.get("access_token");
        switch (method + " " + path) {
            case "GET config/":
                return data.getAsJsonObject("config");
            case "GET users/validate-time":
                return object("current_time", new JsonPrimitive(formatDate(System.currentTimeMillis())));
            case "POST users/hello":
                return hello(tok, form);
            case "POST users/register":
                return register(tok, form);
            case "POST users/login":
                return login(tok, form);
            case "POST users/bye":
                requireSession(tok).revoked = true;
                return new JsonObject();
            case "GET users/profile":
                return profile(requireUser(tok, "Log in to see your profile"));
            case "POST users/update_profile":
                return updateProfile(tok, json.has("profile") ? json.getAsJsonObject("profile") : new JsonObject());
            case "POST users/forgotten_password":
                return forgottenPassword(tok, form);
            case "POST users/save-tos-acceptance":
                return saveTosAcceptance(tok, form);
            case "POST users/request-gdpr-data-export":
                return gdprExport(tok);
            case "GET news":
                return news(ids(q, "article_category_ids"));
            case "GET events/upcoming":
                return upcoming(tok, ids(q, "event_category_ids"), q.get("featured_events_limit"));
            case "GET events/my":
                return myEvents(tok, ids(q, "event_category_ids"));
            case "GET wineries":
                return paged("wineries", renderAll("wineries"));
            case "GET tours":
                return paged("tours", renderAll("tours"));
            case "GET festival":
                return festival(ids(q, "event_category_ids"), ids(q, "festival_venue_ids"));
            case "GET cellar-routes/overview":
                return cellarRoutes(tok);
            case "GET cellar-routes/trip-details":
                return tripDetails(q.get("trip_id"), q.get("service_date"));
            default:
                break;
        }
        Matcher m = ITEM.matcher(path);
        if (!m.matches())
            throw error(404, "path", "No such endpoint: " + method + " /" + path);
        String kind = m.group(1).equals("news") ? "articles" : m.group(1);
        int id = Integer.parseInt(m.group(2));
        String action = m.group(3);
        if (action == null && method.equals("GET")) {
            JsonObject item = find(kind, id);
            return kind.equals("events") ? renderEvent(item, tok) : render(kind, item);
        }
        if (action != null && kind.equals("events") && method.equals("POST"))
            return subscribe(tok, id, action.equals("/subscribe"));
        throw error(405, "path", "Method not allowed: " + method + " /" + path);
    }

    /* Users ------------------------------------------------------------------------------------ */

    private JsonElement hello(String tok, Map<String, String> form) {
        Session s = session(tok);
        if (s == null)
            s = newSession(null);
        s.device = new HashMap<>(form);
        if (form.get("device_token") != null)
            s.deviceToken = form.get("device_token");
        Map<String, String> record = new HashMap<>(form);
        record.put("access_token", s.token);
        hellos.add(record);
        return object("access_token", new JsonPrimitive(s.token));
    }

    private JsonElement register(String tok, Map<String, String> form) {
        String email = trim(form.get("email"));
        String password = form.get("password");
        String name = trim(form.get("full_name"));
        ApiError e = new ApiError(422, "Registration failed");
        checkEmail(e, email, null);
        checkPassword(e, password);
        if (name.isEmpty())
            e.field("full_name", "Name must not be empty");
        if (e.errors.size() > 0)
            throw e;
        int id = 1;
        for (User u : users)
            id = Math.max(id, u.id + 1);
        User user = newUser(id, email, name, password);
        users.add(user);
        return signedIn(tok, user);
    }

    private JsonElement login(String tok, Map<String, String> form) {
        String email = trim(form.get("email"));
        String password = form.get("password") == null ? "" : form.get("password");
        ApiError e = new ApiError(422, "Login failed");
        if (email.isEmpty())
            e.field("email", "E-mail must not be empty");
        if (password.isEmpty())
            e.field("password", "Password must not be empty");
        if (e.errors.size() > 0)
            throw e;
        User user = user(email);
        if (user == null)
            throw e.field("email", "No account with this e-mail address");
        if (!user.password.equals(password))
            throw e.field("password", "Wrong password");
        return signedIn(tok, user);
    }

    /** Binds the token's session (a new one if the token isn't valid) to the user. */
    private JsonElement signedIn(String tok, User user) {
        Session s = session(tok);
        if (s == null)
            s = newSession(null);
        Set<Integer> anonymous = s.user == null ? subscriptions.remove(owner(s)) : null;
        s.user = user;
        if (anonymous != null)
            ownSubscriptions(s).addAll(anonymous);
        return object("access_token", new JsonPrimitive(s.token), "profile", profile(user));
    }

    private JsonElement updateProfile(String tok, JsonObject p) {
        User user = requireUser(tok, "Log in to change your profile");
        String email = trim(str(p, "email"));
        String name = trim(str(p, "full_name"));
        String password = str(p, "password");
        ApiError e = new ApiError(422, "Profile not saved");
        checkEmail(e, email, user);
        if (name.isEmpty())
            e.field("full_name", "Name must not be empty");
        if (password != null)
            checkPassword(e, password);
        if (e.errors.size() > 0)
            throw e;
        user.email = email;
        user.fullName = name;
        if (password != null)
            user.password = password;
        return object("access_token", new JsonPrimitive(tok), "profile", profile(user));
    }

    private JsonElement forgottenPassword(String tok, Map<String, String> form) {
        String email = trim(form.get("email"));
        if (email.isEmpty())
            throw error(422, "email", "E-mail must not be empty");
        if (user(email) == null)
            throw error(422, "email", "No account with this e-mail address");
        passwordResets.add(record("access_token", tok, "email", user(email).email));
        return new JsonObject();
    }

    private JsonElement saveTosAcceptance(String tok, Map<String, String> form) {
        Session s = requireSession(tok);
        if (trim(form.get("accepted_at")).isEmpty())
            throw error(422, "accepted_at", "Acceptance time must not be empty");
        Map<String, String> r = new HashMap<>(form);
        r.put("access_token", tok);
        if (s.user != null)
            r.put("email", s.user.email);
        if (!tosAcceptances.contains(r))
            tosAcceptances.add(r);
        return new JsonObject();
    }

    private JsonElement gdprExport(String tok) {
        User user = requireUser(tok, "Log in to request your data");
        for (Map<String, String> r : gdprExports)
            if (r.get("email").equals(user.email))
                return new JsonObject();
        gdprExports.add(record("access_token", tok, "email", user.email));
        return new JsonObject();
    }

    private void checkEmail(ApiError e, String email, User self) {
        User other = user(email);
        if (email.isEmpty())
            e.field("email", "E-mail must not be empty");
        else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            e.field("email", "Not a valid e-mail address");
        else if (other != null && other != self)
            e.field("email", "This e-mail address is already registered");
    }

    private static void checkPassword(ApiError e, String password) {
        if (password == null || password.isEmpty())
            e.field("password", "Password must not be empty");
        else if (password.length() < 6)
            e.field("password", "Password must be at least 6 characters long");
    }

    private Session newSession(User user) {
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.user = user;
        sessions.put(s.token, s);
        return s;
    }

    private Session requireSession(String tok) {
        Session s = session(tok);
        if (s == null)
            throw error(401, "access_token", "Missing or invalid access token");
        return s;
    }

    private User requireUser(String tok, String message) {
        Session s = requireSession(tok);
        if (s.user == null)
            throw error(403, "access_token", message);
        return s.user;
    }

    private static User newUser(int id, String email, String fullName, String password) {
        User u = new User();
        u.id = id;
        u.email = email;
        u.fullName = fullName;
        u.password = password;
        return u;
    }

    private static JsonObject profile(User user) {
        return object("email", new JsonPrimitive(user.email), "full_name", new JsonPrimitive(user.fullName));
    }

    /* Events ------------------------------------------------------------------------------------ */

    private static String owner(Session s) {
        return s.user != null ? "user:" + s.user.id : "session:" + s.token;
    }

    private Set<Integer> ownSubscriptions(Session s) {
        Set<Integer> ids = subscriptions.get(owner(s));
        if (ids == null) {
            ids = ConcurrentHashMap.newKeySet();
            subscriptions.put(owner(s), ids);
        }
        return ids;
    }

    private JsonElement subscribe(String tok, int id, boolean subscribe) {
        Session s = requireSession(tok);
        find("events", id);
        if (subscribe)
            ownSubscriptions(s).add(id);
        else
            ownSubscriptions(s).remove(id);
        return object("subscribed", new JsonPrimitive(subscribe));
    }

    /** Events matching the category filter (any of), by start time. */
    private List<JsonObject> events(Set<Integer> categoryIds) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("events"))
            if (categoryIds == null || intersects(e.getAsJsonObject().getAsJsonArray("event_category_ids"), categoryIds))
                list.add(e.getAsJsonObject());
        Collections.sort(list, Comparator.comparing((JsonObject e) -> str(e, "start_date")));
        return list;
    }

    private static boolean ended(JsonObject event) {
        return str(event, "end_date").compareTo(formatDate(System.currentTimeMillis())) <= 0;
    }

    private JsonElement upcoming(String tok, Set<Integer> categoryIds, String limitParam) {
        int limit;
        try {
            limit = limitParam == null ? 0 : Integer.parseInt(limitParam);
        } catch (NumberFormatException e) {
            throw error(422, "featured_events_limit", "Not a number: " + limitParam);
        }
        JsonArray featured = new JsonArray();
        JsonArray rest = new JsonArray();
        for (JsonObject e : events(categoryIds)) {
            if (ended(e))
                continue;
            boolean feature = e.has("featured") && e.get("featured").getAsBoolean() && featured.size() < limit;
            (feature ? featured : rest).add(renderEvent(e, tok));
        }
        JsonObject response = paged("events", rest);
        response.add("featured_events", featured);
        response.add("event_categories", data.getAsJsonArray("event_categories"));
        return response;
    }

    private JsonElement myEvents(String tok, Set<Integer> categoryIds) {
        Set<Integer> mine = subscribedEventIds(tok);
        JsonArray list = new JsonArray();
        for (JsonObject e : events(categoryIds))
            if (mine.contains(e.get("id").getAsInt()))
                list.add(renderEvent(e, tok));
        JsonObject response = paged("events", list);
        response.add("featured_events", new JsonArray());
        response.add("event_categories", data.getAsJsonArray("event_categories"));
        return response;
    }

    private JsonObject renderEvent(JsonObject seed, String tok) {
        JsonObject e = render("events", seed);
        e.addProperty("subscribed", subscribedEventIds(tok).contains(seed.get("id").getAsInt()));
        return e;
    }

    /* Other lists ------------------------------------------------------------------------------- */

    private JsonElement news(Set<Integer> categoryIds) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement a : data.getAsJsonArray("articles"))
            if (categoryIds == null || intersects(a.getAsJsonObject().getAsJsonArray("article_category_ids"), categoryIds))
                list.add(a.getAsJsonObject());
        Collections.sort(list, Comparator.comparing((JsonObject a) -> str(a, "created_at")).reversed());
        JsonArray articles = new JsonArray();
        for (JsonObject a : list)
            articles.add(render("articles", a));
        JsonObject response = paged("articles", articles);
        response.add("article_categories", data.getAsJsonArray("article_categories"));
        return response;
    }

    private JsonElement festival(Set<Integer> categoryIds, Set<Integer> venueIds) {
        Set<Integer> festivalVenues = new HashSet<>();
        JsonArray venues = new JsonArray();
        for (JsonElement id : data.getAsJsonArray("festival_venue_ids")) {
            festivalVenues.add(id.getAsInt());
            venues.add(find("venues", id.getAsInt()));
        }
        JsonArray events = new JsonArray();
        for (JsonObject e : events(categoryIds)) {
            int venue = e.get("venue_id").getAsInt();
            if (!ended(e) && festivalVenues.contains(venue) && (venueIds == null || venueIds.contains(venue)))
                events.add(render("events", e));
        }
        JsonArray wineries = new JsonArray();
        for (JsonElement w : data.getAsJsonArray("wineries")) {
            JsonElement at = w.getAsJsonObject().get("exhibition_venue_id");
            if (at != null && (venueIds == null || venueIds.contains(at.getAsInt())))
                wineries.add(render("wineries", w.getAsJsonObject()));
        }
        JsonObject response = object("is_active", data.getAsJsonObject("config").get("festival_is_active"));
        response.add("event_categories", data.getAsJsonArray("event_categories"));
        response.add("festival_venues", venues);
        response.add("events", events);
        response.add("wineries", wineries);
        return response;
    }

    /* Cellar routes ----------------------------------------------------------------------------- */

    private JsonObject cellar() {
        return data.getAsJsonObject("cellar_routes");
    }

    private List<JsonObject> trips() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement t : cellar().getAsJsonArray("trips"))
            list.add(t.getAsJsonObject());
        Collections.sort(list, Comparator.comparingLong((JsonObject t) -> t.get("departureTime").getAsLong()));
        return list;
    }

    private JsonElement cellarRoutes(String tok) {
        requireSession(tok);
        long now = System.currentTimeMillis() / 1000;
        JsonArray trips = new JsonArray();
        long next = -1;
        for (JsonObject t : trips()) {
            long departure = t.get("departureTime").getAsLong();
            trips.add(object("tripId", t.get("id"), "serviceDate", t.get("serviceDate"),
                    "departureTime", t.get("departureTime"), "arrivalTime", t.get("arrivalTime")));
            if (departure > now && next < 0)
                next = departure;
        }
        // Seed data without info is answered without it.
        JsonObject info = cellar().has("info") ? cellar().getAsJsonObject("info").deepCopy() : null;
        if (info != null)
            info.addProperty("days_until_next_departure", next < 0 ? 0 : (next - now) / 86400);
        JsonArray events = new JsonArray();
        for (JsonElement id : cellar().getAsJsonArray("event_ids"))
            events.add(renderEvent(find("events", id.getAsInt()), tok));
        return object("info", info, "trips", trips, "events", events);
    }

    /** OneBusAway-style trip details; an unknown trip/date gives code 404 and no data. */
    private JsonElement tripDetails(String tripId, String serviceDate) {
        JsonObject response = object("version", new JsonPrimitive(2),
                "currentTime", new JsonPrimitive(System.currentTimeMillis()));
        JsonObject trip = null;
        for (JsonObject t : trips())
            if (str(t, "id").equals(tripId) && str(t, "serviceDate").equals(serviceDate))
                trip = t;
        if (trip == null) {
            response.addProperty("code", 404);
            response.addProperty("status", "No trip " + tripId + " on " + serviceDate);
            response.addProperty("text", "resource not found");
            return response;
        }
        JsonObject refTrip = trip.deepCopy();
        for (String internal : new String[]{"departure", "stops", "departureTime", "arrivalTime", "serviceDate", "stopTimes"})
            refTrip.remove(internal);
        JsonObject refs = object("agencies", byId(cellar().getAsJsonArray("agencies")),
                "routes", byId(cellar().getAsJsonArray("routes")),
                "stops", byId(cellar().getAsJsonArray("stops")),
                "trips", object(tripId, refTrip));
        JsonObject polyline = cellar().getAsJsonObject("shapes").getAsJsonObject(str(trip, "shapeId"));
        JsonObject entry = object("tripId", trip.get("id"), "serviceDate", trip.get("serviceDate"),
                "polyline", polyline, "stopTimes", trip.get("stopTimes"));
        response.addProperty("code", 200);
        response.addProperty("status", "OK");
        response.addProperty("text", "OK");
        response.add("data", object("class", new JsonPrimitive("entryWithReferences"), "references", refs, "entry", entry));
        return response;
    }

    private static JsonObject byId(JsonArray items) {
        JsonObject map = new JsonObject();
        for (JsonElement item : items)
            map.add(str(item.getAsJsonObject(), "id"), item);
        return map;
    }

    /* Rendering ---------------------------------------------------------------------------------- */

    private JsonObject find(String kind, int id) {
        for (JsonElement e : data.getAsJsonArray(kind))
            if (e.getAsJsonObject().get("id").getAsInt() == id)
                return e.getAsJsonObject();
        throw error(404, "id", "No such item: " + kind + "/" + id);
    }

    private JsonArray renderAll(String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(kind))
            out.add(render(kind, e.getAsJsonObject()));
        return out;
    }

    /** A seed item as the app reads it: references resolved, internal keys left out. */
    private JsonObject render(String kind, JsonObject seed) {
        JsonObject o = seed.deepCopy();
        switch (kind) {
            case "events":
                o.remove("featured");
                o.add("venue", find("venues", o.remove("venue_id").getAsInt()));
                o.add("event_categories", pick("event_categories", o.remove("event_category_ids")));
                o.addProperty("has_page_contents", o.has("page")
                        && o.getAsJsonObject("page").getAsJsonArray("page_elements").size() > 0);
                break;
            case "articles":
                o.remove("article_category_ids");
                break;
            case "wineries":
                o.add("venue", find("venues", o.remove("venue_id").getAsInt()));
                JsonElement at = o.remove("exhibition_venue_id");
                o.addProperty("is_exhibiting", at != null);
                if (at != null)
                    o.add("exhibition_venue", find("venues", at.getAsInt()));
                o.add("wine_regions", pick("wine_regions", o.remove("wine_region_ids")));
                break;
            case "tours":
                for (JsonElement p : o.getAsJsonArray("tour_places")) {
                    JsonObject place = p.getAsJsonObject();
                    JsonElement venue = place.remove("venue_id");
                    if (place.has("winery_id")) {
                        place.add("winery", render("wineries", find("wineries", place.get("winery_id").getAsInt())));
                        venue = place.getAsJsonObject("winery").getAsJsonObject("venue");
                    }
                    if (place.has("event_id")) {
                        place.add("event", render("events", find("events", place.get("event_id").getAsInt())));
                        venue = place.getAsJsonObject("event").getAsJsonObject("venue");
                    }
                    place.add("venue", venue.isJsonObject() ? venue : find("venues", venue.getAsInt()));
                }
                break;
            default:
                break;
        }
        if (!kind.equals("tours") && !kind.equals("announcements") && !o.has("page"))
            o.add("page", object("page_elements", new JsonArray()));
        return o;
    }

    private JsonArray pick(String kind, JsonElement ids) {
        JsonArray out = new JsonArray();
        if (ids != null)
            for (JsonElement id : ids.getAsJsonArray())
                out.add(find(kind, id.getAsInt()));
        return out;
    }

    private static JsonObject paged(String key, JsonArray items) {
        JsonObject o = object("offset", new JsonPrimitive(0), "limit", new JsonPrimitive(Math.max(20, items.size())),
                "count", new JsonPrimitive(items.size()));
        o.add(key, items);
        return o;
    }

    /* Seed times --------------------------------------------------------------------------------- */

    /** "now[+-][Nd][Nh][Nm]" from base, or -1 if the text isn't such an offset. */
    private static long offset(String text, long base) {
        Matcher m = OFFSET.matcher(text);
        if (!m.matches())
            return -1;
        long millis = 0;
        for (int i = 2; i <= 4; i++)
            if (m.group(i) != null)
                millis += Long.parseLong(m.group(i)) * (i == 2 ? 86400000L : i == 3 ? 3600000L : 60000L);
        return "-".equals(m.group(1)) ? base - millis : base + millis;
    }

    /** Replaces every offset string in the tree with its date. */
    private static void resolveTimes(JsonElement tree, long base) {
        if (tree.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && offset(v.getAsString(), base) >= 0)
                    e.setValue(new JsonPrimitive(formatDate(offset(v.getAsString(), base))));
                else
                    resolveTimes(v, base);
            }
        } else if (tree.isJsonArray()) {
            for (JsonElement v : tree.getAsJsonArray())
                resolveTimes(v, base);
        }
    }

    /** departure + stops [[stopId, minutes], ...] become epoch-second times and a service date. */
    private static void resolveTrip(JsonObject trip, long base) {
        long departure = offset(trip.remove("departure").getAsString(), base) / 1000;
        JsonArray stopTimes = new JsonArray();
        long time = departure;
        for (JsonElement stop : trip.remove("stops").getAsJsonArray()) {
            time = departure + stop.getAsJsonArray().get(1).getAsLong() * 60;
            stopTimes.add(object("stopId", stop.getAsJsonArray().get(0), "stopHeadsign", trip.get("tripHeadsign"),
                    "arrivalTime", new JsonPrimitive(time), "departureTime", new JsonPrimitive(time)));
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(LOCAL);
        trip.addProperty("serviceDate", day.format(new Date(departure * 1000)));
        trip.addProperty("departureTime", departure);
        trip.addProperty("arrivalTime", time);
        trip.add("stopTimes", stopTimes);
    }

    private static String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /* Helpers ------------------------------------------------------------------------------------- */

    private static JsonObject object(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            o.add((String) keysAndValues[i], (JsonElement) keysAndValues[i + 1]);
        return o;
    }

    private static Map<String, String> record(String... keysAndValues) {
        Map<String, String> r = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            r.put(keysAndValues[i], keysAndValues[i + 1]);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static boolean intersects(JsonArray ids, Set<Integer> wanted) {
        if (ids != null)
            for (JsonElement id : ids)
                if (wanted.contains(id.getAsInt()))
                    return true;
        return false;
    }

    /** A comma list of ids ("3,7"), or null when the parameter is absent or empty. */
    private static Set<Integer> ids(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null || value.trim().isEmpty())
            return null;
        Set<Integer> ids = new HashSet<>();
        for (String part : value.split(","))
            try {
                ids.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                throw error(422, name, "Not a list of ids: " + value);
            }
        return ids;
    }

    private static Map<String, String> decode(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty())
            return map;
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
