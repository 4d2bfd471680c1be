/*
 * Stands in for the merchant shop web API, which cannot be had here: the in-memory store of the
 * local server (ShopApiServer), seeded from shop-api-seed.json. Callers hold the server's lock.
 */
package com.torbetra.stub.shopapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Builds the whole store once from the seed text, after putting the base URL in place of each
 * "{base}", and then only looks values up or hands out new ids. Users, orgs and posters are copied
 * as given, and each user's auth_token is indexed in tokens. Orders, trades, messages and notices
 * are generated with times stepped back from the seed's "now", so seeding gives the same data for
 * the same seed apart from that URL. Messages are built from the orders already made, so
 * seedMessages must run after seedOrders. Item, status-detail and logistics ids come from one
 * counter starting above 10000, and newestFirst sorts by the formatted time text, then by id.
 */
final class ShopData {
    static final long HOUR = 3600000L;
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    final JsonObject seed;
    final String appKey;
    final int pageSize;
    final List<JsonObject> users = new ArrayList<>();
    final List<JsonObject> orgs = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> trades = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> notices = new ArrayList<>();
    final List<JsonObject> posters = new ArrayList<>();
    /** Issued tokens (seeded ones included) to the user they stand for. */
    final Map<String, JsonObject> tokens = new HashMap<>();
    /** "purpose:mobile" to the SMS code last sent for it. */
    final Map<String, String> captchas = new HashMap<>();
    private int lastId = 10000;

    ShopData(String seedText, String baseUrl) {
        seed = new JsonParser().parse(seedText.replace("{base}", baseUrl)).getAsJsonObject();
        appKey = seed.get("app_key").getAsString();
        pageSize = seed.get("page_size").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = copy(e);
            users.add(u);
            tokens.put(u.get("auth_token").getAsString(), u);
        }
        for (JsonElement e : seed.getAsJsonArray("orgs")) orgs.add(copy(e));
        for (JsonElement e : seed.getAsJsonArray("posters")) posters.add(copy(e));
        long now = parseTime(seed.get("now").getAsString());
        seedOrders(seed.getAsJsonObject("orders"), now);
        seedTrades(seed.getAsJsonObject("trades"), now);
        seedMessages(seed.getAsJsonObject("messages"), now);
        JsonObject n = seed.getAsJsonObject("notices");
        JsonArray rows = n.getAsJsonArray("rows");
        for (int i = 0; i < n.get("count").getAsInt(); i++) {
            JsonObject row = fill(rows.get(i % rows.size()), n.get("count").getAsInt() - i);
            String at = time(now - i * n.get("hours_apart").getAsLong() * HOUR);
            row.addProperty("id", n.get("count").getAsInt() - i);
            row.addProperty("org_id", 0);
            row.addProperty("published_at", at);
            row.addProperty("created_at", at);
            row.addProperty("updated_at", at);
            notices.add(row);
        }
    }

    /** Orders of each kind: one per listed status, then the bulk rows, with items and history. */
    private void seedOrders(JsonObject spec, long now) {
        JsonArray contacts = spec.getAsJsonArray("contacts");
        JsonObject history = spec.getAsJsonObject("history");
        long id = spec.get("first_id").getAsLong();
        long hoursApart = spec.get("hours_apart").getAsLong();
        int seq = 0;
        for (JsonElement k : spec.getAsJsonArray("kinds")) {
            JsonObject kind = k.getAsJsonObject();
            List<String> statuses = strings(kind.getAsJsonArray("statuses"));
            JsonObject bulk = kind.getAsJsonObject("bulk");
            if (bulk != null) {
                List<String> cycle = strings(bulk.getAsJsonArray("statuses"));
                for (int i = 0; i < bulk.get("count").getAsInt(); i++) statuses.add(cycle.get(i % cycle.size()));
            }
            for (int i = 0; i < statuses.size(); i++) {
                String status = statuses.get(i);
                String orderId = String.valueOf(id++);
                long created = now - (seq++) * hoursApart * HOUR;
                JsonObject o = copy(kind.get("template"));
                JsonArray contact = contacts.get(i % contacts.size()).getAsJsonArray();
                o.addProperty("id", orderId);
                o.addProperty("org_id", spec.get("org_id").getAsInt());
                o.addProperty("merchant_name", spec.get("merchant_name").getAsString());
                o.addProperty("order_type", kind.get("order_type").getAsInt());
                o.addProperty("secret_code", String.format("%s%010d", kind.get("code_prefix").getAsString(), i + 1));
                o.addProperty("status", status);
                o.addProperty("contact_name", contact.get(0).getAsString());
                o.addProperty("contact_phone", contact.get(1).getAsString());
                o.addProperty("created_at", time(created));
                o.addProperty("updated_at", time(created));
                o.addProperty("travel_date", day(created + (i % 4 + 1) * 24 * HOUR));
                if (kind.has("nights")) {
                    o.addProperty("leave_date", day(created + (i % 4 + 1 + kind.get("nights").getAsInt()) * 24 * HOUR));
                }
                BigDecimal total = BigDecimal.ZERO;
                int quantity = 0;
                for (JsonElement e : o.getAsJsonArray("order_items")) {
                    JsonObject item = e.getAsJsonObject();
                    BigDecimal bill = new BigDecimal(item.get("unit_price").getAsString()).multiply(new BigDecimal(item.get("quantity").getAsInt()));
                    item.addProperty("id", nextId());
                    item.addProperty("order_id", orderId);
                    item.addProperty("bill_price", bill.toPlainString());
                    item.addProperty("created_at", time(created));
                    item.addProperty("updated_at", time(created));
                    total = total.add(bill);
                    quantity += item.get("quantity").getAsInt();
                }
                o.addProperty("total_amount", total.setScale(2).toPlainString());
                o.addProperty("total_quantity", quantity);
                JsonArray steps = history.getAsJsonArray(status);
                JsonArray details = new JsonArray();
                for (int h = 0; h < steps.size(); h++) {
                    details.add(statusDetail(orderId, steps.get(h).getAsString(), null, time(created + h * HOUR)));
                }
                o.add("order_status_details", details);
                String last = time(created + (steps.size() - 1) * HOUR);
                o.addProperty("updated_at", last);
                if (steps.toString().contains("用户已付款")) o.addProperty("pay_at", time(created + HOUR));
                if (status.equals("rejected")) {
                    o.addProperty("reason_type", "1");
                    o.addProperty("reason", kind.get("reject_reason").getAsString());
                    o.addProperty("reject_at", last);
                }
                if (status.startsWith("refund") || status.equals("to_send") || status.equals("to_receive")) {
                    o.addProperty("refund_amount", o.get("total_amount").getAsString());
                    o.addProperty("apply_at", last);
                    if (status.equals("refunded")) o.addProperty("refund_at", last);
                } else {
                    o.remove("refund_reason");
                }
                if (status.equals("cashed")) o.addProperty("cashed_at", last);
                if (o.has("logistics_info")) {
                    JsonObject li = o.getAsJsonObject("logistics_info");
                    li.addProperty("id", nextId());
                    li.addProperty("order_id", orderId);
                    if (steps.toString().contains("商家已发货")) {
                        for (Entry<String, JsonElement> e : fill(spec.get("shipped"), Integer.parseInt(orderId)).entrySet()) li.add(e.getKey(), e.getValue());
                        o.addProperty("deliver_at", time(created + 2 * HOUR));
                    }
                }
                orders.add(o);
            }
        }
    }

    private void seedTrades(JsonObject spec, long now) {
        JsonArray rows = spec.getAsJsonArray("rows");
        for (int i = 0; i < spec.get("count").getAsInt(); i++) {
            JsonObject t = fill(rows.get(i % rows.size()), i + 1);
            t.addProperty("id", spec.get("count").getAsInt() - i);
            t.addProperty("user_id", spec.get("user_id").getAsInt());
            t.addProperty("trade_at", time(now - i * spec.get("hours_apart").getAsLong() * HOUR));
            trades.add(t);
        }
    }

    /** One notice per order of the org (src_type = order_type + 1), then the listed rows. */
    private void seedMessages(JsonObject spec, long now) {
        int orgId = spec.get("org_id").getAsInt();
        JsonObject names = spec.getAsJsonObject("type_names");
        JsonObject notice = spec.getAsJsonObject("order_notice");
        int id = 1;
        for (JsonObject o : orders) {
            if (o.get("org_id").getAsInt() != orgId) continue;
            JsonObject m = new JsonObject();
            String at = o.get("created_at").getAsString();
            m.addProperty("id", id++);
            m.addProperty("org_id", orgId);
            m.addProperty("src_type", o.get("order_type").getAsInt() + 1);
            m.addProperty("msg_type", notice.get("msg_type").getAsString());
            m.addProperty("msg_info", notice.get("text").getAsString()
                    .replace("{type}", names.get(o.get("order_type").getAsString()).getAsString())
                    .replace("{id}", o.get("id").getAsString())
                    .replace("{contact}", o.get("contact_name").getAsString())
                    .replace("{item}", o.getAsJsonArray("order_items").get(0).getAsJsonObject().get("item_name").getAsString()));
            m.addProperty("order_id", o.get("id").getAsString());
            m.addProperty("msg_id", o.get("id").getAsString());
            m.addProperty("payment", notice.get("payment").getAsString());
            m.addProperty("msg_states", "unconfirmed".equals(o.get("status").getAsString()) ? 0 : 1);
            m.addProperty("created_at", at);
            m.addProperty("updated_at", at);
            messages.add(m);
        }
        JsonArray rows = spec.getAsJsonArray("rows");
        for (int i = 0; i < rows.size(); i++) {
            JsonObject m = copy(rows.get(i));
            String at = time(now - i * 7 * HOUR);
            if (m.has("order_code")) {
                JsonObject o = orderByCode(m.get("order_code").getAsString());
                m.addProperty("order_id", o.get("id").getAsString());
                m.addProperty("msg_id", o.get("id").getAsString());
                m.addProperty("msg_info", m.get("msg_info").getAsString().replace("{id}", o.get("id").getAsString())
                        .replace("{amount}", o.get("total_amount").getAsString()));
                m.remove("order_code");
            }
            m.addProperty("id", id++);
            m.addProperty("org_id", orgId);
            m.addProperty("created_at", at);
            m.addProperty("updated_at", at);
            messages.add(m);
        }
    }

    int nextId() {
        return ++lastId;
    }

    JsonObject userByMobile(String mobile) {
        for (JsonObject u : users) if (u.get("mobile").getAsString().equals(mobile)) return u;
        return null;
    }

    JsonObject orgOf(JsonObject user) {
        if (user == null || !user.has("org_id")) return null;
        for (JsonObject o : orgs) if (o.get("id").getAsInt() == user.get("org_id").getAsInt()) return o;
        return null;
    }

    JsonObject orderByCode(String code) {
        for (JsonObject o : orders) if (o.get("secret_code").getAsString().equals(code)) return o;
        return null;
    }

    /** The org's orders, newest first. */
    List<JsonObject> ordersOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject org = orgOf(user);
        if (org != null) {
            for (JsonObject o : orders) if (o.get("org_id").getAsInt() == org.get("id").getAsInt()) list.add(o);
        }
        return newestFirst(list, "created_at");
    }

    String statusName(String status) {
        JsonElement name = seed.getAsJsonObject("status_names").get(status);
        return name == null ? status : name.getAsString();
    }

    String note(String key) {
        return seed.getAsJsonObject("orders").getAsJsonObject("action_notes").get(key).getAsString();
    }

    JsonObject statusDetail(String orderId, String operator, String note, String at) {
        JsonObject d = new JsonObject();
        d.addProperty("id", nextId());
        d.addProperty("order_id", orderId);
        d.addProperty("order_operator", operator);
        if (note != null) d.addProperty("note", note);
        d.addProperty("created_at", at);
        d.addProperty("updated_at", at);
        return d;
    }

    static List<JsonObject> newestFirst(List<JsonObject> list, final String key) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = b.get(key).getAsString().compareTo(a.get(key).getAsString());
                return c != 0 ? c : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
            }
        });
        return list;
    }

    static String time(long millis) {
        synchronized (TIME) {
            return TIME.format(new Date(millis));
        }
    }

    static String day(long millis) {
        synchronized (TIME) {
            return DAY.format(new Date(millis));
        }
    }

    static long parseTime(String s) {
        try {
            synchronized (TIME) {
                return TIME.parse(s).getTime();
            }
        } catch (ParseException e) {
            throw new IllegalArgumentException(s, e);
        }
    }

    static JsonObject copy(JsonElement e) {
        return new JsonParser().parse(e.toString()).getAsJsonObject();
    }

    /** A copy of a row template with "{n}" in its texts replaced by the row number. */
    static JsonObject fill(JsonElement template, int n) {
        return new JsonParser().parse(template.toString().replace("{n}", String.valueOf(n))).getAsJsonObject();
    }

    static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsString());
        return list;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }
}
