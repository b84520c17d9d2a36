// Stand-in for the community CMS (CmsReleaseService: column index, article lists and details, agree/oppose counts): in memory over seed.json, on 127.0.0.1.
package server.cms;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.StandServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Point the app's CMS host (MobileApplication.pytwUrl) at {@link #baseUrl()}. Columns form a tree
 * ("childs"); an article belongs to one column and shows under it and under its ancestors' index.
 */
public class CmsServer extends StandServer {
    private JsonObject data;
    /** article id -> users who agreed / opposed */
    private final Map<String, Set<String>> agree = new HashMap<>();
    private final Map<String, Set<String>> oppose = new HashMap<>();

    public CmsServer(String seedPath) {
        this(seedPath, 0);
    }

    public CmsServer(String seedPath, int port) {
        super(seedPath, port);
    }

    @Override
    protected void reset(JsonObject seed) {
        data = seed;
        agree.clear();
        oppose.clear();
    }

    @Override
    protected JsonElement answer(String path, Map<String, String> q, String body) {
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

    /** Runs the stand-in on its own: java server.cms.CmsServer [seed.json] [port] */
    public static void main(String[] args) throws IOException {
        run(new CmsServer(args.length > 0 ? args[0] : "stubs/server/cms/seed.json",
                args.length > 1 ? Integer.parseInt(args[1]) : 0), "cms");
    }
}
