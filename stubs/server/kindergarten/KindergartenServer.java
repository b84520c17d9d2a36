// Stand-in for the kindergarten back end (kindergarten_background_system_terminal): in memory over seed.json, on 127.0.0.1.
package server.kindergarten;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import server.StandServer;

public class KindergartenServer extends StandServer {
    public static final String ROOT = "kindergarten_background_system_terminal/";
    private final String seedPath;
    private JsonObject data;
    /** token -> user id; tokens replaced by a later login -> user id */
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Integer> replaced = new HashMap<>();
    private final Map<String, String> files = new HashMap<>();

    public KindergartenServer(String seedPath) {
        super(seedPath, 0);
        this.seedPath = seedPath;
    }

    public static void main(String[] args) throws IOException {
        run(new KindergartenServer(args.length > 0 ? args[0] : "stubs/server/kindergarten/seed.json"), "kindergarten back end");
    }

    /** Back to the seed data, no one logged in. */
    public synchronized void reset() throws IOException {
        reset(new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject());
        calls.clear();
    }

    @Override
    protected void reset(JsonObject seed) {
        data = seed;
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            user.addProperty("password", md5(user.get("password").getAsString()));
        }
        tokens.clear();
        replaced.clear();
        files.clear();
    }

    /** The back end's paths called so far, in order. */
    public List<String> calls() {
        List<String> paths = new ArrayList<>();
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith(ROOT)) {
                    paths.add(call.substring(ROOT.length()).split("\\?")[0]);
                }
            }
        }
        return paths;
    }

    public synchronized JsonObject data() {
        return data;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected JsonElement answer(String path, Map<String, String> q, String body) {
        if (path.startsWith("files/")) {
            String file = files.get(path.substring("files/".length()));
            return file == null ? null : new JsonPrimitive(file);
        }
        if (!path.startsWith(ROOT)) {
            return null;
        }
        Map<String, String> form = new TreeMap<>(q);
        boolean multipart = body.startsWith("--");
        List<String> uploaded = new ArrayList<>();
        if (multipart) {
            form.clear();
            parseMultipart(body, form, uploaded);
        }
        return answer(path.substring(ROOT.length()), form, multipart, uploaded, "{base}");
    }

    private JsonObject answer(String path, Map<String, String> form, boolean multipart, List<String> uploaded, String host) {
        if (path.equals("sysUserController/terminalUserLogin")) {
            return login(form);
        }
        String token = form.get("token");
        Integer uid = token == null ? null : tokens.get(token);
        if (uid == null) {
            JsonObject r = result(false, token != null && replaced.containsKey(token) ? "账号已在其他设备登录" : "token已失效");
            r.addProperty("errorCode", token != null && replaced.containsKey(token) ? 608 : 601);
            return r;
        }
        if (!multipart && !signOk(form)) {
            JsonObject r = result(false, "签名错误");
            r.addProperty("code", 105010);
            return r;
        }
        JsonObject user = user(uid);
        String child = firstChild(user);
        switch (path) {
            case "sysUserController/terminalGetDetailedInfo": {
                JsonObject r = result(true, "");
                r.addProperty("id", uid);
                r.addProperty("userStyle", user.get("userStyle").getAsInt());
                r.addProperty("secret", user.get("secret").getAsString());
                JsonObject obj = new JsonObject();
                for (String key : new String[]{"userName", "phoneNumber", "birthday", "pictureUrl"}) {
                    obj.add(key, user.get(key));
                }
                r.add("obj", obj);
                return r;
            }
            case "sysUserController/terminalLogout":
                tokens.remove(token);
                return result(true, "退出成功");
            case "sysUserController/terminalChangePassword": {
                if (!user.get("password").getAsString().equals(form.get("oldPassword"))) {
                    JsonObject r = result(false, "原密码错误");
                    r.addProperty("code", 105011);
                    return r;
                }
                user.addProperty("password", form.get("newPassword"));
                return result(true, "修改成功");
            }
            case "sysUserController/terminalGetChildByParentOrGetCampusByTeacher": {
                JsonArray rows = new JsonArray();
                for (JsonElement e : user.getAsJsonArray("rows")) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    row.addProperty("id", uid);
                    row.addProperty("cellPhone", user.get("phoneNumber").getAsString());
                    row.add("userName", row.has("childName") ? row.get("childName") : row.get("campusName"));
                    rows.add(row);
                }
                JsonObject obj = new JsonObject();
                obj.addProperty("currentValue", 0);
                obj.add("rows", rows);
                return withObj(result(true, ""), obj);
            }
            case "sysUserController/terminalChangeDetailedInfo":
                for (String key : new String[]{"pictureUrl", "userName", "birthday"}) {
                    if (form.get(key) != null && !form.get(key).isEmpty()) {
                        user.addProperty(key, form.get(key));
                    }
                }
                return result(true, "修改成功");
            case "campusController/terminalGetCampusInfo": {
                JsonObject campus = data.getAsJsonObject("campus");
                JsonObject obj = new JsonObject();
                obj.add("name", campus.get("name"));
                JsonArray values = new JsonArray();
                for (JsonElement e : campus.getAsJsonArray("banners")) {
                    values.add(host + e.getAsString());
                }
                obj.add("values", values);
                return withObj(result(true, ""), obj);
            }
            case "campusController/savePictures":
            case "campusController/saveVideos": {
                JsonObject r = result(true, "上传成功");
                r.addProperty("obj", String.join(";", uploaded));
                return r;
            }
            case "postsController/acquireStoragePath": {
                JsonObject obj = new JsonObject();
                obj.addProperty("dir", host + "files/");
                return withObj(result(true, ""), obj);
            }
            case "attendanceController/queryMonthAttendanceStatistics": {
                JsonObject month = new JsonObject();
                JsonObject all = data.getAsJsonObject("attendance").getAsJsonObject(child);
                if (all != null) {
                    for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                        if (e.getKey().startsWith(form.get("date") + "-")) {
                            month.add(e.getKey(), e.getValue());
                        }
                    }
                }
                return withObj(result(true, ""), month);
            }
            case "attendanceController/queryAttendanceList": {
                JsonArray records = new JsonArray();
                JsonArray all = data.getAsJsonObject("cardRecords").getAsJsonArray(child);
                if (all != null) {
                    for (JsonElement e : all) {
                        JsonObject record = e.getAsJsonObject().deepCopy();
                        record.addProperty("userId", Integer.parseInt(child));
                        record.addProperty("picUrl", host + record.get("picUrl").getAsString());
                        records.add(record);
                    }
                }
                return withObj(result(true, ""), list(records));
            }
            case "attendanceController/askLeave":
                return askLeave(form, user, child);
            case "attendanceController/leaveInfo": {
                JsonArray all = data.getAsJsonObject("leaves").getAsJsonArray(child);
                return withObj(result(true, ""), list(all == null ? new JsonArray() : all));
            }
            case "postsController/familySchoolInterconnected": {
                JsonArray rows = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("posts")) {
                    JsonObject post = e.getAsJsonObject().deepCopy();
                    post.addProperty("postsPictures", prefix(host, post.get("postsPictures").getAsString()));
                    post.addProperty("postsVideos", prefix(host, post.get("postsVideos").getAsString()));
                    JsonObject item = new JsonObject();
                    item.add("post", post);
                    item.add("postReplyList", new JsonArray());
                    rows.add(item);
                }
                JsonObject obj = new JsonObject();
                obj.add("rows", rows);
                obj.addProperty("total", rows.size());
                return withObj(result(true, ""), obj);
            }
            case "postsController/addFamilySchoolQuestion": {
                if (!"teacher".equals(user.get("role").getAsString())) {
                    return result(false, "只有老师才能发表");
                }
                JsonArray posts = data.getAsJsonArray("posts");
                JsonObject post = new JsonObject();
                post.addProperty("id", posts.size() + 1);
                post.add("author", user.get("userName"));
                post.addProperty("createTimes", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                post.addProperty("postsContent", form.get("postsContent"));
                post.addProperty("postsPictures", form.get("postsPictures") == null ? "" : form.get("postsPictures"));
                post.addProperty("postsVideos", form.get("postsVideos") == null ? "" : form.get("postsVideos"));
                JsonArray newest = new JsonArray();
                newest.add(post);
                newest.addAll(posts);
                data.add("posts", newest);
                return result(true, "发表成功");
            }
            default:
                return result(false, "接口不存在: " + path);
        }
    }

    private JsonObject login(Map<String, String> form) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("account").getAsString().equals(form.get("account"))
                    && user.get("password").getAsString().equals(form.get("password"))
                    && user.get("role").getAsString().equals(form.get("role"))) {
                int uid = user.get("id").getAsInt();
                for (Map.Entry<String, Integer> t : new ArrayList<>(tokens.entrySet())) {
                    if (t.getValue() == uid) {
                        tokens.remove(t.getKey());
                        replaced.put(t.getKey(), uid);
                    }
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, uid);
                JsonObject r = result(true, "登录成功");
                if ("parent".equals(form.get("role"))) {
                    JsonObject obj = new JsonObject();
                    obj.addProperty("token", token);
                    obj.add("childName", user.getAsJsonArray("rows").get(0).getAsJsonObject().get("childName"));
                    obj.add("relationship", user.get("relationship"));
                    r.add("obj", obj);
                } else {
                    r.addProperty("obj", token);
                }
                return r;
            }
        }
        return result(false, "账号或密码错误");
    }

    private JsonObject askLeave(Map<String, String> form, JsonObject user, String child) {
        String start = form.get("startDayStr");
        String end = form.get("endDayStr");
        JsonObject r;
        if (start == null || end == null || !start.matches("\\d{4}/\\d{2}/\\d{2}") || !end.matches("\\d{4}/\\d{2}/\\d{2}")) {
            r = result(false, "日期格式错误");
            r.addProperty("code", 105015);
            return r;
        }
        int startTime = Integer.parseInt(form.get("startTimeStr"));
        int endTime = Integer.parseInt(form.get("endTimeStr"));
        String from = start + startTime;
        String to = end + endTime;
        if (from.compareTo(to) > 0) {
            r = result(false, "开始时间晚于结束时间");
            r.addProperty("code", 105016);
            return r;
        }
        String reason = form.get("reason");
        if (reason == null || reason.isEmpty()) {
            r = result(false, "请假理由为空");
            r.addProperty("code", 105019);
            return r;
        }
        JsonObject leaves = data.getAsJsonObject("leaves");
        if (!leaves.has(child)) {
            leaves.add(child, new JsonArray());
        }
        JsonArray list = leaves.getAsJsonArray(child);
        for (JsonElement e : list) {
            JsonObject leave = e.getAsJsonObject();
            if (leave.has("from") && leave.get("from").getAsString().compareTo(to) <= 0 && from.compareTo(leave.get("to").getAsString()) <= 0) {
                r = result(false, "该时间段已请假");
                r.addProperty("code", 105018);
                return r;
            }
        }
        String[] labels = {"早上", "中午", "晚上"};
        JsonObject leave = new JsonObject();
        leave.addProperty("id", list.size() + 1);
        leave.addProperty("childName", childName(user, child));
        leave.addProperty("startTime", start + " " + labels[startTime]);
        leave.addProperty("endTime", end + " " + labels[endTime]);
        leave.addProperty("period", String.valueOf(days(start, end) + (endTime - startTime) / 2f));
        leave.addProperty("reason", reason);
        leave.addProperty("tuId", user.get("id").getAsInt());
        leave.addProperty("from", from);
        leave.addProperty("to", to);
        list.add(leave);
        return result(true, "请假成功");
    }

    private static long days(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            return (format.parse(end).getTime() - format.parse(start).getTime()) / 86400000L;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Sign: md5 of the values in key order (sign left out) followed by "TOKEN_KEY". */
    private static boolean signOk(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(e.getValue());
            }
        }
        return md5(sb.append("TOKEN_KEY").toString()).equals(form.get("sign"));
    }

    private JsonObject user(int uid) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsInt() == uid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String firstChild(JsonObject user) {
        JsonObject row = user.getAsJsonArray("rows").get(0).getAsJsonObject();
        return row.has("childId") ? row.get("childId").getAsString() : "";
    }

    private static String childName(JsonObject user, String child) {
        for (JsonElement e : user.getAsJsonArray("rows")) {
            JsonObject row = e.getAsJsonObject();
            if (row.has("childId") && row.get("childId").getAsString().equals(child)) {
                return row.get("childName").getAsString();
            }
        }
        return "";
    }

    private static String prefix(String host, String paths) {
        if (paths.isEmpty()) {
            return paths;
        }
        List<String> out = new ArrayList<>();
        for (String p : paths.split(";")) {
            out.add(p.startsWith("http") ? p : host + p);
        }
        return String.join(";", out);
    }

    private static JsonObject list(JsonArray items) {
        JsonObject obj = new JsonObject();
        obj.addProperty("totalnum", items.size());
        obj.add("data", items);
        return obj;
    }

    private static JsonObject result(boolean success, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject withObj(JsonObject r, JsonElement obj) {
        r.add("obj", obj);
        return r;
    }

    /** Text parts go into form; file parts are kept under upload/ and their paths listed. */
    private void parseMultipart(String body, Map<String, String> form, List<String> uploaded) {
        String boundary = body.substring(0, body.indexOf("\r\n"));
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (filename != null) {
                String path = "upload/" + UUID.randomUUID().toString().substring(0, 8) + "_" + filename;
                files.put(path, content);
                uploaded.add(path);
            } else if (name != null) {
                form.put(name, content);
            }
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }
}
