// Stand-in for the party-building back ends (party service, account service, content service): in memory over seed.json, on 127.0.0.1.
package server.party;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import server.StandServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Three roots on one port: /party/ (the party service's query and submit calls), /access/ (account
 * login, password, registration) and /slave/ (column tree, program lists, news, comments). What the
 * calls write (logins, read marks, sign-ups, posts, comments, feedback, passwords) is kept in the
 * data loaded from the seed file.
 */
public class PartyServer extends StandServer {
    private final String seedPath;
    private JsonObject data;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private int nextId = 1000;
    /** run with the portal stand-in: the user name the portal signed a token in for (one account store) */
    public java.util.function.Function<String, String> portalUsers;

    public PartyServer(String seedPath) {
        this(seedPath, 0);
    }

    public PartyServer(String seedPath, int port) {
        super(seedPath, port);
        this.seedPath = seedPath;
    }

    @Override
    protected void reset(JsonObject seed) {
        data = seed;
        sessions.clear();
    }

    /** Back to the seed data, on the same port. */
    public synchronized void reset() throws IOException {
        reset(new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public String url(String root) {
        return baseUrl() + root + "/";
    }

    public synchronized JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    @Override
    protected JsonElement answer(String path, Map<String, String> q, String body) {
        if (body.startsWith("--")) {
            q.putAll(multipart(body));
        }
        String root = path.substring(0, path.indexOf('/') + 1);
        path = path.substring(root.length());
        try {
            return root.equals("party/") || root.equals("stat/") ? party(path, q) : root.equals("access/") ? access(path, q)
                    : root.equals("upload/") ? upload(path, q, body) : slave(path, q, body);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- party service ----

    private JsonElement party(String path, Map<String, String> q) {
        switch (path) {
            case "queryNoticeCode": {
                JsonArray out = new JsonArray();
                for (JsonElement e : list("notices")) {
                    JsonObject n = e.getAsJsonObject().deepCopy();
                    n.addProperty("readedFlag", flag(n, q.get("userId"), "read"));
                    out.add(n);
                }
                return out;
            }
            case "readedNotice": {
                JsonObject n = find("notices", "noticeCode", q.get("noticeCode"));
                String user = q.get("userId");
                if (!marks(n, "read").has(user)) {
                    marks(n, "read").addProperty(user, today());
                }
                if ("2".equals(q.get("handleFlag"))) {
                    marks(n, "handled").addProperty(user, today());
                }
                return ok("操作成功");
            }
            case "queryNoticeStatusData": {
                JsonObject n = find("notices", "noticeCode", q.get("noticeCode"));
                JsonObject s = new JsonObject();
                s.addProperty("result", "ok");
                s.addProperty("noticeCode", q.get("noticeCode"));
                s.addProperty("readedFlag", flag(n, q.get("userId"), "read"));
                s.addProperty("handleFlag", flag(n, q.get("userId"), "handled") == 1 ? 2 : 1);
                return s;
            }
            case "queryActivity":
                return select("activities", "orgId", q.get("orgId"));
            case "queryActivityDetail":
                return find("activities", "id", q.get("activityId"));
            case "enteredActivity": {
                JsonObject a = find("activities", "id", q.get("activityId"));
                JsonObject entrants = marks(a, "entrants");
                if (entrants.has(q.get("userId"))) {
                    return fail("您已报名");
                }
                if (a.get("enteredNumber").getAsInt() >= a.get("maxNumber").getAsInt()) {
                    return fail("报名人数已满");
                }
                entrants.addProperty(q.get("userId"), 1);
                a.addProperty("enteredNumber", a.get("enteredNumber").getAsInt() + 1);
                return ok("报名成功");
            }
            case "queryCommunicationStudy": {
                int page = Integer.parseInt(q.getOrDefault("pageIndex", "1"));
                JsonArray all = list("studies"), pageItems = new JsonArray();
                for (int i = all.size() - 1 - (page - 1) * 10, n = 0; i >= 0 && n < 10; i--, n++) {
                    pageItems.add(all.get(i));
                }
                JsonObject out = new JsonObject();
                out.addProperty("result", "ok");
                out.addProperty("totalNewRemark", 0);
                out.add("dataList", pageItems);
                return out;
            }
            case "queryCommunicationStudyDetail":
                return find("studies", "id", q.get("id"));
            case "addCommunicationStudyUserReading": {
                JsonObject s = find("studies", "id", q.get("communicationStudyId"));
                if (!marks(s, "readers").has(q.get("userId"))) {
                    marks(s, "readers").addProperty(q.get("userId"), 1);
                    s.addProperty("totalReading", s.get("totalReading").getAsInt() + 1);
                }
                return ok("");
            }
            case "addCommunicationStudyUserLike": {
                JsonObject s = find("studies", "id", q.get("communicationStudyId"));
                if (marks(s, "likers").has(q.get("userId"))) {
                    return fail("已点赞");
                }
                marks(s, "likers").addProperty(q.get("userId"), 1);
                s.addProperty("totalLike", s.get("totalLike").getAsInt() + 1);
                String name = member(q.get("userId")).get("name").getAsString();
                s.addProperty("likeUserName", s.has("likeUserName") ? s.get("likeUserName").getAsString() + "," + name : name);
                return ok("点赞成功");
            }
            case "addCommunicationStudyRemark": {
                JsonObject s = find("studies", "id", q.get("communicationStudyId"));
                JsonObject remark = new JsonObject();
                remark.addProperty("id", nextId++);
                remark.addProperty("content", q.get("content"));
                remark.addProperty("userName", member(q.get("userId")).get("name").getAsString());
                if (!s.has("remark")) {
                    s.add("remark", new JsonArray());
                }
                s.getAsJsonArray("remark").add(remark);
                s.addProperty("totalRemark", s.getAsJsonArray("remark").size());
                return ok("评论成功");
            }
            case "addCommunicationStudy": {
                JsonObject member = member(q.get("userId"));
                JsonObject s = new JsonObject();
                s.addProperty("id", nextId++);
                s.addProperty("title", q.get("title"));
                s.addProperty("content", q.get("content"));
                s.addProperty("address", q.getOrDefault("address", ""));
                s.addProperty("name", member.get("name").getAsString());
                s.addProperty("releaseDate", today());
                s.addProperty("picUrl", q.getOrDefault("files", ""));
                s.addProperty("totalReading", 0);
                s.addProperty("totalLike", 0);
                s.addProperty("totalRemark", 0);
                list("studies").add(s);
                return ok("发表成功");
            }
            case "queryFeedback":
                return select("feedbacks", "userId", q.get("userId"));
            case "submitFeedback": {
                JsonObject f = new JsonObject();
                f.addProperty("id", nextId++);
                f.addProperty("userId", Integer.parseInt(q.get("userId")));
                f.addProperty("title", q.get("title"));
                f.addProperty("detail", q.get("detail"));
                f.addProperty("type", Integer.parseInt(q.getOrDefault("type", "1")));
                f.addProperty("auditStatus", "0");
                f.addProperty("createDate", today());
                f.add("replyList", new JsonArray());
                list("feedbacks").add(f);
                return ok("提交成功");
            }
            case "submitFeedbackReply": {
                JsonObject f = find("feedbacks", "id", q.get("feedbackId"));
                JsonObject r = new JsonObject();
                r.addProperty("id", nextId++);
                r.addProperty("feedbackId", f.get("id").getAsInt());
                r.addProperty("name", q.get("name"));
                r.addProperty("detail", q.get("detail"));
                r.addProperty("createDate", today());
                f.getAsJsonArray("replyList").add(r);
                return ok("回复成功");
            }
            case "queryFeedbackReply":
                return find("feedbacks", "id", q.get("feedbackId")).getAsJsonArray("replyList");
            case "statController/queryTableData": {
                // labelType 8: the notices with how many of the organisation's members read and handled each
                JsonArray members = select("members", "org_id", q.get("id")), rows = new JsonArray();
                if ("8".equals(q.get("labelType"))) {
                    for (JsonElement e : list("notices")) {
                        JsonObject n = e.getAsJsonObject(), row = new JsonObject();
                        int read = 0, handled = 0;
                        for (JsonElement m : members) {
                            String user = m.getAsJsonObject().get("party_user_id").getAsString();
                            read += flag(n, user, "read");
                            handled += flag(n, user, "handled");
                        }
                        row.addProperty("title", n.get("title").getAsString());
                        row.addProperty("code", n.get("noticeCode").getAsString());
                        row.addProperty("creatTime", n.get("createDate").getAsString());
                        row.addProperty("readNumbers", read);
                        row.addProperty("handleNumber", handled);
                        row.addProperty("noHandleNumber", members.size() - handled);
                        row.addProperty("totalUserAmount", members.size());
                        rows.add(row);
                    }
                }
                JsonObject out = ok("");
                out.addProperty("total", rows.size());
                out.add("rows", rows);
                return out;
            }
            case "statController/queryNoticeDetail": {
                // readflag 1 read / 2 unread, handflag 2 handled / 1 not handled
                JsonObject n = find("notices", "noticeCode", q.get("code"));
                JsonArray rows = new JsonArray();
                for (JsonElement e : list("members")) {
                    JsonObject m = e.getAsJsonObject();
                    String user = m.get("party_user_id").getAsString();
                    if (q.containsKey("readflag") && flag(n, user, "read") != ("1".equals(q.get("readflag")) ? 1 : 0)
                            || q.containsKey("handflag") && flag(n, user, "handled") != ("2".equals(q.get("handflag")) ? 1 : 0)) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("name", m.get("name").getAsString());
                    row.addProperty("orgName", m.get("org").getAsString());
                    row.addProperty("partyJob", m.has("partyJob") ? m.get("partyJob").getAsString() : "");
                    row.addProperty("area", m.get("address").getAsString());
                    row.addProperty("cellphone", m.get("contactWay").getAsString());
                    if (marks(n, "read").has(user)) {
                        row.add("readDate", marks(n, "read").get(user));
                    }
                    if (marks(n, "handled").has(user)) {
                        row.add("handleDate", marks(n, "handled").get(user));
                    }
                    rows.add(row);
                }
                JsonObject out = ok("");
                out.add("rows", rows);
                return out;
            }
            case "queryCourseInfo":
                return select("courses", "category", q.get("category"));
            case "queryCompletedCourseware": {
                // a lesson counts as studied (once) when a record covers its whole length
                JsonArray out = new JsonArray();
                for (JsonElement e : select("studyRecords", "partyUserId", q.get("partyUserId"))) {
                    JsonObject r = e.getAsJsonObject();
                    JsonObject video = find("videos", "video_id", r.get("coursewareCode").getAsString());
                    if (r.get("courseCode").getAsString().equals(q.get("courseCode")) && video != null
                            && r.get("duration").getAsLong() >= video.get("duration").getAsLong()
                            && !out.contains(new JsonPrimitive(r.get("coursewareCode").getAsString()))) {
                        out.add(r.get("coursewareCode").getAsString());
                    }
                }
                return out;
            }
            case "queryUserStudyData": {
                // compulsory (courseType 2) and elective (courseType 1) coursewares the member has
                // studied in full, a credit each; self study is the time of every record
                JsonObject out = ok("");
                out.add("compulsory", courseStats(q.get("userId"), 2));
                out.add("elective", courseStats(q.get("userId"), 1));
                JsonObject self = new JsonObject();
                double seconds = 0;
                for (JsonElement e : select("studyRecords", "partyUserId", q.get("userId"))) {
                    seconds += e.getAsJsonObject().get("duration").getAsDouble();
                }
                self.addProperty("totalDuration", seconds / 3600);
                out.add("selfStudy", self);
                return out;
            }
            case "queryStatCourseData":
                return playStats("courseCode", "courses", "courseCode", "courseName");
            case "queryStatCoursewareData":
                return playStats("coursewareCode", "videos", "video_id", "video_name");
            case "collectData": {
                JsonObject r = new JsonObject();
                for (String key : new String[]{"partyUserId", "courseCode", "coursewareCode", "duration", "orgId", "terminalType", "category"}) {
                    r.addProperty(key, q.get(key));
                }
                r.addProperty("createDate", today());
                list("studyRecords").add(r);
                return ok("");
            }
            case "checkIsPartyUser": {
                JsonObject out = ok("");
                out.addProperty("isPartyUser", String.valueOf(find("members", "id_card", q.get("idCard")) != null));
                return out;
            }
            case "queryPartyMemberDetail":
            case "queryPartyMemberDetailManager": {
                JsonObject m = member(q.containsKey("targetUserId") ? q.get("targetUserId") : q.get("userId"));
                JsonObject out = m.deepCopy();
                out.addProperty("result", "ok");
                return out;
            }
            case "queryLearningProcess": {
                // the share of the compulsory and elective coursewares the member has studied in full
                JsonObject out = ok(""), study = (JsonObject) party("queryUserStudyData", q);
                JsonObject compulsory = study.getAsJsonObject("compulsory"), elective = study.getAsJsonObject("elective");
                int total = compulsory.get("totalCourse").getAsInt() + elective.get("totalCourse").getAsInt();
                int finished = compulsory.get("finishedCourse").getAsInt() + elective.get("finishedCourse").getAsInt();
                out.addProperty("learningProcess", total == 0 ? 0f : (float) finished / total);
                return out;
            }
            case "queryManagedOrg":
            case "queryManagedChildOrg": {
                String parent = q.containsKey("orgId") ? q.get("orgId") : "0";
                String name = q.get("orgName");
                JsonArray orgs = new JsonArray();
                int users = 0;
                for (JsonElement e : select("orgs", "parentId", parent)) {
                    JsonObject o = e.getAsJsonObject();
                    if (name == null || o.get("orgName").getAsString().contains(name)) {
                        orgs.add(o);
                        users += select("members", "org_id", o.get("orgId").getAsString()).size();
                    }
                }
                JsonObject out = ok("");
                out.addProperty("totalUser", users);
                out.add("dataList", orgs);
                return out;
            }
            case "queryPartyMember": {
                JsonObject byLetter = new JsonObject();
                for (JsonElement e : select("members", "org_id", q.get("orgId"))) {
                    JsonObject m = e.getAsJsonObject();
                    String name = q.get("name");
                    if (name != null && !m.get("name").getAsString().contains(name)) {
                        continue;
                    }
                    JsonObject c = new JsonObject();
                    c.addProperty("id", m.get("party_user_id").getAsInt());
                    c.addProperty("name", m.get("name").getAsString());
                    c.addProperty("gender", m.get("gender").getAsString());
                    c.addProperty("partyJob", m.has("partyJob") ? m.get("partyJob").getAsString() : "");
                    String letter = m.get("letter").getAsString();
                    if (!byLetter.has(letter)) {
                        byLetter.add(letter, new JsonArray());
                    }
                    byLetter.getAsJsonArray(letter).add(c);
                }
                return byLetter;
            }
            case "queryUserAmount": {
                JsonObject out = ok("");
                int members = 0, prepare = 0, activists = 0, total = 0;
                for (JsonElement e : select("members", "org_id", q.get("orgId"))) {
                    String status = e.getAsJsonObject().get("status").getAsString();
                    members += status.equals("1") ? 1 : 0;
                    prepare += status.equals("2") ? 1 : 0;
                    activists += status.equals("3") || status.equals("4") ? 1 : 0;
                    total++;
                }
                out.addProperty("partyMemberUser", members);
                out.addProperty("prepareMember", prepare);
                out.addProperty("activistUser", activists);
                out.addProperty("totalUser", total);
                return out;
            }
            case "queryStatStudyData": {
                // each member's studies as queryUserStudyData counts them; durations in hours
                JsonObject out = ok("");
                JsonArray list = new JsonArray();
                double sum = 0;
                for (JsonElement e : select("members", "org_id", q.get("orgId"))) {
                    JsonObject m = e.getAsJsonObject(), item = new JsonObject();
                    Map<String, String> user = new HashMap<>();
                    user.put("userId", m.get("party_user_id").getAsString());
                    JsonObject study = (JsonObject) party("queryUserStudyData", user);
                    item.addProperty("name", m.get("name").getAsString());
                    item.addProperty("orgName", m.get("org").getAsString());
                    item.add("selfStudy", study.get("selfStudy"));
                    item.add("compulsory", study.get("compulsory"));
                    item.add("elective", study.get("elective"));
                    list.add(item);
                    sum += study.getAsJsonObject("selfStudy").get("totalDuration").getAsDouble();
                }
                out.addProperty("totalDuration", Math.round(sum * 100) / 100.0);
                out.addProperty("averageDuration", list.size() == 0 ? 0 : Math.round(sum / list.size() * 100) / 100.0);
                out.add("partyMemberList", list);
                return out;
            }
            case "queryLearningCharts": {
                java.util.List<JsonObject> ranked = new java.util.ArrayList<>();
                for (JsonElement e : select("members", "org_id", q.get("orgId"))) {
                    ranked.add(e.getAsJsonObject());
                }
                ranked.sort((x, y) -> y.get("score").getAsInt() - x.get("score").getAsInt());
                JsonObject out = ok("");
                JsonArray list = new JsonArray();
                for (int i = 0; i < ranked.size() && i < Integer.parseInt(q.getOrDefault("pageSize", "200")); i++) {
                    JsonObject m = ranked.get(i), r = new JsonObject();
                    r.addProperty("name", m.get("name").getAsString());
                    r.addProperty("score", m.get("score").getAsInt());
                    r.addProperty("orgName", m.get("org").getAsString());
                    r.addProperty("ranking", i + 1);
                    list.add(r);
                    if (m.get("party_user_id").getAsString().equals(q.get("userId"))) {
                        out.addProperty("name", m.get("name").getAsString());
                        out.addProperty("score", m.get("score").getAsInt());
                        out.addProperty("ranking", String.valueOf(i + 1));
                    }
                }
                out.add("rankingList", list);
                return out;
            }
            case "queryFirstSecretaryUserName": {
                JsonArray out = new JsonArray();
                for (JsonElement e : list("secretaries")) {
                    JsonObject full = e.getAsJsonObject(), simple = new JsonObject();
                    simple.addProperty("name", full.get("name").getAsString());
                    simple.addProperty("job", full.get("job").getAsString());
                    simple.addProperty("accreditCompanyName", full.get("accreditCompanyName").getAsString());
                    out.add(simple);
                }
                return out;
            }
            case "queryFirstSecretaryDetail":
                return find("secretaries", "name", q.get("name"));
            case "queryOrgData": {
                // organisations whose name holds the searched text (all without one), with their place
                JsonArray out = new JsonArray();
                for (JsonElement e : list("orgs")) {
                    JsonObject o = e.getAsJsonObject(), row = new JsonObject();
                    if (q.containsKey("name") && !o.get("orgName").getAsString().contains(q.get("name"))) {
                        continue;
                    }
                    row.addProperty("orgId", o.get("orgId").getAsInt());
                    row.addProperty("name", o.get("orgName").getAsString());
                    for (String key : new String[]{"address", "contactUserName", "contactWay", "latitude", "longitude"}) {
                        if (o.has(key)) {
                            row.add(key, o.get(key));
                        }
                    }
                    out.add(row);
                }
                return out;
            }
            case "queryMyOrg":
                return find("orgs", "orgId", q.get("orgId"));
            default:
                return new JsonArray();
        }
    }

    // ---- account service ----

    private JsonElement access(String path, Map<String, String> q) {
        switch (path) {
            case "account/login": {
                JsonObject user = find("users", "user_name", q.get("account"));
                JsonObject out = new JsonObject();
                if (user == null || !user.get("pwd").getAsString().equals(q.get("pwd"))) {
                    out.addProperty("ret", 9021);
                    out.addProperty("ret_msg", "account or password error");
                    return out;
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, user);
                out.addProperty("ret", 0);
                out.addProperty("access_token", token);
                out.addProperty("user_id", user.get("user_id").getAsString());
                out.addProperty("user_name", user.get("user_name").getAsString());
                out.addProperty("device_id", 10000000L + Long.parseLong(user.get("user_id").getAsString()));
                JsonObject icon = new JsonObject();
                icon.addProperty("140x140", user.has("icon_url") ? user.get("icon_url").getAsString() : "");
                out.add("icon_url", icon);
                JsonObject extend = new JsonObject();
                if (user.has("party_user_id")) {
                    extend.add("partymemberinfo", member(user.get("party_user_id").getAsString()));
                }
                out.add("extend", extend);
                return out;
            }
            case "account/icon/add": {
                JsonObject user = session(q.get("accesstoken")), out = new JsonObject();
                if (user == null) {
                    out.addProperty("ret", 9022);
                    return out;
                }
                JsonObject icon = new JsonObject();
                icon.addProperty("iconid", nextId++);
                icon.addProperty("url", q.get("url"));
                marks(user, "icons").add(icon.get("iconid").getAsString(), icon);
                out.addProperty("ret", 0);
                out.addProperty("iconid", icon.get("iconid").getAsLong());
                return out;
            }
            case "account/user/adjust_info": {
                JsonObject user = session(q.get("accesstoken")), out = new JsonObject();
                if (user == null || q.containsKey("iconid") && !marks(user, "icons").has(q.get("iconid"))) {
                    out.addProperty("ret", user == null ? 9022 : 9100);
                    return out;
                }
                if (q.containsKey("iconid")) {
                    user.addProperty("icon_url", marks(user, "icons").getAsJsonObject(q.get("iconid")).get("url").getAsString());
                }
                out.addProperty("ret", 0);
                return out;
            }
            case "account/user/get_info": {
                JsonObject user = session(q.get("accesstoken")), out = new JsonObject();
                if (user == null) {
                    out.addProperty("ret", 9022);
                    return out;
                }
                out.addProperty("ret", 0);
                out.addProperty("user_id", user.get("user_id").getAsString());
                out.addProperty("user_name", user.get("user_name").getAsString());
                JsonObject icon = new JsonObject();
                icon.addProperty("140x140", user.has("icon_url") ? user.get("icon_url").getAsString() : "");
                out.add("icon_url", icon);
                return out;
            }
            case "account/user/adjust_pwd": {
                JsonObject user = session(q.get("accesstoken"));
                JsonObject out = new JsonObject();
                if (user == null) {
                    out.addProperty("ret", 9022);
                } else if (!user.get("pwd").getAsString().equals(q.get("oldpwd"))) {
                    out.addProperty("ret", 9041);
                } else {
                    user.addProperty("pwd", q.get("newpwd"));
                    out.addProperty("ret", 0);
                }
                return out;
            }
            case "account/user/name_is_uniqueness": {
                JsonObject out = new JsonObject();
                out.addProperty("ret", find("users", "user_name", q.get("username")) == null ? 0 : 9030);
                return out;
            }
            case "account/user/register": {
                JsonObject out = new JsonObject();
                if (find("users", "user_name", q.get("username")) != null) {
                    out.addProperty("ret", 9030);
                    return out;
                }
                JsonObject user = new JsonObject();
                user.addProperty("user_id", String.valueOf(nextId++));
                user.addProperty("user_name", q.get("username"));
                user.addProperty("pwd", q.get("pwd"));
                list("users").add(user);
                out.addProperty("ret", 0);
                return out;
            }
            default:
                return null;
        }
    }

    // ---- picture service ----

    private JsonElement upload(String path, Map<String, String> q, String body) {
        if (path.startsWith("httpdocsup/ius/icon/")) {
            // the uploaded picture is kept under its name, its bytes as far as they are text
            JsonObject icon = new JsonObject();
            icon.addProperty("name", path.substring("httpdocsup/ius/icon/".length()));
            icon.addProperty("size", body.length());
            list("pictures").add(icon);
            JsonObject out = new JsonObject();
            out.addProperty("url", url("upload") + "icons/" + icon.get("name").getAsString());
            return out;
        }
        if (path.equals("image/cut")) {
            JsonObject out = new JsonObject();
            if (session(q.get("accesstoken")) == null || !q.getOrDefault("pictureurl", "").startsWith(url("upload"))) {
                out.addProperty("ret", 9022);
                return out;
            }
            String name = q.get("pictureurl").substring(q.get("pictureurl").lastIndexOf('/') + 1);
            out.addProperty("ret", 0);
            out.addProperty("url", url("upload") + "icons/" + q.get("width") + "x" + q.get("height") + "_" + name);
            return out;
        }
        return null;
    }

    // ---- content service ----

    private JsonElement slave(String path, Map<String, String> q, String body) {
        if (path.startsWith("media/") && path.endsWith(".m3u8")) {
            // a video's demand URL: a closed playlist, one segment as long as the video
            JsonObject video = find("videos", "video_id", path.substring(6, path.length() - 5));
            return video == null ? null : new JsonPrimitive("#EXTM3U\n#EXT-X-TARGETDURATION:" + video.get("duration").getAsString()
                    + "\n#EXTINF:" + video.get("duration").getAsString() + ",\n" + video.get("video_id").getAsString() + ".ts\n#EXT-X-ENDLIST\n");
        }
        switch (path) {
            case "homed/programtype/get_list": {
                JsonObject out = new JsonObject();
                out.addProperty("ret", 0);
                JsonArray types = new JsonArray();
                JsonObject root = find("types", "id", q.get("label"));
                if (root != null) {
                    types.add(root);
                }
                out.add("type_list", types);
                return out;
            }
            case "homed/program/get_list": {
                JsonArray all = select("programs", "label", q.get("label")), page = new JsonArray();
                int idx = Integer.parseInt(q.getOrDefault("pageidx", "1")), num = Integer.parseInt(q.getOrDefault("pagenum", "20"));
                for (int i = (idx - 1) * num; i < all.size() && i < idx * num; i++) {
                    page.add(all.get(i));
                }
                JsonObject out = new JsonObject();
                out.addProperty("ret", 0);
                out.addProperty("total", all.size());
                out.add("list", page);
                return out;
            }
            case "recommend/get_top_recommend": {
                // the column's programs marked as recommended, at most num of them
                JsonArray top = new JsonArray();
                for (JsonElement e : select("programs", "label", q.get("label"))) {
                    if (e.getAsJsonObject().has("recommend") && top.size() < Integer.parseInt(q.getOrDefault("num", "1"))) {
                        top.add(e);
                    }
                }
                JsonObject group = new JsonObject(), out = new JsonObject();
                group.add("list", top);
                JsonArray groups = new JsonArray();
                if (top.size() > 0) {
                    groups.add(group);
                }
                out.addProperty("ret", 0);
                out.add("recommend_list", groups);
                return out;
            }
            case "news/get_info": {
                JsonObject news = find("news", "news_id", q.get("newsid"));
                JsonObject out = new JsonObject();
                out.addProperty("ret", news == null ? 9100 : 0);
                out.add("info", news);
                return out;
            }
            case "homed/program/enter":
            case "homed/program/exit": {
                JsonObject out = new JsonObject();
                out.addProperty("ret", 0);
                return out;
            }
            case "score/praise":
            case "score/cancel_praise": {
                // a praise of a video by the session's user, counted once; cancelling takes it back
                JsonObject user = session(q.get("accesstoken")), video = find("videos", "video_id", q.get("id"));
                JsonObject out = new JsonObject();
                if (user == null || video == null) {
                    out.addProperty("ret", user == null ? 9022 : 9100);
                    return out;
                }
                String id = user.get("user_id").getAsString();
                boolean praise = path.equals("score/praise");
                if (marks(video, "praisers").has(id) != praise) {
                    if (praise) {
                        marks(video, "praisers").addProperty(id, 1);
                    } else {
                        marks(video, "praisers").remove(id);
                    }
                    video.addProperty("praise_num", video.get("praise_num").getAsInt() + (praise ? 1 : -1));
                }
                out.addProperty("ret", 0);
                return out;
            }
            case "subject/get_info": {
                JsonObject subject = find("subjects", "subject_id", q.get("subjectid"));
                JsonObject out = subject == null ? new JsonObject() : subject.deepCopy();
                out.addProperty("ret", subject == null ? 9100 : 0);
                if (subject != null) {
                    out.addProperty("subject_num", select("subjectPrograms", "subject_id", q.get("subjectid")).size());
                }
                return out;
            }
            case "subject/program/get_list": {
                JsonObject in = new JsonParser().parse(body).getAsJsonObject();
                JsonArray all = select("subjectPrograms", "subject_id", in.get("subjectid").getAsString()), page = new JsonArray();
                int idx = in.get("pageidx").getAsInt(), num = in.get("pagenum").getAsInt();
                for (int i = (idx - 1) * num; i < all.size() && i < idx * num; i++) {
                    page.add(all.get(i));
                }
                JsonObject out = new JsonObject();
                out.addProperty("ret", 0);
                out.addProperty("total", all.size());
                out.add("list", page);
                return out;
            }
            case "media/series/get_info": {
                JsonObject out = new JsonObject();
                out.addProperty("ret", 0);
                out.addProperty("series_id", q.get("seriesid"));
                out.add("video_list", select("videos", "series_id", q.get("seriesid")));
                return out;
            }
            case "media/video/get_info": {
                JsonObject video = find("videos", "video_id", q.get("videoid"));
                JsonObject out = video == null ? new JsonObject() : video.deepCopy();
                out.addProperty("ret", video == null ? 9100 : 0);
                if (video != null) {
                    JsonObject user = session(q.get("accesstoken"));
                    out.remove("praisers");
                    out.addProperty("my_praise_record", user != null && marks(video, "praisers").has(user.get("user_id").getAsString()) ? 1 : -1);
                    JsonArray urls = new JsonArray();
                    urls.add(url("slave") + "media/" + video.get("video_id").getAsString() + ".m3u8");
                    out.add("demand_url", urls);
                    out.addProperty("play_token", UUID.randomUUID().toString().replace("-", ""));
                }
                return out;
            }
            case "score/get_history_comment": {
                JsonObject out = new JsonObject();
                out.addProperty("ret", 0);
                JsonArray comments = select("comments", "program_id", q.get("id"));
                out.addProperty("total", comments.size());
                out.add("comment_list", comments);
                return out;
            }
            case "score/comment": {
                JsonObject in = new JsonParser().parse(body).getAsJsonObject();
                JsonObject user = session(in.get("accesstoken").getAsString());
                JsonObject out = new JsonObject();
                if (user == null) {
                    out.addProperty("ret", 9022);
                    return out;
                }
                JsonObject c = new JsonObject();
                c.addProperty("comment_id", String.valueOf(nextId++));
                c.addProperty("program_id", in.get("id").getAsString());
                c.addProperty("comment", in.get("comment").getAsString());
                c.addProperty("user_name", user.get("user_name").getAsString());
                c.addProperty("time", System.currentTimeMillis() / 1000);
                JsonObject icon = new JsonObject();
                icon.addProperty("140x140", "");
                c.add("icon_url", icon);
                String quoted = in.has("commentid") && !in.get("commentid").isJsonNull() ? in.get("commentid").getAsString() : "";
                if (!quoted.isEmpty()) {
                    JsonObject parent = find("comments", "comment_id", quoted);
                    String parentQuote = parent.has("quote_comment") ? parent.get("quote_comment").getAsString() : "";
                    c.addProperty("quote_comment", parentQuote.isEmpty() ? quoted : quoted + "|" + parentQuote);
                }
                list("comments").add(c);
                out.addProperty("ret", 0);
                out.addProperty("comment_id", c.get("comment_id").getAsString());
                return out;
            }
            default:
                return null;
        }
    }

    // ---- helpers ----

    private JsonObject courseStats(String userId, int courseType) {
        int total = 0, finished = 0;
        for (JsonElement c : list("courses")) {
            if (c.getAsJsonObject().get("courseType").getAsInt() != courseType) {
                continue;
            }
            String code = c.getAsJsonObject().get("courseCode").getAsString();
            Map<String, String> q = new HashMap<>();
            q.put("partyUserId", userId);
            q.put("courseCode", code);
            total += select("subjectPrograms", "subject_id", code).size();
            finished += ((JsonArray) party("queryCompletedCourseware", q)).size();
        }
        JsonObject out = new JsonObject();
        out.addProperty("score", finished);
        out.addProperty("finishedCourse", finished);
        out.addProperty("totalCourse", total);
        out.addProperty("studyProcess", total == 0 ? 0 : (double) finished / total);
        return out;
    }

    /** The study records grouped by course or courseware: plays, total and average minutes, most played first. */
    private JsonArray playStats(String recordKey, String names, String nameKey, String nameField) {
        Map<String, double[]> plays = new java.util.LinkedHashMap<>();
        for (JsonElement e : list("studyRecords")) {
            JsonObject r = e.getAsJsonObject();
            double[] p = plays.computeIfAbsent(r.get(recordKey).getAsString(), k -> new double[2]);
            p[0]++;
            p[1] += r.get("duration").getAsDouble() / 60;
        }
        java.util.List<Map.Entry<String, double[]>> ranked = new java.util.ArrayList<>(plays.entrySet());
        ranked.sort((x, y) -> Double.compare(y.getValue()[0], x.getValue()[0]));
        JsonArray out = new JsonArray();
        for (Map.Entry<String, double[]> p : ranked) {
            JsonObject row = new JsonObject(), named = find(names, nameKey, p.getKey());
            row.addProperty("name", named == null ? p.getKey() : named.get(nameField).getAsString());
            row.addProperty("playTimes", (long) p.getValue()[0]);
            row.addProperty("totalDuration", Math.round(p.getValue()[1] * 100) / 100.0);
            row.addProperty("averageDuration", Math.round(p.getValue()[1] / p.getValue()[0] * 100) / 100.0);
            out.add(row);
        }
        return out;
    }

    private JsonObject member(String partyUserId) {
        return find("members", "party_user_id", partyUserId);
    }

    /** The party member record of an account (null if the account is no member). */
    public synchronized JsonObject memberOf(String userName) {
        JsonObject user = find("users", "user_name", userName);
        return user == null || !user.has("party_user_id") ? null : member(user.get("party_user_id").getAsString()).deepCopy();
    }

    /** The account a token signed in: here, or on the portal for the same user name. */
    private JsonObject session(String token) {
        JsonObject user = sessions.get(token);
        return user != null || portalUsers == null ? user : find("users", "user_name", portalUsers.apply(token));
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private JsonArray select(String list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject marks(JsonObject o, String name) {
        if (!o.has(name)) {
            o.add(name, new JsonObject());
        }
        return o.getAsJsonObject(name);
    }

    private static int flag(JsonObject o, String user, String name) {
        return marks(o, name).has(user) ? 1 : 0;
    }

    private static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "fail");
        o.addProperty("msg", msg);
        return o;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Text parts by name; file parts count up under "files" by their file names. */
    private static Map<String, String> multipart(String body) {
        Map<String, String> parts = new HashMap<>();
        String boundary = body.substring(0, body.indexOf("\r\n"));
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                String files = parts.getOrDefault("files", "");
                parts.put("files", files.isEmpty() ? file.group(1) : files + "," + file.group(1));
            } else if (name.find()) {
                parts.put(name.group(1), value);
            }
        }
        return parts;
    }

    /** Runs the stand-in on its own: java server.party.PartyServer [seed.json] [port] */
    public static void main(String[] args) throws IOException {
        run(new PartyServer(args.length > 0 ? args[0] : "stubs/server/party/seed.json",
                args.length > 1 ? Integer.parseInt(args[1]) : 0), "party");
    }
}
