// Stand-in for the live-room server (rooms, replays, danmu, play authority, room blacklists and managers,
// anchor applications, poster/ID uploads, the user info the live pages read, and the room messages over the push connection): in memory over a seed file.
package server.live;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.StandServer;
import server.portal.PushServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers each call from the seed data and what earlier calls wrote. The access token names the
 * calling user (seed "users"; joined to the portal, the portal's user of the token). Room changes
 * reach the room's members over {@link #push()}: the room status (30001), managers (30003/30004),
 * blacklists (30005/30006) and danmu (30007).
 */
public class LiveRoomServer extends StandServer {

    private JsonObject db;
    private final Map<String, String> uploads = new HashMap<>();
    private final Map<String, String> authSn = new HashMap<>();
    /** the push connection the room messages go over (its own by the portal's code, or the portal's once joined) */
    private PushServer push = new PushServer(this::userIdOf);
    /** joined to the portal: the portal's user a token signed in (else the seed's tokens name the users) */
    private java.util.function.Function<String, JsonObject> accounts;
    /** a label's type id and the ids below it (joined to the portal: in its column tree; else the label alone, a sub type) */
    private java.util.function.Function<String, List<String>> columns = java.util.Collections::singletonList;
    /** user id -> the room the user entered (32002), and the room whose danmu the user hid (32003) */
    private final Map<String, String> rooms = new HashMap<>(), hidden = new HashMap<>();

    public LiveRoomServer(String seedPath) {
        super(seedPath, 0);
        push.setFrames(this::frameFrom);
    }

    @Override
    public synchronized void start() throws IOException {
        super.start();
        if (accounts == null)
            push.start();
    }

    @Override
    public void stop() {
        super.stop();
        if (accounts == null)
            push.stop();
    }

    /** Answers for the portal's users and tokens, and sends the room messages over the portal's push socket. */
    public void join(PushServer portalPush, java.util.function.Function<String, JsonObject> portalAccounts,
            java.util.function.Function<String, List<String>> portalColumns) {
        push = portalPush;
        push.setFrames(this::frameFrom);
        accounts = portalAccounts;
        columns = portalColumns;
    }

    public PushServer push() {
        return push;
    }

    @Override
    protected void reset(JsonObject seed) {
        db = seed;
        uploads.clear();
        authSn.clear();
        rooms.clear();
        hidden.clear();
    }

    public synchronized String upload(String path) {
        return uploads.get(path);
    }

    public synchronized JsonObject data() {
        return db;
    }

    /** The users now in the room. */
    public synchronized List<String> inRoom(String roomId) {
        List<String> in = new ArrayList<>();
        for (Map.Entry<String, String> e : rooms.entrySet())
            if (e.getValue().equals(roomId))
                in.add(e.getKey());
        return in;
    }

    /** The room whose danmu the user hid, or null. */
    public synchronized String hiddenBy(String userId) {
        return hidden.get(userId);
    }

    private synchronized String userIdOf(String token) {
        JsonObject user = token == null ? null : findBy("users", "accesstoken", token);
        return user == null ? null : str(user, "user_id");
    }

    /** What a room member sends: entering (answered with 30008) or leaving, hiding danmu, and danmu (kept, and passed to the room as 30007). */
    private synchronized void frameFrom(String userId, JsonObject frame) {
        int type = frame.has("actiontype") ? frame.get("actiontype").getAsInt() : -1;
        if (type == 32002) {
            String room = str(frame, "roomid");
            if (frame.get("operation").getAsInt() != 0) {
                rooms.remove(userId);
                return;
            }
            rooms.put(userId, room);
            JsonObject r = findBy("rooms", "room_id", room) == null ? fail(9501, "no such room") : ok();
            send(userId, 30008, r);
        } else if (type == 32003) {
            if (frame.get("ishide").getAsInt() == 1) hidden.put(userId, str(frame, "chnlid"));
            else hidden.remove(userId);
        } else if (type == 32001) {
            JsonObject user = findBy("users", "user_id", userId);
            addDanmu(str(frame, "chnlid"), userId, user == null ? "" : str(user, "nick_name"), str(frame, "content"));
        }
    }

    private void send(String userId, int type, JsonObject event) {
        event.addProperty("actiontype", type);
        try {
            push.push(userId, event.toString());
        } catch (IOException ignored) {
        }
    }

    /** Sends a room event to everyone in the room. */
    private void toRoom(String roomId, int type, JsonObject event) {
        for (String userId : inRoom(roomId))
            send(userId, type, event);
    }

    /** Sends a room event to one member of the room. */
    private void toUser(String roomId, String userId, int type, JsonObject event) {
        if (roomId.equals(rooms.get(userId)))
            send(userId, type, event);
    }

    private void addDanmu(String chnlid, String userId, String nickName, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("chnlid", chnlid);
        m.addProperty("user_id", Long.parseLong(userId));
        m.addProperty("nick_name", nickName);
        m.addProperty("content", content);
        m.addProperty("time", System.currentTimeMillis() / 1000);
        db.getAsJsonArray("danmu").add(m);
        JsonObject event = new JsonObject();
        event.addProperty("chnlid", chnlid);
        JsonArray list = new JsonArray();
        list.add(m);
        event.add("msglist", list);
        for (String member : inRoom(chnlid))
            if (!chnlid.equals(hidden.get(member)))
                send(member, 30007, event);
    }

    @Override
    protected JsonElement answer(String path, Map<String, String> p, String body) {
        if (path.startsWith("httpdocsup/")) {
            uploads.put(path, body);
            JsonObject r = ok();
            r.addProperty("url", baseUrl() + path);
            return r;
        }
        JsonObject me = me(q(p, "accesstoken"));
        if (me == null) {
            // a path served below without a valid token; any other path is unknown (404)
            return path.matches("account/user/(blacklist/)?get_info|usermanager/terminaluser/blacklist/.*|homed/program/(get_list|enter)"
                    + "|room/.*|danmu/msg/.*|media/(get_authority_info|authority_verify)|account/role/request|system/suggestion/suggest")
                    ? fail(9022, "invalid accesstoken") : null;
        }
        long myId = me.get("user_id").getAsLong();
        switch (path) {
            case "account/user/get_info": {
                JsonObject user = "1".equals(q(p, "type")) ? findBy("users", "user_id", q(p, "userid")) : me;
                if (user == null) return fail(9003, "no such user");
                JsonObject r = profile(user.deepCopy());
                r.remove("accesstoken");
                r.addProperty("ret", 0);
                return r;
            }
            case "account/user/blacklist/get_info": {
                String user = q(p, "userid"), room = q(p, "programid");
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
                    if (str(b, "room_id").equals(q(p, "programid")) && str(b, "blacklist_id").equals(q(p, "blacklistid"))) {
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
                String room = q(p, "programid");
                JsonObject room0 = findBy("rooms", "room_id", room);
                if (room0 == null) return fail(9501, "no such room");
                if (room0.get("user_id").getAsLong() != myId && !isManager(room, "" + myId)) return fail(9201, "not allowed");
                boolean add = path.endsWith("add_user");
                for (JsonElement u : list(p, "userid")) {
                    for (JsonElement l : list(p, "blacklistid")) {
                        removeWhere("blacklists", room, u.getAsString(), l.getAsString());
                        JsonObject change = new JsonObject();
                        change.addProperty("programid", room);
                        change.addProperty("blacklistid", l.getAsString());
                        toUser(room, u.getAsString(), add ? 30005 : 30006, change);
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
            case "homed/program/get_list": {
                // the live-show column (the portal's column holding the rooms' sub types) and its channels (the sub types):
                // the rooms as programs of type 22;
                // sortby 1 is the most watched first, 4 the latest started first, 3 the best scored first
                String by = "1".equals(q(p, "sortby")) ? "view_num" : "4".equals(q(p, "sortby")) ? "live_start" : "3".equals(q(p, "sortby")) ? "score" : null;
                List<JsonObject> listed = new ArrayList<>();
                for (JsonElement e : db.getAsJsonArray("rooms")) {
                    JsonObject room = e.getAsJsonObject();
                    if (columns.apply(q(p, "label")).contains(str(room, "sub_type"))) listed.add(room);
                }
                if (by != null)
                    listed.sort((a, b) -> num(str(b, by), 0) - num(str(a, by), 0));
                JsonArray items = new JsonArray();
                for (JsonObject room : listed) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(room, "room_id"));
                    item.add("name", room.get("title"));
                    item.addProperty("type", 22);
                    item.addProperty("creater_id", str(room, "user_id"));
                    item.add("status", room.get("status"));
                    item.add("online_num", room.get("view_num"));
                    items.add(item);
                }
                return page(items, "list", p);
            }
            case "room/get_info": {
                JsonObject room = findBy("rooms", "room_id", q(p, "roomid"));
                if (room == null) return fail(9501, "no such room");
                JsonObject r = room.deepCopy();
                r.addProperty("ret", 0);
                return r;
            }
            case "room/event/get_list": {
                JsonArray events = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("events")) {
                    if (str(e.getAsJsonObject(), "room_id").equals(q(p, "roomid"))) events.add(e);
                }
                return page(events, "event_list", p);
            }
            case "room/user/get_list": {
                JsonArray users = new JsonArray();
                JsonObject room = findBy("rooms", "room_id", q(p, "roomid"));
                if (room == null) return fail(9501, "no such room");
                for (JsonElement e : room.getAsJsonArray("audience")) {
                    JsonObject u = userCard(e.getAsString());
                    u.addProperty("operation", 0);
                    users.add(u);
                }
                return page(users, "user_list", p);
            }
            case "homed/program/enter": {
                JsonObject room = findBy("rooms", "room_id", q(p, "programid"));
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
                    if (str(m, "room_id").equals(q(p, "roomid"))) {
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
                String room = q(p, "roomid"), user = q(p, "managerids");
                JsonObject room0 = findBy("rooms", "room_id", room);
                if (room0 == null) return fail(9501, "no such room");
                if (room0.get("user_id").getAsLong() != myId) return fail(9201, "not allowed");
                removeWhere("managers", room, user, null);
                JsonObject change = new JsonObject();
                change.addProperty("roomid", room);
                toUser(room, user, "0".equals(q(p, "operation")) ? 30003 : 30004, change);
                if ("0".equals(q(p, "operation"))) {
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
                if (p.containsKey("poster_list")) room.add("poster_list", new JsonParser().parse(p.get("poster_list")));
                if (p.containsKey("subtype")) room.addProperty("sub_type", p.get("subtype"));
                if (p.containsKey("title")) room.addProperty("title", p.get("title"));
                return ok();
            }
            case "room/start_live": {
                JsonObject room = ownRoom(p, myId);
                if (room == null) return fail(9201, "not your room");
                if (room.get("status").getAsInt() == 2) return fail(9243, "room is banned");
                JsonObject r = ok(), change = ok();
                change.addProperty("roomid", str(room, "room_id"));
                change.addProperty("status", "0".equals(q(p, "operation")) ? 1 : 0);
                toRoom(str(room, "room_id"), 30001, change);
                if ("0".equals(q(p, "operation"))) {
                    room.addProperty("status", 1);
                    room.addProperty("live_start", System.currentTimeMillis() / 1000);
                    r.addProperty("address", baseUrl().replace("http:", "rtmp:") + "live/" + str(room, "room_id"));
                } else {
                    room.addProperty("status", 0);
                    if ("1".equals(q(p, "save")) && room.has("live_start")) {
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
                // a replay's danmu by seconds into the event (starttime..endtime; time answered the same way), a room's by its channel
                JsonObject event = findBy("events", "event_id", q(p, "programid"));
                JsonArray msgs = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("danmu")) {
                    JsonObject m = e.getAsJsonObject();
                    long at = event == null ? 0 : m.get("time").getAsLong() - event.get("start_time").getAsLong();
                    if (p.containsKey("programid") ? str(m, "programid").equals(q(p, "programid"))
                            && at >= Long.parseLong(p.get("starttime")) && at <= Long.parseLong(p.get("endtime"))
                            : str(m, "chnlid").equals(q(p, "chnlid"))) {
                        JsonObject line = m.deepCopy();
                        if (event != null) line.addProperty("time", at);
                        msgs.add(line);
                    }
                }
                JsonObject r = ok();
                r.add("msglist", msgs);
                return r;
            }
            case "danmu/msg/send":
                addDanmu(q(p, "chnlid"), "" + myId, str(me, "nick_name"), q(p, "content"));
                return ok();
            case "media/get_authority_info": {
                String sn = UUID.randomUUID().toString().replace("-", "");
                authSn.put(q(p, "programid"), sn);
                JsonObject r = ok();
                r.addProperty("play_token", "pt" + q(p, "programid") + "_" + myId);
                r.addProperty("auth_random_sn", sn);
                return r;
            }
            case "media/authority_verify":
                return authSn.containsKey(q(p, "programid")) && !q(p, "authtoken").isEmpty() ? ok() : fail(9401, "no authority");
            case "account/role/request": {
                if (!p.containsKey("name") || !p.containsKey("idnumber")) return fail(9004, "missing fields");
                db.getAsJsonArray("applications").add(new Gson().toJsonTree(p));
                me.addProperty("apply_status", 50150);
                return ok();
            }
            case "system/suggestion/suggest":
                db.getAsJsonArray("suggestions").add(new Gson().toJsonTree(p));
                return ok();
            default:
                return null;
        }
    }

    /** The caller's live profile: by the seed's tokens, or by the portal's user of the token (a new viewer's when it has none). */
    private JsonObject me(String token) {
        if (accounts == null)
            return findBy("users", "accesstoken", token);
        JsonObject account = accounts.apply(token);
        if (account == null) return null;
        JsonObject me = findBy("users", "user_id", str(account, "user_id"));
        if (me == null) {
            me = new JsonObject();
            me.addProperty("user_id", Long.parseLong(str(account, "user_id")));
            me.add("nick_name", account.get("nick_name"));
            me.addProperty("role", 0);
            me.addProperty("room_id", 0);
            me.addProperty("apply_status", 0);
            me.add("icon_url", new JsonObject());
            db.getAsJsonArray("users").add(me);
        }
        return me;
    }

    /** A user's info with the live profile's fields it lacks, and the user's room as room_info (its sub_type, the user's apply_status). */
    public synchronized JsonObject profile(JsonObject info) {
        JsonObject user = findBy("users", "user_id", str(info, "user_id"));
        if (user == null) return info;
        for (Map.Entry<String, JsonElement> e : user.entrySet())
            if (!info.has(e.getKey()) && !e.getKey().equals("accesstoken")) info.add(e.getKey(), e.getValue());
        JsonObject room = findBy("rooms", "user_id", str(user, "user_id"));
        if (room != null) {
            JsonObject r = new JsonObject();
            r.add("room_id", room.get("room_id"));
            r.add("room_name", room.get("title"));
            r.add("sub_type", room.get("sub_type"));
            r.add("apply_status", user.get("apply_status"));
            info.add("room_info", r);
        }
        return info;
    }

    private JsonObject ownRoom(Map<String, String> p, long myId) {
        JsonObject room = findBy("rooms", "room_id", q(p, "roomid"));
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

    private JsonObject page(JsonArray all, String key, Map<String, String> p) {
        int idx = num(p.get("pageidx"), 1);
        int num = num(p.get("pagenum"), all.size());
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

    private static String q(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    /** A field sent as a JSON array, or as one value. */
    private static JsonArray list(Map<String, String> p, String key) {
        String v = q(p, key);
        if (v.startsWith("["))
            return new JsonParser().parse(v).getAsJsonArray();
        JsonArray one = new JsonArray();
        one.add(v);
        return one;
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

    public static void main(String[] args) throws IOException {
        LiveRoomServer s = new LiveRoomServer(args.length > 0 ? args[0] : "stubs/server/live/seed.json");
        run(s, "live room");
        System.out.println("its push connection at " + s.push().url());
    }
}
