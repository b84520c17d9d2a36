// Stand-in for the TV shopping server (dlShopping/tvshopping: columns, products, shops, cart, addresses, orders, comments) and its UnionPay hall (BusinessHallService): in memory over seed.json, on 127.0.0.1. Card payment answers unpaid unless a test calls setPaid(true).
package server.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.StandServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Point the app's shop host (MobileApplication.tbpyUrl) at {@link #baseUrl()}. Answers carry
 * respCode "00" on success. Order states: "1" to pay, "2" to receive, "3" to comment, "4" done,
 * "0" closed; updateOrder state 7 marks paid, 8 received, 4 commented.
 */
public class ShopServer extends StandServer {
    private JsonObject data;
    /** card id -> cart lines {proId, quantity} */
    private final Map<String, List<JsonObject>> carts = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private boolean paid;
    private int nextOrder = 1;

    public ShopServer(String seedPath) {
        this(seedPath, 0);
    }

    public ShopServer(String seedPath, int port) {
        super(seedPath, port);
    }

    @Override
    protected void reset(JsonObject seed) {
        data = seed;
        carts.clear();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("carts").entrySet()) {
            List<JsonObject> lines = new ArrayList<>();
            for (JsonElement line : e.getValue().getAsJsonArray())
                lines.add(line.getAsJsonObject());
            carts.put(e.getKey(), lines);
        }
        orders.clear();
        // orders placed before (a paid order on its way)
        if (data.has("orders"))
            for (JsonElement e : data.getAsJsonArray("orders"))
                orders.add(e.getAsJsonObject().deepCopy());
        paid = false;
    }

    /** Billing: card payments succeed only after a test sets this. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Orders as stored now, for tests. */
    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders);
    }

    @Override
    protected JsonElement answer(String path, Map<String, String> q, String body) {
        String card = q.get("cardId");
        switch (path.replaceFirst("^dlShopping/tvshopping/", "")) {
            case "queryIndexInfo": {
                JsonObject o = ok();
                o.add("adv", data.getAsJsonArray("adv"));
                JsonArray cols = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("columns"))
                    cols.add(brief(c.getAsJsonObject(), "id", "rank", "name", "icon_url"));
                o.add("columnInfo", cols);
                return o;
            }
            case "queryChildColumnById": {
                JsonObject col = byId(data.getAsJsonArray("columns"), q.get("columnId"));
                if (col == null)
                    return code("01");
                JsonObject o = ok();
                o.add("msg", col);
                return o;
            }
            case "queryProductByColumn": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("products"))
                    if (e.getAsJsonObject().getAsJsonArray("columns").contains(new JsonParser().parse(q.get("columnId"))))
                        list.add(item(e.getAsJsonObject()));
                JsonObject o = ok();
                o.add("products", list);
                return o;
            }
            case "getProductById": {
                JsonObject p = byId(data.getAsJsonArray("products"), q.get("proId"));
                if (p == null)
                    return code("01");
                JsonObject seller = byId(data.getAsJsonArray("sellers"), p.get("seller_id").getAsString());
                JsonObject o = ok();
                o.addProperty("score", 4.5);
                o.add("msg", p);
                o.addProperty("freight", seller.get("freight").getAsDouble());
                o.addProperty("freeShipping", seller.get("freeShipping").getAsDouble());
                return o;
            }
            case "querySellerInfo": {
                JsonObject s = byId(data.getAsJsonArray("sellers"), q.get("id"));
                if (s == null)
                    return code("01");
                JsonObject o = ok();
                o.add("msg", brief(s, "name", "mainCommodity", "address", "tel", "code", "image"));
                return o;
            }
            case "querySellerColumn": {
                JsonObject s = byId(data.getAsJsonArray("sellers"), q.get("id"));
                JsonObject o = s == null ? code("01") : ok();
                if (s != null)
                    o.add("msg", s.getAsJsonArray("columns"));
                return o;
            }
            case "searchProductByName": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("products")) {
                    JsonObject p = e.getAsJsonObject();
                    if (p.get("name").getAsString().contains(String.valueOf(q.get("key")))) {
                        JsonObject r = new JsonObject();
                        r.addProperty("productId", p.get("id").getAsString());
                        r.addProperty("productName", p.get("name").getAsString());
                        r.addProperty("price", p.get("discount_price").getAsString());
                        r.addProperty("sale_count", p.get("sale_count").getAsLong());
                        r.addProperty("image", p.get("icon_url").getAsString());
                        list.add(r);
                    }
                }
                JsonObject o = ok();
                o.add("proList", list);
                return o;
            }
            case "searchShopByName": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("sellers")) {
                    JsonObject s = e.getAsJsonObject();
                    if (!s.get("name").getAsString().contains(String.valueOf(q.get("key"))))
                        continue;
                    JsonObject r = brief(s, "id", "name", "image");
                    JsonArray goods = new JsonArray();
                    for (JsonElement pe : data.getAsJsonArray("products")) {
                        JsonObject p = pe.getAsJsonObject();
                        if (p.get("seller_id").getAsString().equals(s.get("id").getAsString())) {
                            JsonObject g = new JsonObject();
                            g.addProperty("commodityId", p.get("id").getAsInt());
                            g.addProperty("commodityName", p.get("name").getAsString());
                            g.addProperty("commodityPrice", p.get("discount_price").getAsString());
                            g.addProperty("commodityImage", p.get("icon_url").getAsString());
                            goods.add(g);
                        }
                    }
                    r.add("commodityList", goods);
                    list.add(r);
                }
                JsonObject o = ok();
                o.add("shopList", list);
                return o;
            }
            case "queryStbUserInfo": {
                JsonObject u = data.getAsJsonObject("users").getAsJsonObject(String.valueOf(card));
                if (u == null)
                    return code("01");
                JsonObject o = ok();
                o.add("msg", u);
                return o;
            }
            case "register": {
                JsonObject u = new JsonObject();
                u.addProperty("name", q.get("nickname"));
                u.addProperty("tel", q.get("phone"));
                u.addProperty("address", "");
                u.addProperty("postal_code", "");
                data.getAsJsonObject("users").add(String.valueOf(q.get("username")), u);
                return new JsonParser().parse("\"00\"");
            }
            case "showCartList":
                return cartList(card);
            case "addCartList": {
                if (product(String.valueOf(q.get("proId"))) == null)
                    return code("01");
                int add = q.get("quantity") == null ? 1 : Integer.parseInt(q.get("quantity"));
                for (JsonObject line : cart(card))
                    if (line.get("proId").getAsString().equals(q.get("proId"))) {
                        line.addProperty("quantity", line.get("quantity").getAsInt() + add);
                        return ok();
                    }
                JsonObject line = new JsonObject();
                line.addProperty("proId", q.get("proId"));
                line.addProperty("quantity", add);
                cart(card).add(line);
                return ok();
            }
            case "updateCartProNum":
                for (JsonObject line : cart(card))
                    if (line.get("proId").getAsString().equals(q.get("proId")))
                        line.addProperty("quantity", Integer.parseInt(q.get("quantity")));
                return ok();
            case "delCartList": {
                List<String> ids = Arrays.asList(String.valueOf(q.get("proId")).split(","));
                List<JsonObject> keep = new ArrayList<>();
                for (JsonObject line : cart(card))
                    if (!ids.contains(line.get("proId").getAsString()))
                        keep.add(line);
                carts.put(card, keep);
                return ok();
            }
            case "delCartListByShop": {
                List<JsonObject> keep = new ArrayList<>();
                for (JsonObject line : cart(card))
                    if (!product(line.get("proId").getAsString()).get("seller_id").getAsString().equals(q.get("shopId")))
                        keep.add(line);
                carts.put(card, keep);
                return ok();
            }
            case "emptyCart":
                carts.remove(card);
                return ok();
            case "getTotalMoney": {
                String[] ids = String.valueOf(q.get("proId")).split(","), nums = String.valueOf(q.get("num")).split(",");
                double total = 0;
                for (int i = 0; i < ids.length && i < nums.length; i++)
                    total += product(ids[i]).get("discount_price").getAsDouble() * Integer.parseInt(nums[i]);
                JsonObject o = ok();
                o.addProperty("totalMoney", total);
                return o;
            }
            case "queryConsignee": {
                JsonObject o = ok();
                o.add("consigneeList", consignees(card));
                return o;
            }
            case "addConsignee": {
                JsonArray list = consignees(card);
                if (list.size() >= 4)
                    return code("01");
                JsonObject c = new JsonObject();
                c.addProperty("consigneeId", data.get("next_consignee_id").getAsInt());
                data.addProperty("next_consignee_id", data.get("next_consignee_id").getAsInt() + 1);
                c.addProperty("name", q.get("name"));
                c.addProperty("phone", q.get("phone"));
                c.addProperty("address", q.get("address"));
                list.add(c);
                return ok();
            }
            case "saveOrderInfo":
                return saveOrder(q);
            case "showOrderList": {
                JsonArray list = new JsonArray();
                for (JsonObject order : orders)
                    if (order.get("cardId").getAsString().equals(card)
                            && ("0".equals(q.get("type")) || order.get("state").getAsString().equals(q.get("type"))))
                        list.add(order);
                JsonObject o = ok();
                o.add("orderList", list);
                return o;
            }
            case "queryOrderInfo": {
                JsonObject order = order(q.get("orderNo"));
                if (order == null)
                    return code("01");
                JsonObject o = ok();
                o.add("shopInfo", order.get("shopInfo"));
                o.add("commodityList", order.get("commodityList"));
                o.add("orderInfo", order);
                return o;
            }
            case "updateOrder": {
                JsonObject order = order(q.get("orderNo"));
                if (order == null)
                    return code("01");
                String state = String.valueOf(q.get("state"));
                order.addProperty("state", state.equals("7") ? "2" : state.equals("8") ? "3" : state.equals("4") ? "4" : state);
                return ok();
            }
            case "delOrderByOrderNo":
                orders.remove(order(q.get("orderNo")));
                return ok();
            case "saveComment": {
                JsonArray comments = data.getAsJsonArray("comments");
                JsonObject c = new JsonObject();
                c.addProperty("cardId", card);
                c.addProperty("scores", q.get("scores"));
                c.addProperty("commodityIds", q.get("commodityIds"));
                comments.add(c);
                return ok();
            }
            default:
                break;
        }
        switch (path) {
            case "BusinessHallService/prdOrderUPay": {
                JsonObject o = new JsonObject();
                o.addProperty("code", "0");
                o.addProperty("msg", "验证码已发送");
                o.addProperty("strOrderId", "U" + System.nanoTime());
                o.addProperty("strTxnTime", String.valueOf(System.currentTimeMillis() / 1000));
                return o;
            }
            case "BusinessHallService/prdOrderUPayMixRequest": {
                JsonObject o = new JsonObject();
                if (!paid) {
                    o.addProperty("code", "1");
                    o.addProperty("msg", "支付未完成");
                    return o;
                }
                o.addProperty("code", "0");
                o.addProperty("msg", "支付成功");
                o.addProperty("strOrigQryId", "Q" + q.get("strOrderId"));
                return o;
            }
            default:
                return null;
        }
    }

    private JsonObject saveOrder(Map<String, String> q) {
        String[] ids = String.valueOf(q.get("proId")).split(","), nums = String.valueOf(q.get("num")).split(",");
        JsonObject seller = byId(data.getAsJsonArray("sellers"), q.get("shopId"));
        if (seller == null || ids.length != nums.length)
            return code("01");
        JsonArray goods = new JsonArray();
        String names = "";
        for (int i = 0; i < ids.length; i++) {
            JsonObject p = product(ids[i]);
            if (p == null)
                return code("01");
            JsonObject g = new JsonObject();
            g.addProperty("commodityId", p.get("id").getAsInt());
            g.addProperty("commodityName", p.get("name").getAsString());
            g.addProperty("price", p.get("discount_price").getAsString());
            g.addProperty("commodityNum", Integer.parseInt(nums[i]));
            g.addProperty("image", p.get("icon_url").getAsString());
            goods.add(g);
            names += (i == 0 ? "" : ",") + p.get("name").getAsString();
        }
        JsonObject shop = new JsonObject();
        shop.addProperty("shopId", seller.get("id").getAsInt());
        shop.addProperty("shopName", seller.get("name").getAsString());
        shop.addProperty("shopTel", seller.get("tel").getAsString());
        JsonObject order = new JsonObject();
        String no = "TB" + (10000 + nextOrder++);
        order.addProperty("id", no);
        order.addProperty("orderNo", no);
        order.addProperty("cardId", q.get("cardId"));
        order.addProperty("name", q.get("name"));
        order.addProperty("address", q.get("address"));
        order.addProperty("phone", q.get("phone"));
        order.addProperty("image", goods.get(0).getAsJsonObject().get("image").getAsString());
        order.addProperty("businessDate", "");
        order.addProperty("commodityName", names);
        order.addProperty("commodityNum", String.valueOf(goods.size()));
        order.addProperty("totalMoney", q.get("totalMoney"));
        order.addProperty("payType", q.get("payType"));
        order.addProperty("state", "1");
        order.addProperty("shopName", seller.get("name").getAsString());
        order.addProperty("shopTel", seller.get("tel").getAsString());
        order.add("shopInfo", shop);
        order.add("commodityList", goods);
        orders.add(order);
        JsonObject o = ok();
        o.addProperty("orderNum", no);
        return o;
    }

    private JsonObject cartList(String card) {
        Map<String, JsonObject> shops = new HashMap<>();
        JsonArray list = new JsonArray();
        for (JsonObject line : cart(card)) {
            JsonObject p = product(line.get("proId").getAsString());
            String sid = p.get("seller_id").getAsString();
            if (!shops.containsKey(sid)) {
                JsonObject s = byId(data.getAsJsonArray("sellers"), sid);
                JsonObject shop = new JsonObject();
                shop.addProperty("shopId", s.get("id").getAsInt());
                shop.addProperty("shopName", s.get("name").getAsString());
                shop.addProperty("shopImage", s.get("image").getAsString());
                shop.add("commodityList", new JsonArray());
                shops.put(sid, shop);
                list.add(shop);
            }
            JsonObject c = new JsonObject();
            c.addProperty("proId", p.get("id").getAsLong());
            c.addProperty("commodityName", p.get("name").getAsString());
            c.addProperty("price", p.get("discount_price").getAsFloat());
            c.addProperty("unit", p.get("unit").getAsString());
            c.addProperty("quantity", line.get("quantity").getAsInt());
            c.addProperty("image", p.get("icon_url").getAsString());
            c.addProperty("shopid", p.get("seller_id").getAsInt());
            c.addProperty("code", p.get("code").getAsString());
            c.addProperty("stock_account", p.get("stock_account").getAsInt());
            shops.get(sid).getAsJsonArray("commodityList").add(c);
        }
        JsonObject o = ok();
        o.add("cartList", list);
        return o;
    }

    /** A card's cart lines as stored now, for tests. */
    public synchronized List<JsonObject> cartOf(String card) {
        return new ArrayList<>(cart(card));
    }

    private List<JsonObject> cart(String card) {
        if (!carts.containsKey(card))
            carts.put(card, new ArrayList<JsonObject>());
        return carts.get(card);
    }

    private JsonArray consignees(String card) {
        JsonObject all = data.getAsJsonObject("consignees");
        if (!all.has(String.valueOf(card)))
            all.add(String.valueOf(card), new JsonArray());
        return all.getAsJsonArray(String.valueOf(card));
    }

    private JsonObject order(String no) {
        for (JsonObject o : orders)
            if (o.get("orderNo").getAsString().equals(no))
                return o;
        return null;
    }

    private JsonObject product(String id) {
        return byId(data.getAsJsonArray("products"), id);
    }

    private static JsonObject item(JsonObject p) {
        return brief(p, "id", "rank", "name", "icon_url", "discount_price", "original", "sale_count", "unit", "description");
    }

    /** Finds an entry by "id" in a list or, for columns, among their "childs". */
    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id))
                return o;
            if (o.has("childs")) {
                JsonObject found = byId(o.getAsJsonArray("childs"), id);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static JsonObject brief(JsonObject o, String... keys) {
        JsonObject b = new JsonObject();
        for (String k : keys)
            if (o.has(k))
                b.add(k, o.get(k));
        return b;
    }

    private static JsonObject ok() {
        return code("00");
    }

    private static JsonObject code(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("respCode", code);
        return o;
    }

    /** Runs the stand-in on its own: java server.shop.ShopServer [seed.json] [port] */
    public static void main(String[] args) throws IOException {
        run(new ShopServer(args.length > 0 ? args[0] : "stubs/server/shop/seed.json",
                args.length > 1 ? Integer.parseInt(args[1]) : 0), "shop");
    }
}
