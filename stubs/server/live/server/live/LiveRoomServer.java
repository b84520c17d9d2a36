// Stand-in for the live-room server (rooms, replays, danmu, play authority, room blacklists and managers,
// anchor applications, poster/ID uploads, and the user info the live pages read): in memory over a seed file.
package server.live;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers each call from the seed data and what earlier calls wrote. Parameters may come as a query
 * string, a form body or a JSON body. The access token names the calling user (seed "users"). The
 * "{base}" in seed URLs becomes this server's own address.
 */
public class LiveRoomServer {

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> authSn = new HashMap<>();

    public LiveRoomServer(String seedFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String seed = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
        db = new JsonParser().parse(seed.replace("{base}", base)).getAsJsonObject();
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Base URL ending with '/', for the app's server settings.
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public byte[] upload(String path) {
        synchronized (db) {
            return uploads.get(path);
        }
    }

    public JsonObject data() {
        return db;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = readAll(ex.getRequestBody());
        JsonObject out;
        synchronized (db) {
            if (path.startsWith("httpdocsup/")) {
                uploads.put(path, body);
                out = ok();
            } else {
                JsonObject p = params(ex.getRequestURI().getRawQuery(), body);
                out = answer(path, p);
            }
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(out.has("ret") ? 200 : 404, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private JsonObject answer(String path, JsonObject p) {
        JsonObject me = findBy("users", "accesstoken", str(p, "accesstoken"));
        if (me == null) {
            return fail(-1, "invalid accesstoken");
        }
        long myId = me.get("user_id").getAsLong();
        switch (path) {
            case "account/user/get_info": {
                JsonObject user = "1".equals(str(p, "type")) ? findBy("users", "user_id", str(p, "userid")) : me;
                if (user == null) return fail(9003, "no such user");
                JsonObject r = user.deepCopy();
                r.remove("accesstoken");
                r.addProperty("ret", 0);
                return r;
            }
            case "account/user/blacklist/get_info": {
                String user = str(p, "userid"), room = str(p, "programid");
                JsonObject r = ok();
                JsonArray list = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("blacklists")) {
                    JsonObject b = e.getAsJsonObject();
                    if (str(b, "room_id").equals(room) && str(b, "user_id").equals(user)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("blacklist_id", str(b, "blacklist_id"));
                        list.add(item);
                    }
                }
                r.add("black_list", list);
                r.addProperty("is_manager", isManager(room, user) ? 1 : 0);
                return r;
            }
            case "usermanager/terminaluser/blacklist/get_room_user_list": {
                JsonArray users = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("blacklists")) {
                    JsonObject b = e.getAsJsonObject();
                    if (str(b, "room_id").equals(str(p, "programid")) && str(b, "blacklist_id").equals(str(p, "blacklistid"))) {
                        JsonObject u = userCard(str(b, "user_id"));
                        JsonObject icon = new JsonObject();
                        icon.add("140x140", u.remove("icon_url"));
                        u.add("icon_url", icon);
                        u.addProperty("expirationtime", b.has("expirationtime") ? b.get("expirationtime").getAsLong() : 0);
                        users.add(u);
                    }
                }
                return page(users, "user_list", p);
            }
            case "usermanager/terminaluser/blacklist/add_user":
            case "usermanager/terminaluser/blacklist/delete_user": {
                String room = str(p, "programid");
                JsonObject room0 = findBy("rooms", "room_id", room);
                if (room0 == null) return fail(9501, "no such room");
                if (room0.get("user_id").getAsLong() != myId && !isManager(room, "" + myId)) return fail(9201, "not allowed");
                boolean add = path.endsWith("add_user");
                for (JsonElement u : p.getAsJsonArray("userid")) {
                    for (JsonElement l : p.getAsJsonArray("blacklistid")) {
                        removeWhere("blacklists", room, u.getAsString(), l.getAsString());
                        if (add) {
                            JsonObject b = new JsonObject();
                            b.addProperty("room_id", room);
                            b.addProperty("user_id", u.getAsString());
                            b.addProperty("blacklist_id", l.getAsString());
                            db.getAsJsonArray("blacklists").add(b);
                        }
                    }
                }
                return ok();
            }
            case "room/get_info": {
                JsonObject room = findBy("rooms", "room_id", str(p, "roomid"));
                if (room == null) return fail(9501, "no such room");
                JsonObject r = room.deepCopy();
                r.addProperty("ret", 0);
                return r;
            }
            case "room/event/get_list": {
                JsonArray events = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("events")) {
                    if (str(e.getAsJsonObject(), "room_id").equals(str(p, "roomid"))) events.add(e);
                }
                return page(events, "event_list", p);
            }
            case "room/user/get_list": {
                JsonArray users = new JsonArray();
                JsonObject room = findBy("rooms", "room_id", str(p, "roomid"));
                if (room == null) return fail(9501, "no such room");
                for (JsonElement e : room.getAsJsonArray("audience")) {
                    JsonObject u = userCard(e.getAsString());
                    u.addProperty("operation", 0);
                    users.add(u);
                }
                return page(users, "user_list", p);
            }
            case "homed/program/enter": {
                JsonObject room = findBy("rooms", "room_id", str(p, "programid"));
                if (room != null && !room.getAsJsonArray("audience").contains(new JsonParser().parse("" + myId))
                        && room.get("user_id").getAsLong() != myId) {
                    room.getAsJsonArray("audience").add(myId);
                }
                return ok();
            }
            case "room/manager/get_user_list": {
                JsonArray managers = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("managers")) {
                    JsonObject m = e.getAsJsonObject();
                    if (str(m, "room_id").equals(str(p, "roomid"))) {
                        JsonObject u = userCard(str(m, "user_id"));
                        JsonObject item = new JsonObject();
                        item.add("userId", u.get("user_id"));
                        item.add("nickname", u.get("nick_name"));
                        item.add("avatar", u.get("icon_url"));
                        managers.add(item);
                    }
                }
                JsonObject r = ok();
                r.addProperty("total", managers.size());
                r.add("manager_list", managers);
                return r;
            }
            case "room/manager/assign": {
                String room = str(p, "roomid"), user = str(p, "managerids");
                JsonObject room0 = findBy("rooms", "room_id", room);
                if (room0 == null) return fail(9501, "no such room");
                if (room0.get("user_id").getAsLong() != myId) return fail(9201, "not allowed");
                removeWhere("managers", room, user, null);
                if ("0".equals(str(p, "operation"))) {
                    JsonObject m = new JsonObject();
                    m.addProperty("room_id", room);
                    m.addProperty("user_id", user);
                    db.getAsJsonArray("managers").add(m);
                }
                return ok();
            }
            case "room/adjust_info": {
                JsonObject room = ownRoom(p, myId);
                if (room == null) return fail(9201, "not your room");
                if (p.has("poster_list")) room.add("poster_list", p.get("poster_list"));
                if (p.has("subtype")) room.add("sub_type", p.get("subtype"));
                if (p.has("title")) room.add("title", p.get("title"));
                return ok();
            }
            case "room/start_live": {
                JsonObject room = ownRoom(p, myId);
                if (room == null) return fail(9201, "not your room");
                if (room.get("status").getAsInt() == 2) return fail(9243, "room is banned");
                JsonObject r = ok();
                if ("0".equals(str(p, "operation"))) {
                    room.addProperty("status", 1);
                    room.addProperty("live_start", System.currentTimeMillis() / 1000);
                    r.addProperty("address", "rtmp://127.0.0.1:" + http.getAddress().getPort() + "/live/" + str(room, "room_id"));
                } else {
                    room.addProperty("status", 0);
                    if ("1".equals(str(p, "save")) && room.has("live_start")) {
                        JsonObject event = new JsonObject();
                        event.addProperty("event_id", 9000 + db.getAsJsonArray("events").size() + 1);
                        event.add("room_id", room.get("room_id"));
                        event.add("event_name", room.get("title"));
                        event.add("start_time", room.get("live_start"));
                        event.addProperty("end_time", System.currentTimeMillis() / 1000);
                        event.addProperty("times", 0);
                        event.add("demand_url", new JsonArray());
                        event.add("poster_list", room.get("poster_list"));
                        db.getAsJsonArray("events").add(event);
                    }
                }
                return r;
            }
            case "danmu/msg/get": {
                JsonArray msgs = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("danmu")) {
                    JsonObject m = e.getAsJsonObject();
                    if (p.has("programid") ? str(m, "programid").equals(str(p, "programid"))
                            && m.get("time").getAsLong() >= p.get("starttime").getAsLong()
                            && m.get("time").getAsLong() <= p.get("endtime").getAsLong()
                            : str(m, "chnlid").equals(str(p, "chnlid"))) {
                        msgs.add(m);
                    }
                }
                JsonObject r = ok();
                r.add("msglist", msgs);
                return r;
            }
            case "danmu/msg/send": {
                JsonObject m = new JsonObject();
                m.add("chnlid", p.get("chnlid"));
                m.addProperty("user_id", myId);
                m.add("nick_name", me.get("nick_name"));
                m.add("content", p.get("content"));
                m.addProperty("time", System.currentTimeMillis() / 1000);
                db.getAsJsonArray("danmu").add(m);
                return ok();
            }
            case "media/get_authority_info": {
                String sn = UUID.randomUUID().toString().replace("-", "");
                authSn.put(str(p, "programid"), sn);
                JsonObject r = ok();
                r.addProperty("play_token", "pt" + str(p, "programid") + "_" + myId);
                r.addProperty("auth_random_sn", sn);
                return r;
            }
            case "media/authority_verify":
                return authSn.containsKey(str(p, "programid")) && !str(p, "authtoken").isEmpty() ? ok() : fail(9401, "no authority");
            case "account/role/request": {
                if (!p.has("name") || !p.has("idnumber")) return fail(9004, "missing fields");
                db.getAsJsonArray("applications").add(p);
                me.addProperty("apply_status", 50150);
                return ok();
            }
            case "system/suggestion/suggest":
                db.getAsJsonArray("suggestions").add(p);
                return ok();
            default:
                return new JsonObject();
        }
    }

    private JsonObject ownRoom(JsonObject p, long myId) {
        JsonObject room = findBy("rooms", "room_id", str(p, "roomid"));
        return room != null && room.get("user_id").getAsLong() == myId ? room : null;
    }

    private boolean isManager(String room, String user) {
        for (JsonElement e : db.getAsJsonArray("managers")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "room_id").equals(room) && str(m, "user_id").equals(user)) return true;
        }
        return false;
    }

    private JsonObject userCard(String userId) {
        JsonObject u = findBy("users", "user_id", userId);
        JsonObject card = new JsonObject();
        card.addProperty("user_id", Long.parseLong(userId));
        card.add("nick_name", u == null ? null : u.get("nick_name"));
        card.add("icon_url", u == null ? null : u.getAsJsonObject("icon_url").get("140x140"));
        return card;
    }

    private void removeWhere(String table, String room, String user, String list) {
        JsonArray rows = db.getAsJsonArray(table);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject r = rows.get(i).getAsJsonObject();
            if (str(r, "room_id").equals(room) && str(r, "user_id").equals(user) && (list == null || str(r, "blacklist_id").equals(list))) {
                rows.remove(i);
            }
        }
    }

    private JsonObject page(JsonArray all, String key, JsonObject p) {
        int idx = p.has("pageidx") ? p.get("pageidx").getAsInt() : 1;
        int num = p.has("pagenum") ? p.get("pagenum").getAsInt() : all.size();
        JsonArray part = new JsonArray();
        for (int i = (idx - 1) * num; i < Math.min(all.size(), idx * num); i++) part.add(all.get(i));
        JsonObject r = ok();
        r.addProperty("total", all.size());
        r.add(key, part);
        return r;
    }

    private JsonObject findBy(String table, String key, String value) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("ret", 0);
        return r;
    }

    private static JsonObject fail(int ret, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("ret", ret);
        r.addProperty("ret_msg", msg);
        return r;
    }

    private static JsonObject params(String query, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonObject p = text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
        for (String raw : new String[]{query, text.startsWith("{") ? null : text}) {
            if (raw == null || raw.isEmpty()) continue;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                try {
                    p.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException ignored) {
                }
            }
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
