// Stand-in for the portal's access and slave servers (accounts, program types and lists, search, devices, ads, history, favourites, ranks, homes, update): in memory over seed.json, on 127.0.0.1.
package server.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import server.StandServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One server answers both the access host (account/...) and the slave host (homed/..., ad/...,
 * history/...): point server_access and server_slave at {@link #baseUrl()}.
 */
public class PortalServer extends StandServer {
    private JsonObject data;
    /** access token -> user id */
    private final Map<String, String> tokens = new HashMap<>();
    private long nextUserId = 50020001;

    public PortalServer(String seedPath) {
        this(seedPath, 0);
    }

    public PortalServer(String seedPath, int port) {
        super(seedPath, port);
    }

    @Override
    protected void reset(JsonObject seed) {
        data = seed;
        tokens.clear();
    }

    /** A user as stored now (null if unknown), for tests. */
    public synchronized JsonObject user(String userName) {
        for (JsonElement u : data.getAsJsonArray("users"))
            if (userName.equals(str(u.getAsJsonObject(), "user_name")))
                return u.getAsJsonObject();
        return null;
    }

    /** The comments written so far (null if none), for tests. */
    public synchronized JsonArray comments() {
        return data.has("comments") ? data.getAsJsonArray("comments").deepCopy() : null;
    }

    public synchronized boolean tokenValid(String token) {
        return tokens.containsKey(token);
    }

    @Override
    protected JsonElement answer(String path, Map<String, String> q, String body) {
        switch (path) {
            case "account/user/name_is_uniqueness": {
                String name = q.get("username");
                return user(name == null ? "" : name) == null ? ret(0) : ret(9203);
            }
            case "account/user/register":
            case "account/user/v2/register":
                return register(q);
            case "account/login":
            case "account/user/v2/login":
                return login(q);
            case "account/logout": {
                tokens.remove(q.get("accesstoken"));
                return ret(0);
            }
            case "android_version":
                return data.getAsJsonObject("update").deepCopy();
            default:
                break;
        }
        // a monitor camera's live playlist (its segments are not served)
        if (path.startsWith("monitor/") && path.endsWith(".m3u8")) {
            for (JsonElement c : data.getAsJsonArray("monitor_channels"))
                if (path.equals("monitor/" + str(c.getAsJsonObject(), "chnlid") + ".m3u8"))
                    return new JsonPrimitive("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
            return null;
        }
        // everything below needs a valid access token
        JsonObject me = userOf(q.get("accesstoken"));
        if (me == null && "account/user/get_list".equals(path) && q.containsKey("deviceno")) {
            // the users of a set-top box, for signing in from its code
            for (JsonElement d : data.getAsJsonArray("devices"))
                if (str(d.getAsJsonObject(), "device_id").equals(q.get("deviceno")))
                    return homeUsers(d.getAsJsonObject());
            return ret(9021);
        }
        if (me == null)
            return ret(9022);
        switch (path) {
            case "account/user/get_info":
                return userInfo(q.containsKey("userid") ? userById(q.get("userid")) : me);
            case "account/user/get_global_right": {
                JsonObject o = ret(0);
                o.add("worktime_list", new JsonArray());
                return o;
            }
            case "account/user/get_list":
                return homeUsers(me);
            case "account/home/get_relevance_apply_list": {
                JsonObject o = ret(0);
                JsonArray list = new JsonArray();
                for (JsonElement a : data.getAsJsonArray("relevance_apply"))
                    if (str(a.getAsJsonObject(), "home_id").equals(q.get("homeid")))
                        list.add(a);
                o.add("apply_list", list);
                return o;
            }
            case "homed/programtype/get_list": {
                JsonObject o = ret(0);
                JsonArray list = new JsonArray();
                list.add(data.getAsJsonObject("types"));
                o.add("type_list", list);
                return o;
            }
            case "homed/program/get_list":
                return page(programsOf(q.get("label")), q, "list");
            case "recommend/get_top_recommend": {
                List<JsonObject> items = programsOf(q.get("label"));
                int num = num(q.get("num"), 10);
                JsonArray list = new JsonArray();
                for (int i = 0; i < items.size() && i < num; i++)
                    list.add(items.get(i));
                JsonObject parent = new JsonObject();
                parent.addProperty("label", q.get("label"));
                JsonObject type = findType(data.getAsJsonObject("types"), q.get("label"));
                parent.addProperty("name", type == null ? "" : str(type, "name"));
                parent.add("list", list);
                JsonObject o = ret(0);
                JsonArray rl = new JsonArray();
                rl.add(parent);
                o.add("recommend_list", rl);
                return o;
            }
            case "top/get_list": {
                List<JsonObject> items = programsOf(q.get("label"));
                items.sort((a, b) -> Long.compare(b.get("times").getAsLong(), a.get("times").getAsLong()));
                JsonArray list = new JsonArray();
                for (int i = 0; i < items.size() && i < num(q.get("num"), 30); i++)
                    list.add(items.get(i));
                JsonObject o = ret(0);
                o.add("list", list);
                o.addProperty("total", list.size());
                return o;
            }
            case "ad/get_list": {
                JsonObject o = ret(0);
                JsonElement slot = data.getAsJsonObject("ads").get(q.get("adslotid"));
                o.add("list", slot == null ? new JsonArray() : slot.deepCopy());
                return o;
            }
            case "history/get_list":
                return page(userList(me, "history"), q, "list");
            case "favorite/get_list":
                return page(userList(me, "favorites"), q, "list");
            case "monitor/channel/get_info": {
                for (JsonElement c : data.getAsJsonArray("monitor_channels"))
                    if (str(c.getAsJsonObject(), "chnlid").equals(q.get("chnlid"))) {
                        JsonObject o = c.getAsJsonObject().deepCopy();
                        o.addProperty("ret", 0);
                        return o;
                    }
                return ret(9401);
            }
            case "homed/program/enter":
            case "homed/program/exit":
                return ret(0);
            case "search/search_by_keyword":
                return page(search(q.get("keyword"), q.get("label")), q, "list");
            case "account/device/get_list":
                return devices(me, q.get("isonline"));
            case "account/user/adjust_info": {
                JsonObject u = q.containsKey("userid") ? userById(q.get("userid")) : me;
                for (String k : new String[]{"nickname", "gender", "birthday", "iconid", "colorid", "styleid", "portalid"})
                    if (q.containsKey(k))
                        u.addProperty(k.equals("nickname") ? "nick_name" : k, q.get(k));
                return ret(0);
            }
            case "account/user/adjust_pwd": {
                if (!str(me, "pwd").equals(q.get("oldpwd")))
                    return ret(9041);
                me.addProperty("pwd", q.get("newpwd"));
                return ret(0);
            }
            case "account/user/apply_relevance": {
                if (home(num(q.get("homeid"), 0)) == null)
                    return ret(9101);
                JsonObject a = new JsonObject();
                a.addProperty("home_id", q.get("homeid"));
                a.addProperty("apply_time", "" + System.currentTimeMillis() / 1000);
                a.addProperty("relevance_id", 7000 + data.getAsJsonArray("relevance_apply").size() + 1);
                a.addProperty("user_id", str(me, "user_id"));
                a.addProperty("user_name", str(me, "user_name"));
                a.addProperty("status", 1);
                data.getAsJsonArray("relevance_apply").add(a);
                return ret(0);
            }
            case "feedback/add": {
                if (!data.has("feedback"))
                    data.add("feedback", new JsonArray());
                JsonObject f = new JsonObject();
                f.addProperty("user_id", str(me, "user_id"));
                f.addProperty("content", q.get("content"));
                data.getAsJsonArray("feedback").add(f);
                return ret(0);
            }
            case "favorite/cancel": {
                List<String> ids = java.util.Arrays.asList(String.valueOf(q.get("id")).split(","));
                JsonArray kept = new JsonArray();
                for (JsonElement f : me.getAsJsonArray("favorites"))
                    if (!ids.contains(str(f.getAsJsonObject(), "id")))
                        kept.add(f);
                me.add("favorites", kept);
                return ret(0);
            }
            case "media/music/get_info": {
                if (data.has("music"))
                    for (JsonElement m : data.getAsJsonArray("music"))
                        if (str(m.getAsJsonObject(), "music_id").equals(q.get("musicid"))) {
                            JsonObject o = m.getAsJsonObject().deepCopy();
                            o.addProperty("ret", 0);
                            return o;
                        }
                return ret(9021);
            }
            case "score/comment": {
                if (!data.has("comments"))
                    data.add("comments", new JsonArray());
                JsonArray comments = data.getAsJsonArray("comments");
                JsonObject c = new JsonObject();
                c.addProperty("comment_id", 8000 + comments.size() + 1);
                c.addProperty("id", q.get("id"));
                c.addProperty("user_id", str(me, "user_id"));
                c.addProperty("comment", q.get("comment"));
                if (q.containsKey("commentid"))
                    c.addProperty("reply_to", q.get("commentid"));
                comments.add(c);
                JsonObject o = ret(0);
                o.add("comment_id", c.get("comment_id"));
                return o;
            }
            case "media/music/set_offtime":
                me.addProperty("offtime_" + q.get("musicid"), q.get("offtime"));
                return ret(0);
            default:
                return null;
        }
    }

    /** Programs whose name holds the keyword (any case), within a type when label is not 0. */
    private List<JsonObject> search(String keyword, String label) {
        String k = keyword == null ? "" : keyword.toLowerCase();
        List<JsonObject> in = label == null || "0".equals(label) ? null : programsOf(label);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("programs")) {
            JsonObject p = withPoster(e.getAsJsonObject());
            if (!str(p, "name").toLowerCase().contains(k))
                continue;
            if (in != null) {
                boolean found = false;
                for (JsonObject i : in)
                    found |= str(i, "id").equals(str(p, "id"));
                if (!found)
                    continue;
            }
            if (!p.has("is_purchased"))
                p.addProperty("is_purchased", 1);
            out.add(p);
        }
        return out;
    }

    /** The home's set-top boxes from the seed, and a phone for each user signed in now. */
    private JsonObject devices(JsonObject me, String isonline) {
        JsonArray list = new JsonArray();
        if (data.has("devices"))
            for (JsonElement d : data.getAsJsonArray("devices")) {
                JsonObject o = d.getAsJsonObject();
                if (o.get("home_id").getAsInt() == me.get("home_id").getAsInt()
                        && ("2".equals(isonline) ? o.get("online").getAsInt() == 1 : true))
                    list.add(o);
            }
        for (String uid : new java.util.HashSet<>(tokens.values())) {
            JsonObject u = userById(uid);
            if (u == null || u.get("home_id").getAsInt() != me.get("home_id").getAsInt())
                continue;
            JsonObject phone = new JsonObject();
            phone.addProperty("user_id", u.get("user_id").getAsLong());
            phone.addProperty("user_name", str(u, "user_name"));
            phone.addProperty("device_id", "" + data.get("device_id").getAsLong());
            phone.addProperty("device_type", "3");
            list.add(phone);
        }
        JsonObject o = ret(0);
        o.add("list", list);
        return o;
    }

    private JsonObject register(Map<String, String> q) {
        String name = q.containsKey("username") ? q.get("username") : q.get("account");
        if (name == null || q.get("pwd") == null)
            return ret(9001);
        if (user(name) != null)
            return ret(9203);
        JsonObject u = new JsonObject();
        u.addProperty("user_id", String.valueOf(nextUserId++));
        u.addProperty("user_name", name);
        u.addProperty("nick_name", q.containsKey("nickname") ? q.get("nickname") : name);
        u.addProperty("pwd", q.get("pwd"));
        u.addProperty("home_id", data.get("default_home_id").getAsInt());
        u.addProperty("telephone", "");
        u.addProperty("is_super_user", 2);
        u.addProperty("source", "0".equals(q.get("type")) ? 0 : 1);
        u.add("history", new JsonArray());
        u.add("favorites", new JsonArray());
        data.getAsJsonArray("users").add(u);
        JsonObject o = ret(0);
        o.addProperty("user_id", str(u, "user_id"));
        return o;
    }

    private JsonObject login(Map<String, String> q) {
        String name = q.containsKey("account") ? q.get("account") : q.get("username");
        JsonObject u = name == null ? null : user(name);
        if (u == null || !str(u, "pwd").equals(q.get("pwd")))
            return ret(9201);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(u, "user_id"));
        JsonObject o = ret(0);
        o.addProperty("access_token", token);
        o.addProperty("user_id", str(u, "user_id"));
        o.addProperty("device_id", data.get("device_id").getAsLong());
        o.addProperty("home_id", u.get("home_id").getAsInt());
        o.addProperty("user_name", str(u, "user_name"));
        o.addProperty("nick_name", str(u, "nick_name"));
        o.add("icon_url", icon(u));
        o.addProperty("is_super_user", u.get("is_super_user").getAsInt());
        return o;
    }

    private JsonObject userInfo(JsonObject u) {
        if (u == null)
            return ret(9021);
        JsonObject o = ret(0);
        for (String k : new String[] {"user_id", "user_name", "nick_name", "telephone", "is_super_user", "source"})
            o.add(k, u.get(k));
        o.add("icon_url", icon(u));
        o.addProperty("rank_id", u.has("rank_id") ? u.get("rank_id").getAsInt() : 0);
        JsonArray homes = new JsonArray();
        JsonObject home = home(u.get("home_id").getAsInt());
        if (home != null) {
            JsonObject h = new JsonObject();
            h.add("home_id", home.get("home_id"));
            h.add("home_name", home.get("home_name"));
            h.add("is_super_user", u.get("is_super_user"));
            homes.add(h);
        }
        o.add("home_list", homes);
        return o;
    }

    private JsonObject homeUsers(JsonObject me) {
        int homeId = me.get("home_id").getAsInt();
        JsonObject home = home(homeId);
        JsonObject o = ret(0);
        o.addProperty("home_id", homeId);
        o.addProperty("home_name", home == null ? "" : str(home, "home_name"));
        o.addProperty("device_id", data.get("device_id").getAsString());
        o.addProperty("home_status", 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("home_id").getAsInt() != homeId)
                continue;
            JsonObject item = new JsonObject();
            for (String k : new String[] {"user_id", "user_name", "nick_name", "is_super_user"})
                item.add(k, u.get(k));
            item.add("icon_url", icon(u));
            list.add(item);
        }
        o.add("user_list", list);
        return o;
    }

    /** The programs filed under a type id or any type below it, in seed order. */
    private List<JsonObject> programsOf(String label) {
        List<String> ids = new ArrayList<>();
        JsonObject type = findType(data.getAsJsonObject("types"), label);
        if (type != null)
            collectIds(type, ids);
        else if (label != null)
            ids.add(label);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("programs")) {
            JsonObject p = e.getAsJsonObject();
            for (JsonElement l : p.getAsJsonArray("labels"))
                if (ids.contains(l.getAsString())) {
                    out.add(withPoster(p));
                    break;
                }
        }
        return out;
    }

    private void collectIds(JsonObject type, List<String> ids) {
        ids.add(str(type, "id"));
        if (type.has("rank_of"))
            ids.add(str(type, "rank_of"));
        if (type.has("children"))
            for (JsonElement c : type.getAsJsonArray("children"))
                collectIds(c.getAsJsonObject(), ids);
    }

    private JsonObject findType(JsonObject type, String id) {
        if (str(type, "id").equals(id))
            return type;
        if (type.has("children"))
            for (JsonElement c : type.getAsJsonArray("children")) {
                JsonObject f = findType(c.getAsJsonObject(), id);
                if (f != null)
                    return f;
            }
        return null;
    }

    private List<JsonObject> userList(JsonObject u, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : u.getAsJsonArray(key))
            out.add(withPoster(e.getAsJsonObject()));
        return out;
    }

    private JsonObject page(List<JsonObject> items, Map<String, String> q, String key) {
        int idx = Math.max(1, num(q.get("pageidx"), 1));
        int n = num(q.get("pagenum"), 20);
        JsonArray list = new JsonArray();
        for (int i = (idx - 1) * n; i < items.size() && i < idx * n; i++)
            list.add(items.get(i));
        JsonObject o = ret(0);
        o.addProperty("total", items.size());
        o.add(key, list);
        return o;
    }

    /** Posters live on this server under img/ (it serves none, so the app shows its placeholders). */
    private JsonObject withPoster(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("labels");
        JsonObject poster = new JsonObject();
        poster.addProperty("dir", baseUrl() + "img/");
        JsonObject list = new JsonObject();
        list.addProperty("246x138", str(p, "id") + ".jpg");
        poster.add("list", list);
        o.add("poster_list", poster);
        return o;
    }

    private JsonObject icon(JsonObject u) {
        JsonObject icon = new JsonObject();
        icon.addProperty("140x140", baseUrl() + "img/user_" + str(u, "user_id") + ".png");
        return icon;
    }

    private JsonObject userOf(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : userById(id);
    }

    private JsonObject userById(String id) {
        for (JsonElement u : data.getAsJsonArray("users"))
            if (str(u.getAsJsonObject(), "user_id").equals(id))
                return u.getAsJsonObject();
        return null;
    }

    private JsonObject home(int homeId) {
        for (JsonElement h : data.getAsJsonArray("homes"))
            if (h.getAsJsonObject().get("home_id").getAsInt() == homeId)
                return h.getAsJsonObject();
        return null;
    }

    private static JsonObject ret(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", code);
        o.addProperty("ret_msg", code == 0 ? "success" : "error " + code);
        return o;
    }

    /** Runs the stand-in on its own: java server.portal.PortalServer [seed.json] [port] */
    public static void main(String[] args) throws IOException {
        run(new PortalServer(args.length > 0 ? args[0] : "stubs/server/portal/seed.json",
                args.length > 1 ? Integer.parseInt(args[1]) : 0), "portal");
    }
}
