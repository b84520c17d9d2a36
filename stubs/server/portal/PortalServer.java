// Stand-in for the portal's access and slave servers (accounts, program types and lists, search, devices, ads, history, favourites, ranks, homes, update): in memory over seed.json, on 127.0.0.1.
package server.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import server.StandServer;
import server.fee.FeeServer;
import server.live.LiveRoomServer;
import server.party.PartyServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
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
    private final Map<String, String> tokens = new java.util.concurrent.ConcurrentHashMap<>();
    private long nextUserId = 50020001;
    /** pictures uploaded to the picture host (url -> the upload as sent), and user id -> the picture cut as their icon */
    private final Map<String, String> pictures = new HashMap<>();
    private final Map<String, String> icons = new HashMap<>();
    /** captchas and SMS codes, read by tests as the user would read them */
    public final Verification verification = new Verification();
    /** the push websocket; point ws_url at {@link PushServer#url()} */
    public final PushServer push = new PushServer(this::userIdOf);
    /** the fee and live-room stand-ins behind this address, and the party stand-in that shares its accounts (see join) */
    public FeeServer fee;
    public LiveRoomServer live;
    public PartyServer party;

    /** the calls below the token check: without a valid token they answer 9022, any other path 404 */
    private static final java.util.Set<String> TOKEN_CALLS = new java.util.HashSet<>(java.util.Arrays.asList(
            "account/user/get_info", "account/user/add", "account/user/get_global_right", "account/user/get_list",
            "account/home/get_relevance_apply_list", "homed/programtype/get_list", "homed/program/get_list",
            "recommend/get_top_recommend", "top/get_list", "ad/get_list", "history/get_list", "favorite/get_list",
            "monitor/channel/get_info", "homed/program/enter", "homed/program/exit", "search/search_by_keyword",
            "account/device/get_list", "image/cut", "account/user/adjust_info", "account/user/cancel_relevance",
            "account/user/get_verify_code", "account/user/bind_account", "account/user/cancel_bind", "account/user/adjust_pwd",
            "account/user/apply_relevance", "feedback/add", "favorite/cancel", "media/music/get_info", "media/music/set_offtime",
            "media/video/get_info", "media/video/set_offtime", "media/event/set_offtime", "favorite/set", "score/praise",
            "score/cancel_praise", "score/comment", "score/get_history_comment", "media/series/get_info", "media/channel/get_info",
            "media/channel/get_list", "media/channel/get_limit_info", "system/get_current_utc", "media/event/get_list",
            "media/event/get_info", "media/event/set_order", "media/event/cancel_order", "media/event/get_order_list",
            "feemanager/ordermanager/get_price_info", "subject/get_info",
            "subject/program/get_list", "news/get_info", "recommend/get_recommend_by_id"));

    public PortalServer(String seedPath) {
        this(seedPath, 0);
    }

    public PortalServer(String seedPath, int port) {
        super(seedPath, port);
    }

    @Override
    public synchronized void start() throws IOException {
        super.start();
        push.start();
    }

    @Override
    public void stop() {
        push.stop();
        super.stop();
    }

    private synchronized String userIdOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    @Override
    protected void reset(JsonObject seed) {
        data = seed;
        tokens.clear();
        // sessions still open from an earlier login
        for (JsonElement u : data.getAsJsonArray("users"))
            if (u.getAsJsonObject().has("accesstoken"))
                tokens.put(str(u.getAsJsonObject(), "accesstoken"), str(u.getAsJsonObject(), "user_id"));
        verification.clear();
        pictures.clear();
        icons.clear();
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

    /** The feedback texts sent so far, for tests. */
    public synchronized List<String> feedback() {
        List<String> out = new ArrayList<>();
        if (data.has("feedback"))
            for (JsonElement f : data.getAsJsonArray("feedback"))
                out.add(str(f.getAsJsonObject(), "content"));
        return out;
    }

    public synchronized boolean tokenValid(String token) {
        return tokens.containsKey(token);
    }

    /**
     * The app's one slave server: the fee and live-room stand-ins answer at this address the calls
     * this one leaves, for its users and tokens, and the live rooms' messages go over its push
     * socket; the party stand-in takes its logins for the accounts it holds.
     */
    public void join(FeeServer fee, LiveRoomServer live, PartyServer party) {
        behind.add(fee);
        behind.add(live);
        fee.account = token -> account(token) == null ? null : str(account(token), "user_id");
        live.join(push, this::account, this::labels);
        this.fee = fee;
        this.live = live;
        join(party);
    }

    public void join(PartyServer party) {
        this.party = party;
        if (party != null)
            party.portalUsers = token -> account(token) == null ? null : str(account(token), "user_name");
    }

    /** The user a token signed in (null if none), without waiting for a call in progress. */
    public JsonObject account(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : userById(id);
    }

    @Override
    protected JsonElement answer(String path, Map<String, String> q, String body) {
        // posters: an empty body, no picture
        if (path.startsWith("img/"))
            return new JsonPrimitive("");
        // left to the live rooms behind (null): the live-show column (no programs here), entering what is no program here, room posters and ID photos
        if (live != null && ("homed/program/get_list".equals(path) && programsOf(q.get("label")).isEmpty()
                || "homed/program/enter".equals(path) && program(q.get("programid")) == null
                || path.startsWith("httpdocsup/ius/cover/") || path.startsWith("httpdocsup/ius/certified/")))
            return null;
        switch (path) {
            case "account/user/name_is_uniqueness": {
                String name = q.get("username");
                return user(name == null ? "" : name) == null ? ret(0) : ret(9203);
            }
            case "account/user/register":
            case "account/user/v2/register":
                return register(q);
            case "account/get_third_token":
                return verification.thirdToken();
            case "account/user/get_picture_code":
                return verification.pictureCode();
            case "account/user/v2/get_verify_code": {
                // resetting or re-verifying (2, 5) needs an account that exists
                boolean known = userByAccount(q.get("account")) != null;
                if (("2".equals(q.get("verifytype")) || "5".equals(q.get("verifytype"))) && !known)
                    return ret(9102);
                return verification.sendCode(q.get("account"), q.get("picid"), q.get("pincode"));
            }
            case "account/user/validate_verify_code":
                return verification.validate(q.containsKey("account") ? q.get("account") : q.get("username"), q.get("verifycode"));
            case "account/user/create_pwd": {
                String account = verification.consume(q.get("code"));
                JsonObject u = account == null ? null : userByAccount(account);
                if (u == null || !account.equals(str(u, "telephone")) && !account.equals(str(u, "user_name")))
                    return ret(9205);
                u.addProperty("pwd", q.get("newpwd"));
                return ret(0);
            }
            case "account/login":
            case "account/user/v2/login": {
                // a party member's login carries the member's record (the party stand-in holds it)
                JsonObject o = login(q);
                JsonObject member = party == null || o.get("ret").getAsInt() != 0 ? null : party.memberOf(str(o, "user_name"));
                if (member != null) {
                    o.add("extend", new JsonObject());
                    o.getAsJsonObject("extend").add("partymemberinfo", member);
                }
                return o;
            }
            case "account/logout": {
                tokens.remove(q.get("accesstoken"));
                return ret(0);
            }
            case "android_version":
                return data.getAsJsonObject("update").deepCopy();
            case "": {
                // the update page UpdateActivity shows: what the new version brings
                StringBuilder page = new StringBuilder("<html><body><ol>");
                for (JsonElement c : data.getAsJsonObject("update").getAsJsonArray("update_content"))
                    page.append("<li>").append(c.getAsString()).append("</li>");
                return new JsonPrimitive(page.append("</ol></body></html>").toString());
            }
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
        // a track's lyrics, as the lrc text the music player reads
        if (path.startsWith("lyric/") && data.has("music"))
            for (JsonElement m : data.getAsJsonArray("music"))
                if (path.equals("lyric/" + str(m.getAsJsonObject(), "music_id") + ".lrc") && m.getAsJsonObject().has("lyric"))
                    return new JsonPrimitive(str(m.getAsJsonObject(), "lyric"));
        // a new version's package, where the update record names it
        for (JsonElement a : data.getAsJsonObject("update").getAsJsonArray("app_store"))
            if (("{base}" + path).equals(str(a.getAsJsonObject(), "url")))
                return new JsonPrimitive(str(a.getAsJsonObject(), "package"));
        // a picture uploaded to the picture host stands under its path
        if (path.startsWith("httpdocsup/")) {
            JsonObject o = ret(0);
            o.addProperty("url", baseUrl() + path.substring("httpdocsup/".length()));
            pictures.put(o.get("url").getAsString(), body);
            return o;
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
            return TOKEN_CALLS.contains(path) || path.startsWith("play/") ? ret(9022) : null;
        switch (path) {
            case "account/user/get_info": {
                // with the user's live profile and room, when the live rooms answer here too
                JsonObject o = userInfo(q.containsKey("userid") ? userById(q.get("userid")) : me);
                return live == null ? o : live.profile(o);
            }
            case "account/user/add": {
                // a family member in the caller's home
                JsonObject o = register(q);
                if (o.get("ret").getAsInt() == 0)
                    userById(str(o, "user_id")).addProperty("home_id", me.get("home_id").getAsInt());
                return o;
            }
            case "account/user/get_global_right": {
                // the hours the account may log in (none: any time)
                JsonObject o = ret(0);
                o.add("worktime_list", me.has("worktime_list") ? me.get("worktime_list").deepCopy() : new JsonArray());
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
            case "homed/program/get_list": {
                List<JsonObject> items = programsOf(q.get("label"));
                // sortby 1 is the most watched first, 3 the best scored first, 4 the newest first, 5 by name; others keep the seed's order
                String by = "1".equals(q.get("sortby")) ? "times" : "3".equals(q.get("sortby")) ? "score" : null;
                if (by != null)
                    items.sort((a, b) -> num(str(b, by), 0) - num(str(a, by), 0));
                if ("4".equals(q.get("sortby")))
                    items.sort((a, b) -> str(b, "release_time").compareTo(str(a, "release_time")));
                if ("5".equals(q.get("sortby")))
                    items.sort((a, b) -> java.text.Collator.getInstance(java.util.Locale.CHINA).compare(str(a, "name"), str(b, "name")));
                return page(items, q, "list");
            }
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
                for (int i = 0; i < items.size() && i < num(q.get("num"), 30); i++) {
                    // films stand alone: their series id is empty
                    if (!items.get(i).has("series_id"))
                        items.get(i).addProperty("series_id", "");
                    list.add(items.get(i));
                }
                JsonObject o = ret(0);
                o.add("list", list);
                o.addProperty("total", list.size());
                return o;
            }
            case "ad/get_list": {
                JsonObject o = ret(0);
                // a slot's ads, or the ads a program plays around it
                JsonElement slot = q.containsKey("adslotid") ? data.getAsJsonObject("ads").get(q.get("adslotid"))
                        : data.getAsJsonObject("program_ads").get(q.get("programid"));
                o.add("list", slot == null ? new JsonArray() : slot.deepCopy());
                return o;
            }
            case "history/get_list":
                return page(userList(me, "history"), q, "list");
            case "favorite/get_list": {
                // type: the kinds asked for, as "2|4|5"
                List<JsonObject> list = userList(me, "favorites");
                if (q.containsKey("type"))
                    list.removeIf(f -> !java.util.Arrays.asList(q.get("type").split("\\|")).contains(str(f, "type")));
                return page(list, q, "list");
            }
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
            case "image/cut": {
                if (!pictures.containsKey(q.get("pictureurl")))
                    return ret(9021);
                icons.put(str(me, "user_id"), q.get("pictureurl"));
                JsonObject o = ret(0);
                o.addProperty("url", q.get("pictureurl"));
                return o;
            }
            case "account/user/adjust_info": {
                JsonObject u = q.containsKey("userid") ? userById(q.get("userid")) : me;
                for (String k : new String[]{"nickname", "gender", "birthday", "showname", "iconid", "colorid", "styleid", "portalid", "bankid"})
                    if (q.containsKey(k))
                        u.addProperty(k.equals("nickname") ? "nick_name" : k.equals("bankid") ? "bank_id" : k, q.get(k));
                return ret(0);
            }
            case "account/user/cancel_relevance": {
                // the home's owner may take another member out; anyone may leave
                JsonObject u = q.containsKey("userid") ? userById(q.get("userid")) : me;
                if (u == null || u != me && (me.get("is_super_user").getAsInt() != 1 || u.get("home_id").getAsInt() != me.get("home_id").getAsInt()))
                    return ret(9021);
                u.addProperty("home_id", 0);
                return ret(0);
            }
            case "account/user/get_verify_code":
                return verification.sendBindCode(str(me, "user_id"), q.get("account"));
            case "account/user/bind_account": {
                String phone = verification.bind(str(me, "user_id"), q.get("verifycode"));
                if (phone == null)
                    return ret(9205);
                me.addProperty("telephone", phone);
                return ret(0);
            }
            case "account/user/cancel_bind":
                if (!str(me, "telephone").equals(verification.bind(str(me, "user_id"), q.get("verifycode"))))
                    return ret(9205);
                me.addProperty("telephone", "");
                return ret(0);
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
            case "media/music/set_offtime":
                me.addProperty("offtime_" + q.get("musicid"), q.get("offtime"));
                return ret(0);
            default:
                return media(path, q, me);
        }
    }

    /**
     * A program's play source, as an HLS playlist: one segment as long as the program, closed by
     * EXT-X-ENDLIST (the stand-in engine reads the length from it), or an open live one for a
     * channel; a past programme of a channel plays back at its length; an unknown program answers 404.
     */
    private JsonElement playlist(String id) {
        if (id.startsWith("event/")) {
            JsonObject e = event(id.substring(6));
            if (e == null || e.get("start_time").getAsLong() > System.currentTimeMillis() / 1000)
                return null;
            long length = e.get("end_time").getAsLong() - e.get("start_time").getAsLong();
            return new JsonPrimitive("#EXTM3U\n#EXT-X-TARGETDURATION:" + length + "\n#EXTINF:" + length + ",\n" + id + ".ts\n#EXT-X-ENDLIST\n");
        }
        JsonObject p = program(id);
        if (p == null)
            return null;
        if (!p.has("duration"))
            return new JsonPrimitive("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + id + "-live.ts\n");
        return new JsonPrimitive("#EXTM3U\n#EXT-X-TARGETDURATION:" + str(p, "duration") + "\n#EXTINF:" + str(p, "duration")
                + ",\n" + id + ".ts\n#EXT-X-ENDLIST\n");
    }

    private JsonObject program(String id) {
        for (JsonElement e : data.getAsJsonArray("programs"))
            if (str(e.getAsJsonObject(), "id").equals(id))
                return e.getAsJsonObject();
        return null;
    }

    /** The media calls of the player screens: video details, favourites, praise, comments, recommendations, play points. */
    private JsonElement media(String path, Map<String, String> q, JsonObject me) {
        if (path.startsWith("play/"))
            return playlist(path.substring(5));
        switch (path) {
            case "media/video/get_info": {
                JsonObject p = program(q.get("videoid"));
                if (p == null)
                    return ret(9401);
                JsonObject o = ret(0);
                o.addProperty("video_id", str(p, "id"));
                o.addProperty("video_name", str(p, "name"));
                o.addProperty("desc", str(p, "desc"));
                o.addProperty("duration", p.has("duration") ? p.get("duration").getAsInt() : 0);
                o.addProperty("series_id", str(p, "series_id"));
                for (JsonElement e : data.getAsJsonArray("series"))
                    if (str(e.getAsJsonObject(), "series_id").equals(str(p, "series_id")))
                        for (int i = 0; i < e.getAsJsonObject().getAsJsonArray("videos").size(); i++)
                            if (e.getAsJsonObject().getAsJsonArray("videos").get(i).getAsString().equals(str(p, "id")))
                                o.addProperty("video_idx", String.valueOf(i + 1));
                JsonArray urls = new JsonArray();
                urls.add(baseUrl() + "play/" + str(p, "id"));
                o.add("demand_url", urls);
                o.addProperty("play_token", "pt" + str(p, "id"));
                o.add("poster_list", withPoster(p).get("poster_list"));
                o.add("rate_list", new JsonArray());
                o.addProperty("is_purchased", p.has("is_purchased") ? p.get("is_purchased").getAsInt() : 1);
                o.addProperty("free_trial_time", 300);
                o.addProperty("ad_needed", p.has("ad_needed") ? p.get("ad_needed").getAsInt() : 0);
                o.addProperty("is_favourite", listHas(me.getAsJsonArray("favorites"), str(p, "id")) ? 1 : 0);
                o.addProperty("praise_num", p.has("praise_num") ? p.get("praise_num").getAsLong() : 0);
                o.addProperty("degrade_num", p.has("degrade_num") ? p.get("degrade_num").getAsLong() : 0);
                o.addProperty("my_praise_record", me.has("praise_" + str(p, "id")) ? me.get("praise_" + str(p, "id")).getAsInt() : -1);
                long off = 0;
                for (JsonElement h : me.getAsJsonArray("history"))
                    if (str(h.getAsJsonObject(), "id").equals(str(p, "id")))
                        off = h.getAsJsonObject().get("offtime").getAsLong();
                o.addProperty("off_time", off);
                return o;
            }
            case "media/video/set_offtime":
            case "media/event/set_offtime": {
                String id = q.containsKey("videoid") ? q.get("videoid") : q.get("eventid");
                JsonObject p = program(id);
                if (p == null)
                    return ret(9021);
                JsonArray kept = new JsonArray();
                for (JsonElement h : me.getAsJsonArray("history"))
                    if (!str(h.getAsJsonObject(), "id").equals(id))
                        kept.add(h);
                JsonObject h = new JsonObject();
                h.addProperty("id", id);
                h.addProperty("name", str(p, "name"));
                h.addProperty("type", p.get("type").getAsInt());
                h.addProperty("offtime", num(q.get("offtime"), 0));
                h.addProperty("last_used_time", System.currentTimeMillis() / 1000);
                kept.add(h);
                me.add("history", kept);
                return ret(0);
            }
            case "favorite/set": {
                JsonObject p = program(q.get("id"));
                if (p == null && subject(q.get("id")) != null) {
                    p = new JsonObject();
                    p.addProperty("id", q.get("id"));
                    p.addProperty("name", str(subject(q.get("id")), "name"));
                    p.addProperty("type", 21);
                }
                if (p == null)
                    p = series(q.get("id"));
                if (p == null)
                    return ret(9021);
                if (!listHas(me.getAsJsonArray("favorites"), q.get("id"))) {
                    JsonObject f = new JsonObject();
                    for (String k : new String[] {"id", "name", "type", "score", "times"})
                        f.add(k, p.get(k));
                    me.getAsJsonArray("favorites").add(f);
                }
                return ret(0);
            }
            case "score/praise":
            case "score/cancel_praise": {
                JsonObject p = program(q.get("id"));
                if (p == null)
                    return ret(9021);
                boolean up = path.endsWith("/praise") ? "1".equals(q.get("praise"))
                        : me.has("praise_" + q.get("id")) && me.get("praise_" + q.get("id")).getAsInt() == 1;
                String key = up ? "praise_num" : "degrade_num";
                long n = (p.has(key) ? p.get(key).getAsLong() : 0) + (path.endsWith("/praise") ? 1 : -1);
                p.addProperty(key, Math.max(0, n));
                if (path.endsWith("/praise"))
                    me.addProperty("praise_" + q.get("id"), up ? 1 : 0);
                else
                    me.remove("praise_" + q.get("id"));
                JsonObject o = ret(0);
                o.addProperty("praise_num", p.has("praise_num") ? p.get("praise_num").getAsLong() : 0);
                o.addProperty("degrade_num", p.has("degrade_num") ? p.get("degrade_num").getAsLong() : 0);
                return o;
            }
            case "score/comment": {
                if (q.get("comment") == null)
                    return ret(9021);
                if (!data.has("comments"))
                    data.add("comments", new JsonArray());
                JsonArray all = data.getAsJsonArray("comments");
                JsonObject c = new JsonObject();
                c.addProperty("comment_id", String.valueOf(800001 + all.size()));
                c.addProperty("id", q.get("id"));
                c.addProperty("comment", q.get("comment"));
                c.addProperty("user_name", str(me, "user_name"));
                c.addProperty("nick_name", str(me, "nick_name"));
                c.addProperty("time", System.currentTimeMillis() / 1000);
                String quote = "";
                for (JsonElement e : all)
                    if (str(e.getAsJsonObject(), "comment_id").equals(q.get("commentid")))
                        quote = str(e.getAsJsonObject(), "quote_comment").isEmpty() ? str(e.getAsJsonObject(), "comment_id")
                                : str(e.getAsJsonObject(), "quote_comment") + "|" + str(e.getAsJsonObject(), "comment_id");
                c.addProperty("quote_comment", quote);
                all.add(c);
                JsonObject o = ret(0);
                o.addProperty("comment_id", str(c, "comment_id"));
                return o;
            }
            case "score/get_history_comment": {
                List<JsonObject> list = new ArrayList<>();
                if (data.has("comments"))
                    for (JsonElement e : data.getAsJsonArray("comments"))
                        if (str(e.getAsJsonObject(), "id").equals(q.get("id")))
                            list.add(e.getAsJsonObject());
                if (!"1".equals(q.get("asc")))
                    Collections.reverse(list);
                return page(list, q, "comment_list");
            }
            case "media/series/get_info": {
                JsonObject series = null;
                for (JsonElement e : data.getAsJsonArray("series"))
                    if (str(e.getAsJsonObject(), "series_id").equals(q.get("seriesid")))
                        series = e.getAsJsonObject();
                String single = q.get("seriesid").substring(1);
                if (series == null && q.get("seriesid").startsWith("8") && program(single) != null) {
                    series = new JsonObject();
                    series.addProperty("series_id", q.get("seriesid"));
                    series.addProperty("series_name", str(program(single), "name"));
                    JsonArray one = new JsonArray();
                    one.add(single);
                    series.add("videos", one);
                }
                if (series == null)
                    return ret(9401);
                List<JsonObject> list = new ArrayList<>();
                String lastViewed = "";
                JsonArray videos = series.getAsJsonArray("videos");
                for (int i = 0; i < videos.size(); i++) {
                    JsonObject p = program(videos.get(i).getAsString());
                    JsonObject v = new JsonObject();
                    v.addProperty("video_id", str(p, "id"));
                    v.addProperty("video_name", str(p, "name"));
                    v.addProperty("video_desc", str(p, "desc"));
                    v.addProperty("series_idx", String.valueOf(i + 1));
                    v.addProperty("duration", p.has("duration") ? p.get("duration").getAsInt() : 0);
                    v.add("video_poster_list", withPoster(p).get("poster_list"));
                    list.add(v);
                    for (JsonElement h : me.getAsJsonArray("history"))
                        if (str(h.getAsJsonObject(), "id").equals(str(p, "id")))
                            lastViewed = String.valueOf(i + 1);
                }
                JsonObject o = page(list, q, "video_list");
                o.addProperty("series_id", str(series, "series_id"));
                o.addProperty("series_name", str(series, "series_name"));
                o.addProperty("series_num", videos.size());
                o.addProperty("last_viewed_idx", lastViewed);
                return o;
            }
            case "media/channel/get_info": {
                JsonObject c = channel(q.get("chnlid"));
                if (c == null)
                    return ret(9401);
                JsonObject o = channelItem(c, me);
                o.addProperty("ret", 0);
                return o;
            }
            case "media/channel/get_list": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement c : data.getAsJsonArray("channels"))
                    list.add(channelItem(c.getAsJsonObject(), me));
                return page(list, q, "chnl_list");
            }
            case "media/channel/get_limit_info": {
                JsonObject o = ret(0);
                o.add("limit_list", new JsonArray());
                return o;
            }
            case "system/get_current_utc": {
                JsonObject o = ret(0);
                o.addProperty("current_utc", System.currentTimeMillis() / 1000);
                return o;
            }
            case "media/event/get_list": {
                JsonObject c = channel(q.get("chnlid"));
                if (c == null)
                    return ret(9401);
                long from = Long.parseLong(q.get("starttime")), to = Long.parseLong(q.get("endtime"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject e : events(c, from, to))
                    if (e.get("end_time").getAsLong() > from && e.get("start_time").getAsLong() < to)
                        list.add(withOrder(e, me));
                return page(list, q, "event_list");
            }
            case "media/event/get_info": {
                JsonObject e = event(q.get("eventid"));
                if (e == null)
                    return ret(9401);
                JsonObject o = withOrder(e, me);
                o.addProperty("ret", 0);
                JsonArray urls = new JsonArray();
                urls.add(baseUrl() + "play/event/" + str(e, "event_id"));
                o.add("demand_url", urls);
                o.addProperty("play_token", "pt" + str(e, "event_id"));
                o.add("rate_list", new JsonArray());
                o.addProperty("event_idx", "1");
                o.addProperty("series_id", "");
                o.addProperty("desc", "");
                return o;
            }
            case "media/event/set_order": {
                JsonObject e = event(q.get("eventid"));
                if (e == null || e.get("start_time").getAsLong() <= System.currentTimeMillis() / 1000)
                    return ret(9401);
                if (!me.has("orders"))
                    me.add("orders", new JsonArray());
                if (!listHas(me.getAsJsonArray("orders"), "event_id", q.get("eventid")))
                    me.getAsJsonArray("orders").add(e);
                return ret(0);
            }
            case "media/event/cancel_order": {
                JsonArray kept = new JsonArray();
                if (me.has("orders"))
                    for (JsonElement o : me.getAsJsonArray("orders"))
                        if (!str(o.getAsJsonObject(), "event_id").equals(q.get("eventid")))
                            kept.add(o);
                me.add("orders", kept);
                return ret(0);
            }
            case "media/event/get_order_list": {
                List<JsonObject> list = new ArrayList<>();
                long from = q.containsKey("starttime") ? Long.parseLong(q.get("starttime")) : 0;
                if (me.has("orders"))
                    for (JsonElement o : me.getAsJsonArray("orders"))
                        if (o.getAsJsonObject().get("start_time").getAsLong() >= from)
                            list.add(o.getAsJsonObject());
                list.sort((a, b) -> Long.compare(a.get("start_time").getAsLong(), b.get("start_time").getAsLong()));
                return page(list, q, "order_list");
            }
            case "feemanager/ordermanager/get_price_info": {
                // the packages the seed ties to the programme, or to the channel of a programme (type 3)
                JsonObject e = "3".equals(q.get("programtype")) && q.get("programid") != null ? event(q.get("programid")) : null;
                JsonPrimitive id = new JsonPrimitive(e != null ? str(e, "chnl_id") : String.valueOf(q.get("programid")));
                JsonArray list = new JsonArray();
                for (JsonElement p : data.getAsJsonArray("packages"))
                    if (p.getAsJsonObject().getAsJsonArray("programs").contains(id))
                        list.add(p.deepCopy());
                JsonObject o = ret(0);
                o.add("list", list);
                o.addProperty("total", list.size());
                return o;
            }
            case "subject/get_info": {
                JsonObject sub = subject(q.get("subjectid"));
                if (sub == null)
                    return ret(9401);
                JsonObject o = ret(0);
                for (String k : new String[] {"name", "background", "contenttype"})
                    o.add(k, sub.get(k));
                o.addProperty("is_favorite", listHas(me.getAsJsonArray("favorites"), str(sub, "subject_id")) ? 1 : 0);
                return o;
            }
            case "subject/program/get_list": {
                JsonObject sub = subject(q.get("subjectid"));
                if (sub == null)
                    return ret(9401);
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement id : sub.getAsJsonArray("programs")) {
                    JsonObject p = withPoster(program(id.getAsString()));
                    if (!p.has("current_idx"))
                        p.addProperty("current_idx", str(p, "series_total"));
                    list.add(p);
                }
                return page(list, q, "list");
            }
            case "news/get_info": {
                JsonObject p = program(q.get("newsid"));
                if (p == null || p.get("type").getAsInt() != 8)
                    return ret(9401);
                JsonObject info = new JsonObject();
                info.addProperty("type", 1);
                info.addProperty("title", str(p, "name"));
                info.addProperty("content", str(p, "desc"));
                info.addProperty("source", str(p, "source"));
                info.addProperty("release_time", str(p, "release_time"));
                info.addProperty("praise_num", p.has("praise_num") ? p.get("praise_num").getAsLong() : 0);
                info.addProperty("degrade_num", p.has("degrade_num") ? p.get("degrade_num").getAsLong() : 0);
                info.addProperty("my_praise_record", me.has("praise_" + str(p, "id")) ? me.get("praise_" + str(p, "id")).getAsInt() : -1);
                JsonObject o = ret(0);
                o.add("info", info);
                return o;
            }
            case "recommend/get_recommend_by_id": {
                JsonObject p = program(q.get("id"));
                JsonArray list = new JsonArray();
                if (p != null) {
                    String label = p.getAsJsonArray("labels").get(0).getAsString();
                    for (JsonObject o : programsOf(label))
                        if (!str(o, "id").equals(q.get("id")) && list.size() < num(q.get("num"), 10))
                            list.add(o);
                }
                JsonObject parent = new JsonObject();
                parent.add("list", list);
                JsonArray rl = new JsonArray();
                rl.add(parent);
                JsonObject o = ret(0);
                o.add("recommend_list", rl);
                return o;
            }
            default:
                return null;
        }
    }

    private JsonObject subject(String id) {
        for (JsonElement e : data.getAsJsonArray("subjects"))
            if (str(e.getAsJsonObject(), "subject_id").equals(id))
                return e.getAsJsonObject();
        return null;
    }

    private JsonObject channel(String id) {
        for (JsonElement c : data.getAsJsonArray("channels"))
            if (str(c.getAsJsonObject(), "chnl_id").equals(id))
                return c.getAsJsonObject();
        return null;
    }

    /** A channel as the lists and the player read it: play URLs on this server, favourite for this user. */
    private JsonObject channelItem(JsonObject c, JsonObject me) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"chnl_id", "chnl_name", "chnl_num", "is_tstv"})
            o.add(k, c.get(k));
        JsonArray live = new JsonArray();
        live.add(baseUrl() + "play/" + str(c, "chnl_id"));
        live.add(baseUrl() + "play/" + str(c, "chnl_id"));
        o.add("livetv_url", live);
        o.add("tstv_url", live.deepCopy());
        o.addProperty("play_token", "pt" + str(c, "chnl_id"));
        o.add("rate_list", new JsonArray());
        o.addProperty("is_purchased", c.has("is_purchased") ? c.get("is_purchased").getAsInt() : 1);
        o.addProperty("is_hide", 0);
        o.addProperty("is_favorite", listHas(me.getAsJsonArray("favorites"), str(c, "chnl_id")) ? 1 : 0);
        o.add("poster_list", withPoster(program(str(c, "chnl_id"))).get("poster_list"));
        return o;
    }

    /**
     * A channel's programmes from its daily schedule, for each day from the one holding {@code from}
     * to the one holding {@code to}: past (-1), on now (0) or to come (1).
     */
    private List<JsonObject> events(JsonObject c, long from, long to) {
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        java.time.LocalDate day = java.time.Instant.ofEpochSecond(from).atZone(zone).toLocalDate().minusDays(1);
        long now = System.currentTimeMillis() / 1000;
        JsonArray schedule = c.getAsJsonArray("schedule");
        List<JsonObject> out = new ArrayList<>();
        for (; day.atStartOfDay(zone).toEpochSecond() <= to; day = day.plusDays(1)) {
            long dayStart = day.atStartOfDay(zone).toEpochSecond();
            for (int i = 0; i < schedule.size(); i++) {
                long start = dayStart + minutes(schedule.get(i).getAsJsonArray().get(0).getAsString()) * 60;
                long end = i + 1 < schedule.size() ? dayStart + minutes(schedule.get(i + 1).getAsJsonArray().get(0).getAsString()) * 60
                        : day.plusDays(1).atStartOfDay(zone).toEpochSecond();
                JsonObject e = new JsonObject();
                e.addProperty("event_id", String.valueOf(c.get("chnl_num").getAsLong() * 100000000L + start / 60));
                e.addProperty("event_name", schedule.get(i).getAsJsonArray().get(1).getAsString());
                e.addProperty("chnl_id", str(c, "chnl_id"));
                e.addProperty("chnl_name", str(c, "chnl_name"));
                e.addProperty("start_time", start);
                e.addProperty("end_time", end);
                e.addProperty("status", end <= now ? "-1" : start <= now ? "0" : "1");
                out.add(e);
            }
        }
        return out;
    }

    private JsonObject event(String id) {
        long n = Long.parseLong(id);
        for (JsonElement c : data.getAsJsonArray("channels"))
            if (c.getAsJsonObject().get("chnl_num").getAsLong() == n / 100000000L)
                for (JsonObject e : events(c.getAsJsonObject(), n % 100000000L * 60, n % 100000000L * 60))
                    if (str(e, "event_id").equals(id))
                        return e;
        return null;
    }

    private static JsonObject withOrder(JsonObject e, JsonObject me) {
        JsonObject o = e.deepCopy();
        o.addProperty("is_order", me.has("orders") && listHas(me.getAsJsonArray("orders"), "event_id", str(e, "event_id")) ? 1 : -1);
        return o;
    }

    private static long minutes(String hhmm) {
        return Long.parseLong(hhmm.substring(0, 2)) * 60 + Long.parseLong(hhmm.substring(3));
    }

    private static boolean listHas(JsonArray list, String key, String id) {
        for (JsonElement e : list)
            if (str(e.getAsJsonObject(), key).equals(id))
                return true;
        return false;
    }

    private static boolean listHas(JsonArray list, String id) {
        for (JsonElement e : list)
            if (str(e.getAsJsonObject(), "id").equals(id))
                return true;
        return false;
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
            // films stand alone: their series id is empty
            if (!p.has("series_id"))
                p.addProperty("series_id", "");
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
        // a phone registration carries the one-time code that proves the phone
        String phone = q.containsKey("code") ? verification.consume(q.get("code")) : "";
        if (phone == null)
            return ret(9205);
        JsonObject u = new JsonObject();
        u.addProperty("user_id", String.valueOf(nextUserId++));
        u.addProperty("user_name", name);
        u.addProperty("nick_name", q.containsKey("nickname") ? q.get("nickname") : name);
        u.addProperty("pwd", q.get("pwd"));
        u.addProperty("home_id", data.get("default_home_id").getAsInt());
        u.addProperty("telephone", phone);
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
        JsonObject u = userByAccount(name);
        if (u == null || !str(u, "pwd").equals(q.get("pwd")))
            return ret(9201);
        // a phone the account was not used on before must prove the account's phone first
        String device = q.get("deviceno");
        if (device != null && u.has("device_no") && !device.equals(str(u, "device_no"))) {
            String proven = q.get("code") == null || q.get("code").isEmpty() ? null : verification.consume(q.get("code"));
            if (proven == null || !proven.equals(str(u, "telephone")))
                return ret(9220);
        }
        if (device != null)
            u.addProperty("device_no", device);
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
        if (fee != null && fee.rankName(o.get("rank_id").getAsInt()) != null)
            o.addProperty("rank_name", fee.rankName(o.get("rank_id").getAsInt()));
        if (u.has("bank_id"))
            o.add("bank_id", u.get("bank_id"));
        if (u.has("gender"))
            o.addProperty("gender", u.get("gender").getAsInt());
        // unset: no birthday (0000-00-00), the nick name shown (2; 1 the user name)
        o.addProperty("birthday", u.has("birthday") ? str(u, "birthday") : "0000-00-00");
        o.addProperty("show_name", u.has("showname") ? u.get("showname").getAsInt() : 2);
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
        List<String> ids = labels(label);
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

    /** A type id and the ids below it in the column tree (the id alone when no type has it). */
    private List<String> labels(String label) {
        List<String> ids = new ArrayList<>();
        JsonObject type = findType(data.getAsJsonObject("types"), label);
        if (type != null)
            collectIds(type, ids);
        else if (label != null)
            ids.add(label);
        return ids;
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

    /** Posters live on this server under img/ (each an empty body, so the app shows its placeholders). */
    private JsonObject withPoster(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("labels");
        // a single video is a series of one, numbered 8 and its id
        if (o.get("type").getAsInt() == 2 && !o.has("series_id"))
            o.addProperty("series_id", "8" + str(p, "id"));
        JsonObject poster = new JsonObject();
        poster.addProperty("dir", baseUrl() + "img/");
        JsonObject list = new JsonObject();
        list.addProperty("246x138", str(p, "id") + ".jpg");
        poster.add("list", list);
        o.add("poster_list", poster);
        if (!o.has("is_purchased"))
            o.addProperty("is_purchased", 1);
        if ("1".equals(str(p, "type")))
            for (JsonElement c : data.getAsJsonArray("channels"))
                if (str(c.getAsJsonObject(), "chnl_id").equals(str(p, "id")))
                    o.add("pf_info", presentAndFollowing(c.getAsJsonObject()));
        return o;
    }

    /** The programme on now and the next one, from the channel's schedule (the live items' pf_info). */
    private JsonArray presentAndFollowing(JsonObject channel) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray pf = new JsonArray();
        for (JsonObject e : events(channel, now, now + 86400))
            if (pf.size() < 2 && !"-1".equals(str(e, "status"))) {
                JsonObject p = new JsonObject();
                p.addProperty("id", str(e, "event_id"));
                p.addProperty("name", str(e, "event_name"));
                p.addProperty("start_time", str(e, "start_time"));
                p.addProperty("end_time", str(e, "end_time"));
                pf.add(p);
            }
        return pf;
    }

    private JsonObject icon(JsonObject u) {
        JsonObject icon = new JsonObject();
        String own = icons.get(str(u, "iconid"));
        icon.addProperty("140x140", own != null ? own : baseUrl() + "img/user_" + str(u, "user_id") + ".png");
        return icon;
    }

    /** A series, favoured under its own id (the players and articles favour a series, not its episode). */
    private JsonObject series(String id) {
        for (JsonElement e : data.getAsJsonArray("series"))
            if (str(e.getAsJsonObject(), "series_id").equals(id)) {
                JsonObject s = new JsonObject();
                s.addProperty("id", id);
                s.addProperty("name", str(e.getAsJsonObject(), "series_name"));
                s.addProperty("type", 2);
                return s;
            }
        return null;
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

    /** The user with this phone number or name. */
    private JsonObject userByAccount(String account) {
        for (JsonElement u : data.getAsJsonArray("users"))
            if (account != null && (account.equals(str(u.getAsJsonObject(), "telephone")) || account.equals(str(u.getAsJsonObject(), "user_name"))))
                return u.getAsJsonObject();
        return null;
    }

    static JsonObject ret(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", code);
        o.addProperty("ret_msg", code == 0 ? "success" : "error " + code);
        return o;
    }

    /** Runs the stand-in on its own, with the fee and live-room stand-ins behind it: java server.portal.PortalServer [seed.json] [port] */
    public static void main(String[] args) throws IOException {
        PortalServer portal = new PortalServer(args.length > 0 ? args[0] : "stubs/server/portal/seed.json",
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        portal.join(new FeeServer("stubs/server/fee/seed.json"), new LiveRoomServer("stubs/server/live/seed.json"), null);
        run(portal, "portal");
    }
}
