// Stand-in for the app's own backend API (every *.php endpoint of ApiService): a small in-memory server on 127.0.0.1 seeded from backend.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] PROFILE = {"bio", "dob", "education", "gender", "hometown", "interests", "location", "name", "occupation", "profile_image"};
    private static final List<String> ENDPOINTS = List.of("about", "explore", "getProfile", "allPostsUser", "createLike", "login", "signup",
            "feedback", "updatePost", "createPost", "allPosts", "singlePost", "getUsersWhoLikedPost", "deleteLike", "createComment",
            "loginFacebook", "updateProfile", "deletePost", "getComments", "fcmTokenSave", "reportComment", "lastSeen", "myLikes",
            "deleteComment", "reportPost", "logout", "getNotifications", "markAsRead", "forgotPassword", "updateUsername", "myLikesAll",
            "views", "getNotificationCount");
    private static final String[] POST_FIELDS = {"body", "header_image", "location", "draft", "rating", "recommend", "short_description", "title", "tags"};

    private final HttpServer server;
    public final String baseUrl;
    // State, readable by tests (lists are in creation order; each entry a JSON object as stored)
    public final List<JsonObject> users = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> posts = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> comments = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> likes = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> notifications = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> fcmTokens = new ConcurrentHashMap<>();
    /** Every request received: its form/query fields plus "path" (e.g. "login.php"). */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private final JsonArray explore;
    private final JsonObject about;
    private int seq = 1000;

    private BackendServer(int port) throws IOException {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/standin/backend.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) users.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("posts")) posts.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("comments")) comments.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("likes")) likes.add(e.getAsJsonObject());
        explore = seed.getAsJsonArray("explore");
        about = seed.getAsJsonObject("about");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static String now() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    /** Form or query fields of a request, URL-decoded. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String s : ((q == null ? "" : q) + "&" + body).split("&")) {
            int i = s.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        path = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = params(ex);
        Map<String, String> rec = new LinkedHashMap<>(p);
        rec.put("path", path);
        requests.add(rec);
        JsonObject r;
        synchronized (this) {
            r = answer(path, p);
        }
        if (r == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String path, Map<String, String> p) {
        String uid = p.get("user_id"), pid = p.get("post_id");
        JsonObject user = find(users, "user_id", uid), post = find(posts, "post_id", pid);
        if (!path.endsWith(".php") || !ENDPOINTS.contains(path.substring(0, path.length() - 4))) return null;
        switch (path) {
            case "about.php": return ok(array(about));
            case "explore.php": return ok(arr(page(listOf(explore), p)));
            case "login.php": {
                String login = p.getOrDefault("email", "");
                JsonObject u = first(users, x -> login.equalsIgnoreCase(s(x, "username")) || login.equalsIgnoreCase(s(x, "email")));
                if (u == null || !s(u, "password").equals(p.get("password"))) return fail("Invalid username or password");
                u.addProperty("device_id", p.get("device_id"));
                return ok(pub(u));
            }
            case "signup.php": {
                if (first(users, x -> s(x, "username").equalsIgnoreCase(p.get("username"))) != null) return fail("Username already taken");
                if (first(users, x -> s(x, "email").equalsIgnoreCase(p.get("email"))) != null) return fail("E-mail already registered");
                JsonObject u = newUser();
                for (String k : new String[]{"username", "name", "email", "password", "device_id"}) u.addProperty(k, p.get(k));
                return ok(pub(u));
            }
            case "loginFacebook.php": {
                JsonObject u = find(users, "facebook_id", p.get("facebook_id"));
                if (u == null) {
                    u = newUser();
                    u.addProperty("facebook_id", p.get("facebook_id"));
                    u.addProperty("username", "fb" + p.get("facebook_id"));
                    u.addProperty("name", p.get("name"));
                    u.addProperty("email", p.get("email"));
                    u.addProperty("gender", p.get("gender"));
                    u.addProperty("profile_image", p.get("image"));
                }
                return ok(pub(u));
            }
            case "forgotPassword.php":
                // Only the reply is given here: no e-mail or reset link is produced, though the
                // message says one was sent.
                return find(users, "email", p.get("email_id")) != null ? msg(true, "A link to reset your password has been sent to your e-mail") : fail("E-mail not registered");
            case "getProfile.php": return user == null ? fail("User not found") : ok(pub(user));
        }
        if (path.equals("feedback.php")) {
            JsonObject f = obj(p, "user_id", "username", "feedback", "email", "android_version", "api_level", "device", "ip_address", "model", "product");
            f.addProperty("created", now());
            feedback.add(f);
            return msg(true, "Thank you for your feedback");
        }
        if (path.equals("allPosts.php")) return ok(posts(page(newest(posts, x -> true, "created_at"), p)));
        if (path.equals("allPostsUser.php")) return ok(posts(page(newest(posts, x -> s(x, "author_id").equals(p.get("author_id")), "created_at"), p)));
        if (path.equals("views.php")) {
            if (post == null) return fail("Post not found");
            post.addProperty("views", post.has("views") ? post.get("views").getAsInt() + 1 : 1);
            return ok(postOut(post));
        }
        if (path.equals("createPost.php")) {
            JsonObject n = obj(p, "author_id", "author_image", "author_name", "author_email");
            n.addProperty("post_id", "" + ++seq);
            for (String k : POST_FIELDS) n.addProperty(k, p.getOrDefault(k, ""));
            n.addProperty("active", "1");
            n.addProperty("views", 0);
            n.addProperty("created_at", now());
            posts.add(n);
            return ok(postOut(n));
        }
        if (path.equals("singlePost.php")) return post == null ? with(fail("Post not found"), new JsonArray()) : ok(array(postOut(post)));
        if (path.equals("getUsersWhoLikedPost.php")) {
            JsonArray a = new JsonArray();
            for (JsonObject l : page(newest(likes, x -> s(x, "post_id").equals(pid), "created"), p)) {
                JsonObject u = find(users, "user_id", s(l, "user_id"));
                if (u != null) a.add(pick(u, "user_id", "name", "username", "profile_image"));
            }
            return ok(a);
        }
        if (path.equals("getComments.php")) {
            JsonArray a = new JsonArray();
            for (JsonObject c : page(newest(comments, x -> s(x, "post_id").equals(pid), "created"), p)) a.add(commentOut(c));
            return ok(a);
        }
        if (path.equals("markAsRead.php")) {
            JsonObject n = find(notifications, "id", p.get("notification_id"));
            if (n == null || !s(n, "user_id").equals(uid)) return fail("Notification not found");
            n.addProperty("read_status", "1");
            return ok(n);
        }
        if (path.equals("deleteComment.php")) {
            JsonObject c = find(comments, "id", p.get("comment_id"));
            if (c == null || !s(c, "post_id").equals(pid)) return fail("Comment not found");
            comments.remove(c);
            return msg(true, "Comment deleted");
        }
        if (path.equals("updatePost.php") || path.equals("deletePost.php")) {
            if (post == null) return fail("Post not found");
            if (path.equals("deletePost.php")) {
                posts.remove(post);
                for (List<JsonObject> l : List.of(likes, comments, notifications)) l.removeIf(x -> s(x, "post_id").equals(pid));
                return msg(true, "Post deleted");
            }
            for (String k : POST_FIELDS) if (p.containsKey(k)) post.addProperty(k, p.get(k));
            if (p.containsKey("active")) post.addProperty("active", p.get("active"));
            return ok(postOut(post));
        }
        if (user == null) return fail("User not found");
        // Endpoints below act for a known user_id
        switch (path) {
            case "logout.php":
                user.addProperty("device_id", "");
                return msg(true, "Logged out");
            case "lastSeen.php":
                user.addProperty("last_seen", now());
                return ok(pub(user));
            case "fcmTokenSave.php":
                fcmTokens.put(uid, p.getOrDefault("token", ""));
                return msg(true, "Token saved");
            case "updateProfile.php":
                for (String k : PROFILE) if (p.containsKey(k)) user.addProperty(k, p.get(k));
                return ok(pub(user));
            case "updateUsername.php":
                JsonObject o = first(users, x -> s(x, "username").equalsIgnoreCase(p.get("username")));
                if (o != null && o != user) return fail("Username already taken");
                user.addProperty("username", p.get("username"));
                return ok(pub(user));
            case "myLikes.php":
            case "myLikesAll.php": {
                List<JsonObject> mine = newest(likes, x -> s(x, "user_id").equals(uid), "created"), liked = new ArrayList<>();
                for (JsonObject l : path.equals("myLikes.php") ? page(mine, p) : mine) {
                    JsonObject lp = find(posts, "post_id", s(l, "post_id"));
                    if (lp != null) liked.add(lp);
                }
                return ok(posts(liked));
            }
            case "getNotifications.php": {
                return ok(arr(page(newest(notifications, x -> s(x, "user_id").equals(uid), "created"), p)));
            }
            case "getNotificationCount.php": {
                long c = notifications.stream().filter(x -> s(x, "user_id").equals(uid) && s(x, "read_status").equals("0")).count();
                return with(ok(null), new com.google.gson.JsonPrimitive("" + c));
            }
            case "reportComment.php":
            case "reportPost.php": {
                boolean isPost = path.equals("reportPost.php");
                String id = isPost ? pid : p.get("comment_id");
                if ((isPost ? post : find(comments, "id", id)) == null) return fail(isPost ? "Post not found" : "Comment not found");
                JsonObject rep = obj(p, "user_id", "reason");
                rep.addProperty("type", isPost ? "post" : "comment");
                rep.addProperty("id", id);
                rep.addProperty("created", now());
                reports.add(rep);
                return msg(true, "Thank you for reporting");
            }
        }
        if (post == null) return fail("Post not found");
        // Endpoints below act for a known user on a known post
        switch (path) {
            case "createLike.php": {
                if (first(likes, x -> s(x, "user_id").equals(uid) && s(x, "post_id").equals(pid)) != null) return fail("Already liked");
                JsonObject l = obj(p, "user_id", "post_id");
                l.addProperty("created", now());
                likes.add(l);
                notify(user, post, "like", "");
                return ok(postOut(post));
            }
            case "deleteLike.php":
                if (!likes.removeIf(x -> s(x, "user_id").equals(uid) && s(x, "post_id").equals(pid))) return fail("Not liked");
                return ok(postOut(post));
            case "createComment.php": {
                JsonObject c = obj(p, "user_id", "post_id");
                c.addProperty("id", "" + ++seq);
                c.addProperty("content", p.getOrDefault("comment", ""));
                c.addProperty("created", now());
                comments.add(c);
                notify(user, post, "comment", s(c, "content"));
                return ok(commentOut(c));
            }
        }
        return fail("Unknown request");
    }

    private void notify(JsonObject actor, JsonObject post, String type, String content) {
        if (s(actor, "user_id").equals(s(post, "author_id"))) return;
        JsonObject n = new JsonObject();
        n.addProperty("id", "" + ++seq);
        n.addProperty("user_id", s(post, "author_id"));
        n.addProperty("type", type);
        n.addProperty("content", content);
        n.addProperty("user_id_by", s(actor, "user_id"));
        n.addProperty("name", s(actor, "name"));
        n.addProperty("profile_image", s(actor, "profile_image"));
        n.addProperty("post_id", s(post, "post_id"));
        n.addProperty("post_name", s(post, "title"));
        n.addProperty("post_image", s(post, "header_image"));
        n.addProperty("read_status", "0");
        n.addProperty("created", now());
        notifications.add(n);
    }

    private JsonObject newUser() {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", "" + ++seq);
        for (String k : PROFILE) u.addProperty(k, "");
        u.addProperty("created", now());
        users.add(u);
        return u;
    }

    /** A user as answered: every field but the password. */
    private static JsonObject pub(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }

    private JsonObject postOut(JsonObject post) {
        JsonObject o = post.deepCopy();
        String pid = s(post, "post_id");
        o.addProperty("likes_count", "" + likes.stream().filter(x -> s(x, "post_id").equals(pid)).count());
        o.addProperty("comments_count", "" + comments.stream().filter(x -> s(x, "post_id").equals(pid)).count());
        return o;
    }

    private JsonArray posts(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject x : list) a.add(postOut(x));
        return a;
    }

    private static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject x : list) a.add(x);
        return a;
    }

    private JsonObject commentOut(JsonObject c) {
        JsonObject o = c.deepCopy(), u = find(users, "user_id", s(c, "user_id"));
        o.addProperty("name", u == null ? "" : s(u, "name"));
        o.addProperty("profile_image", u == null ? "" : s(u, "profile_image"));
        return o;
    }

    static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static JsonObject first(List<JsonObject> list, Predicate<JsonObject> f) {
        synchronized (list) {
            for (JsonObject o : list) if (f.test(o)) return o;
        }
        return null;
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        return value == null ? null : first(list, x -> s(x, key).equals(value));
    }

    private static List<JsonObject> newest(List<JsonObject> list, Predicate<JsonObject> f, String dateKey) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (list) {
            for (JsonObject o : list) if (f.test(o)) out.add(0, o);
        }
        out.sort((a, b) -> s(b, dateKey).compareTo(s(a, dateKey)));
        return out;
    }

    private static List<JsonObject> listOf(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    /** The offset/limit slice of a list (no limit given: to the end). */
    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> p) {
        int off = Math.min(list.size(), Math.max(0, Integer.parseInt(p.getOrDefault("offset", "0"))));
        int lim = Integer.parseInt(p.getOrDefault("limit", "" + list.size()));
        return list.subList(off, Math.min(list.size(), off + Math.max(0, lim)));
    }

    private static JsonObject obj(Map<String, String> p, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, p.getOrDefault(k, ""));
        return o;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(src, k));
        return o;
    }

    private static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject with(JsonObject o, JsonElement data) {
        o.add("data", data);
        return o;
    }

    private static JsonObject msg(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        return msg(false, message);
    }
}
