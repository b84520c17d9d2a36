// Stand-in for the community CMS (CmsReleaseService: column index, article lists and details, agree/oppose counts): in memory over seed.json, on 127.0.0.1.
package server.cms;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Point the app's CMS host (MobileApplication.pytwUrl) at {@link #baseUrl()}. Columns form a tree
 * ("childs"); an article belongs to one column and shows under it and under its ancestors' index.
 */
public class CmsServer {
    private final String seedPath;
    private final int port;
    private HttpServer http;
    private JsonObject data;
    /** article id -> users who agreed / opposed */
    private final Map<String, Set<String>> agree = new HashMap<>();
    private final Map<String, Set<String>> oppose = new HashMap<>();
    /** every call, as "path?query", for tests that check what the app sent */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public CmsServer(String seedPath) {
        this(seedPath, 0);
    }

    public CmsServer(String seedPath, int port) {
        this.seedPath = seedPath;
        this.port = port;
    }

    public synchronized void start() throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        agree.clear();
        oppose.clear();
        calls.clear();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), q);
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        calls.add(path + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
        JsonObject out;
        synchronized (this) {
            out = answer(path, q);
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = new Gson().toJson(out).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private JsonObject answer(String path, Map<String, String> q) {
        switch (path) {
            case "CmsReleaseService/queryIndexData": {
                JsonObject column = column(data.getAsJsonArray("columns"), q.get("columnCode"));
                if (column == null)
                    return error("1", "no such column");
                JsonObject o = error("0", "success");
                JsonArray recommend = new JsonArray();
                for (JsonObject a : articlesUnder(column))
                    if (a.has("recommend") && a.get("recommend").getAsBoolean())
                        recommend.add(summary(a));
                o.add("recommend", recommend);
                o.add("childColumn", column.has("childs") ? column.getAsJsonArray("childs") : new JsonArray());
                return o;
            }
            case "CmsReleaseService/queryItem": {
                JsonObject column = column(data.getAsJsonArray("columns"), q.get("columnCode"));
                List<JsonObject> all = column == null ? new ArrayList<JsonObject>() : articlesUnder(column);
                int size = num(q.get("pageSize"), 10), page = num(q.get("pageIndex"), 1);
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++)
                    list.add(summary(all.get(i)));
                JsonObject o = new JsonObject();
                o.addProperty("errorCode", 0);
                o.addProperty("result", "success");
                o.addProperty("totalNums", all.size());
                o.addProperty("page", page);
                o.add("list", list);
                return o;
            }
            case "CmsReleaseService/queryItemDetail": {
                JsonObject a = article(q.get("id"));
                if (a == null)
                    return error("1", "no such item");
                a.addProperty("read_count", a.get("read_count").getAsLong() + 1);
                JsonObject o = a.deepCopy();
                o.remove("recommend");
                o.addProperty("errorCode", "0");
                o.addProperty("result", "success");
                JsonArray related = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("articles")) {
                    JsonObject b = e.getAsJsonObject();
                    if (!str(b, "id").equals(str(a, "id")) && str(b, "column_code").equals(str(a, "column_code")))
                        related.add(summary(b));
                }
                o.add("recommend", related);
                return o;
            }
            case "CmsReleaseService/addClickAmount": {
                String id = q.get("id"), user = q.get("user");
                if (article(id) == null)
                    return error(1, "no such item");
                if (users(agree, id).contains(user))
                    return error(10000, "already agreed");
                if (users(oppose, id).contains(user))
                    return error(10001, "already opposed");
                users("agree".equals(q.get("type")) ? agree : oppose, id).add(user);
                return error(0, "success");
            }
            case "CmsReleaseService/queryClickAmount": {
                String id = q.get("id");
                JsonObject o = new JsonObject();
                o.addProperty("agree", users(agree, id).size());
                o.addProperty("oppose", users(oppose, id).size());
                return o;
            }
            default:
                return null;
        }
    }

    private static Set<String> users(Map<String, Set<String>> votes, String id) {
        if (!votes.containsKey(id))
            votes.put(id, new HashSet<String>());
        return votes.get(id);
    }

    private JsonObject column(JsonArray columns, String code) {
        for (JsonElement e : columns) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "column_code").equals(code))
                return c;
            JsonObject found = c.has("childs") ? column(c.getAsJsonArray("childs"), code) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    private List<JsonObject> articlesUnder(JsonObject column) {
        Set<String> codes = new HashSet<>();
        collect(column, codes);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("articles"))
            if (codes.contains(str(e.getAsJsonObject(), "column_code")))
                out.add(e.getAsJsonObject());
        return out;
    }

    private void collect(JsonObject column, Set<String> codes) {
        codes.add(str(column, "column_code"));
        if (column.has("childs"))
            for (JsonElement e : column.getAsJsonArray("childs"))
                collect(e.getAsJsonObject(), codes);
    }

    private JsonObject article(String id) {
        for (JsonElement e : data.getAsJsonArray("articles"))
            if (str(e.getAsJsonObject(), "id").equals(id))
                return e.getAsJsonObject();
        return null;
    }

    private static JsonObject summary(JsonObject a) {
        JsonObject s = new JsonObject();
        for (String k : new String[]{"id", "title", "productPoster", "read_count", "create_date", "icon_url"})
            if (a.has(k))
                s.add(k, a.get(k));
        return s;
    }

    private static JsonObject error(Object code, String result) {
        JsonObject o = new JsonObject();
        if (code instanceof Integer)
            o.addProperty("errorCode", (Integer) code);
        else
            o.addProperty("errorCode", String.valueOf(code));
        o.addProperty("result", result);
        return o;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty())
            return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0)
                    into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

    /** Runs the stand-in on its own: java server.cms.CmsServer [seed.json] [port] */
    public static void main(String[] args) throws IOException {
        CmsServer s = new CmsServer(args.length > 0 ? args[0] : "stubs/server/cms/seed.json",
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        s.start();
        System.out.println("cms stand-in at " + s.baseUrl());
    }
}
