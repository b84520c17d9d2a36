// Stand-in for the cinema ticket server (PYCinema: films, sessions, seats, locks, orders, members): in memory over seed.json, on 127.0.0.1. Payment and recharge answer unpaid unless a test calls setPaid(true).
package server.cinema;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import server.StandServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Point the app's cinema host (MobileApplication.pyticketUrl) at {@link #baseUrl()}. The ticket
 * calls (ws/cinema) answer resultCode "0"; the member calls (nmember) answer "000", and "400" for
 * an unknown token.
 */
public class CinemaServer extends StandServer {
    private JsonObject data;
    /** member token -> card id */
    private final Map<String, String> tokens = new HashMap<>();
    /** featureAppNo -> seat numbers locked or sold */
    private final Map<String, Set<String>> taken = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private boolean paid;
    private int nextOrder = 1;

    public CinemaServer(String seedPath) {
        this(seedPath, 0);
    }

    public CinemaServer(String seedPath, int port) {
        super(seedPath, port);
    }

    @Override
    protected void reset(JsonObject seed) {
        data = seed;
        tokens.clear();
        taken.clear();
        orders.clear();
        paid = false;
    }

    /** Billing: payments and recharges succeed only after a test sets this. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Orders as stored now, for tests. */
    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders);
    }

    @Override
    protected JsonElement answer(String path, Map<String, String> q, String body) {
        path = path.replaceFirst("^PYCinema/", "");
        String[] p = path.split("/");
        if (path.equals("ws/cinema")) {
            JsonObject o = code("0");
            o.add("filmList", data.getAsJsonArray("films"));
            return o;
        }
        if (p.length >= 4 && p[0].equals("ws") && p[2].equals("plans")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("plans")) {
                JsonObject plan = e.getAsJsonObject();
                if (str(plan, "filmNo").equals(p[3]) && (p.length < 5 || str(plan, "featureDate").equals(p[4])))
                    list.add(plan);
            }
            JsonObject o = code("0");
            o.add("cinemaPlans", list);
            return o;
        }
        switch (path) {
            case "ws/cinema/planseat":
                return seats(q.get("featureAppNo"));
            case "ws/cinema/lock":
                return lock(q);
            case "ws/cinema/unlock": {
                JsonObject order = order(q.get("serialNum"));
                if (order == null || order.get("status").getAsInt() != 0)
                    return code("101");
                release(order);
                order.addProperty("status", 5);
                return code("0");
            }
            case "ws/cinema/orders": {
                List<String> accounts = Arrays.asList(String.valueOf(q.get("account")).split(","));
                JsonArray list = new JsonArray();
                for (JsonObject o : orders)
                    if (accounts.contains(str(o, "account")))
                        list.add(o);
                JsonObject o = code("0");
                o.add("cinemaOrders", list);
                return o;
            }
            case "ws/cinema/sms":
                // the bank's SMS serial, plain text; the app sends it back with the code
                return new JsonPrimitive("SMS" + (nextOrder++));
            case "ws/cinema/pay":
                return pay(q);
            case "nmember/login": {
                JsonObject m = member(q.get("cardId"));
                if (m == null || !str(m, "password").equals(q.get("password")))
                    return code("101");
                String token = UUID.randomUUID().toString();
                tokens.put(token, str(m, "cardId"));
                JsonObject o = code("000");
                o.addProperty("info", token);
                return o;
            }
            default:
                break;
        }
        // member calls below need a valid token
        JsonObject me = tokens.containsKey(q.get("token")) ? member(tokens.get(q.get("token"))) : null;
        if (me == null)
            return code("400");
        switch (path) {
            case "nmember/info":
            case "nmember/user": {
                JsonObject info = me.deepCopy();
                info.remove("password");
                info.remove("recharges");
                JsonObject o = code("000");
                o.add("info", info);
                return o;
            }
            case "nmember/logout":
                tokens.remove(q.get("token"));
                return code("000");
            case "nmember/modifypass": {
                String pass = String.valueOf(q.get("newPassWord"));
                if (!str(me, "password").equals(q.get("passWord")) || !pass.matches("\\d{6}"))
                    return code("101");
                me.addProperty("password", pass);
                tokens.remove(q.get("token"));
                String token = UUID.randomUUID().toString();
                tokens.put(token, str(me, "cardId"));
                JsonObject info = new JsonObject();
                info.addProperty("token", token);
                JsonObject o = code("000");
                o.add("info", info);
                return o;
            }
            case "nmember/recharge": {
                if (!paid)
                    return unpaid();
                double total = Double.parseDouble(q.get("total"));
                me.addProperty("balance", String.valueOf(Double.parseDouble(str(me, "balance")) + total));
                JsonObject r = new JsonObject();
                r.addProperty("serialId", "R" + (nextOrder++));
                r.addProperty("phone", q.get("mobile"));
                r.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                r.addProperty("money", q.get("total"));
                me.getAsJsonArray("recharges").add(r);
                JsonObject o = code("000");
                o.addProperty("result", "充值成功");
                return o;
            }
            case "nmember/orders/unionpay": {
                JsonObject o = code("000");
                o.add("items", me.getAsJsonArray("recharges"));
                return o;
            }
            default:
                return null;
        }
    }

    private JsonObject seats(String featureAppNo) {
        JsonObject plan = plan(featureAppNo);
        if (plan == null)
            return code("101");
        JsonObject hall = data.getAsJsonObject("halls").getAsJsonObject(str(plan, "hallNo"));
        Set<String> gone = taken.containsKey(featureAppNo) ? taken.get(featureAppNo) : new HashSet<String>();
        JsonArray list = new JsonArray();
        int rows = hall.get("rows").getAsInt(), cols = hall.get("cols").getAsInt();
        for (int r = 1; r <= rows; r++) {
            for (int c = 1; c <= cols; c++) {
                JsonObject s = new JsonObject();
                String no = str(plan, "hallNo") + "-" + r + "-" + c;
                s.addProperty("seatNo", no);
                s.addProperty("seatRow", r);
                s.addProperty("seatCol", c);
                s.addProperty("rowName", String.valueOf(r));
                s.addProperty("colName", String.valueOf(c));
                s.addProperty("graphRow", r);
                s.addProperty("graphCol", c);
                s.addProperty("seatState", gone.contains(no) ? "1" : "0");
                list.add(s);
            }
        }
        JsonObject o = code("0");
        o.add("seatList", list);
        return o;
    }

    private JsonObject lock(Map<String, String> q) {
        String appNo = q.get("featureAppNo"), seatNum = q.get("seatNum"), account = q.get("account");
        JsonObject plan = plan(appNo);
        String sign = sign(appNo, seatNum, account, sign(q.get("time")));
        if (plan == null || seatNum == null || !sign.equals(q.get("verifyInfo")))
            return code("101");
        Set<String> gone = taken.containsKey(appNo) ? taken.get(appNo) : new HashSet<String>();
        List<String> wanted = Arrays.asList(seatNum.split(","));
        for (String s : wanted)
            if (gone.contains(s))
                return code("102");
        gone.addAll(wanted);
        taken.put(appNo, gone);
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "CO" + (1000 + nextOrder));
        order.addProperty("serialNum", "SN" + (1000 + nextOrder++));
        order.addProperty("account", account);
        order.addProperty("featureAppNo", appNo);
        order.addProperty("filmName", str(plan, "filmName"));
        order.addProperty("hallName", str(plan, "hallName"));
        order.addProperty("showTime", str(plan, "featureDate") + " " + str(plan, "featureTime"));
        order.addProperty("unitPrice", str(plan, "appPric"));
        order.addProperty("price", str(plan, "appPric"));
        order.addProperty("ticketNum", String.valueOf(wanted.size()));
        order.addProperty("ticketCount", String.valueOf(wanted.size()));
        order.addProperty("totalPrice", String.valueOf(Double.parseDouble(str(plan, "appPric")) * wanted.size()));
        order.addProperty("payType", "");
        order.addProperty("status", 0);
        order.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        order.add("plan", plan);
        for (JsonElement f : data.getAsJsonArray("films"))
            if (str(f.getAsJsonObject(), "filmId").equals(str(plan, "filmNo")))
                order.add("filmInfo", f);
        JsonArray seats = new JsonArray();
        for (String s : wanted) {
            String[] rc = s.split("-");
            JsonObject seat = new JsonObject();
            seat.addProperty("seatRow", rc[rc.length - 2]);
            seat.addProperty("seatCol", rc[rc.length - 1]);
            seats.add(seat);
        }
        order.add("seats", seats);
        order.addProperty("seatNum", seatNum);
        orders.add(order);
        JsonObject ref = new JsonObject();
        ref.addProperty("orderNo", str(order, "orderNo"));
        ref.addProperty("serialNum", str(order, "serialNum"));
        JsonObject o = code("0");
        o.add("order", ref);
        return o;
    }

    private JsonObject pay(Map<String, String> q) {
        JsonObject order = order(q.get("serialNum"));
        if (order == null || order.get("status").getAsInt() != 0)
            return code("101");
        boolean member = "0".equals(q.get("way"));
        if (!member && !sign(q.get("serialNum"), q.get("account"), q.get("validcode"), "1", q.get("mobile"), sign(q.get("time"))).equals(q.get("verifyInfo")))
            return code("101");
        if (member && !tokens.containsKey(q.get("account")))
            return code("400");
        if (!paid)
            return unpaid();
        if (member) {
            JsonObject me = member(tokens.get(q.get("account")));
            double left = Double.parseDouble(str(me, "balance")) - Double.parseDouble(str(order, "totalPrice"));
            if (left < 0)
                return unpaid();
            me.addProperty("balance", String.valueOf(left));
        }
        order.addProperty("status", 3);
        order.addProperty("payType", member ? "会员支付" : "银联支付");
        JsonObject o = code("0");
        o.addProperty("result", "支付成功");
        return o;
    }

    private void release(JsonObject order) {
        Set<String> gone = taken.get(str(order, "featureAppNo"));
        if (gone != null)
            gone.removeAll(Arrays.asList(str(order, "seatNum").split(",")));
    }

    private JsonObject plan(String featureAppNo) {
        for (JsonElement e : data.getAsJsonArray("plans"))
            if (str(e.getAsJsonObject(), "featureAppNo").equals(featureAppNo))
                return e.getAsJsonObject();
        return null;
    }

    private JsonObject order(String serialNum) {
        for (JsonObject o : orders)
            if (str(o, "serialNum").equals(serialNum))
                return o;
        return null;
    }

    private JsonObject member(String cardId) {
        for (JsonElement e : data.getAsJsonArray("members"))
            if (str(e.getAsJsonObject(), "cardId").equals(cardId))
                return e.getAsJsonObject();
        return null;
    }

    private static JsonObject unpaid() {
        JsonObject o = code("500");
        o.addProperty("result", "支付未完成");
        o.addProperty("msg", "支付未完成");
        o.addProperty("info", "支付未完成");
        return o;
    }

    private static JsonObject code(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        return o;
    }

    /** The app's signature: md5 hex of the joined values, characters 8 to 24. */
    static String sign(String... values) {
        try {
            StringBuilder in = new StringBuilder();
            for (String v : values)
                in.append(v);
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(in.toString().getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.substring(8, 24);
        } catch (Exception e) {
            return "";
        }
    }

    /** Runs the stand-in on its own: java server.cinema.CinemaServer [seed.json] [port] */
    public static void main(String[] args) throws IOException {
        run(new CinemaServer(args.length > 0 ? args[0] : "stubs/server/cinema/seed.json",
                args.length > 1 ? Integer.parseInt(args[1]) : 0), "cinema");
    }
}
