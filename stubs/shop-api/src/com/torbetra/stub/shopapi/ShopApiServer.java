/*
 * Stands in for the merchant shop web API, which cannot be had here: a small HTTP server on
 * 127.0.0.1 (com.sun.net.httpserver and Gson) serving the endpoints the app requests, with the
 * JSON keys of the app's models. Its data lives in memory (ShopData), seeded from
 * shop-api-seed.json; changes last until reset(), sign-ins of seeded users outlive it.
 */
package com.torbetra.stub.shopapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ShopApiServer {
    private static final String SEED = "shop-api-seed.json";
    /** Route flags: OPEN needs no Authorization token, UNSIGNED carries no timestamp/nonce/sign. */
    private static final int OPEN = 1, UNSIGNED = 2;

    private final HttpServer server;
    private final String seedText;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private ShopData data;
    /** Every token issued since the start, to its user's mobile. */
    private final Map<String, String> sessions = new HashMap<>();
    /** While set, every request is dropped unanswered, as when the network is gone. */
    private volatile boolean offline;

    public static ShopApiServer start(int port) {
        try {
            return new ShopApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        ShopApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.baseUrl());
    }

    private ShopApiServer(int port) throws IOException {
        seedText = readSeed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        addRoutes();
        data = new ShopData(seedText, baseUrl());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Drops every change and loads the seed again; tokens issued to seeded users stay valid. */
    public synchronized void reset() {
        offline = false;
        data = new ShopData(seedText, baseUrl());
        sessions.forEach((token, mobile) -> {
            JsonObject user = data.userByMobile(mobile);
            if (user != null) {
                data.tokens.put(token, user);
            }
        });
    }

    /** Until the next reset(), every call that needs a token is refused with 401. */
    public synchronized void endSessions() {
        data.tokens.clear();
    }

    /** Until the next reset(), or offline(false), every connection is closed with no answer. */
    public void offline(boolean offline) {
        this.offline = offline;
    }

    public void stop() {
        server.stop(0);
    }

    private static String readSeed() throws IOException {
        try (InputStream in = ShopApiServer.class.getResourceAsStream("/" + SEED)) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        }
        return new String(Files.readAllBytes(Paths.get("stubs", "shop-api", "data", SEED)), StandardCharsets.UTF_8);
    }

    private void addRoutes() {
        route("POST", "users/sign_in\\.json", OPEN, this::signIn);
        route("POST", "captcha/regist", OPEN | UNSIGNED, c -> sendCode(c, "regist", false));
        route("POST", "captcha/forget_password", OPEN | UNSIGNED, c -> sendCode(c, "forget", true));
        route("POST", "captcha/reset_password\\.json", OPEN, c -> sendCode(c, "reset", true));
        route("POST", "users\\.json", OPEN, this::register);
        route("PATCH", "retrieve_password\\.json", OPEN, this::retrievePassword);
        route("PATCH", "update_password\\.json", 0, this::updatePassword);
        route("POST", "orgs\\.json", 0, this::createOrg);
        route("POST", "ms/details/update_basic\\.json", 0, this::updateBasic);
        route("GET", "app_posters\\.json", 0, c -> ShopData.array(data.posters));
        route("GET", "account_vouchers/new\\.json", 0, this::financeDetail);
        route("POST", "account_vouchers\\.json", 0, this::withdraw);
        route("POST", "account_cards\\.json", 0, this::addCard);
        route("GET", "trades\\.json", 0, this::trades);
        route("GET", "orders\\.json", 0, this::orders);
        route("POST", "orders/cash_search\\.json", 0, this::cashSearch);
        route("GET", "orders/([^/]+)\\.json", 0, c -> order(c.user, c.path.group(1)));
        route("POST", "orders/([^/]+)/(confirm|reject|deliver|receive|agree_refund|agree_refund2|reject_refund)\\.json", 0,
                this::orderAction);
        route("GET", "messages\\.json", 0, this::messageGroups);
        route("GET", "messages/list\\.json", 0, this::messageList);
        route("GET", "ms/notices\\.json", 0, c -> ShopData.array(page(ShopData.newestFirst(new ArrayList<>(data.notices), "published_at"), c.query)));
        route("GET", "update_app\\.json", 0, c -> data.seed.get("version"));
        route("GET", "self/profile", UNSIGNED, c -> profile(c.user));
        route("GET", "users/(\\d+)/profile", UNSIGNED, this::userProfile);
    }

    // ---------------------------------------------------------------- plumbing

    private interface Action {
        JsonElement run(Call c);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final int flags;
        final Action action;

        Route(String method, String path, int flags, Action action) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.flags = flags;
            this.action = action;
        }
    }

    private static final class Call {
        Matcher path;
        Map<String, String> query;
        JsonObject body;
        JsonObject user;
    }

    /** A refusal: answered with its HTTP status and an error body. */
    private static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void route(String method, String path, int flags, Action action) {
        routes.add(new Route(method, path, flags, action));
    }

    private void handle(HttpExchange ex) throws IOException {
        if (offline) {
            System.out.println("[shop-api] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> dropped");
            ex.close();
            return;
        }
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            if (path.startsWith("static/") && method.equals("GET")) {
                String name = path.substring("static/".length());
                synchronized (this) {
                    JsonElement page = data.seed.getAsJsonObject("pages").get(name);
                    if (page != null) {
                        type = "text/html; charset=utf-8";
                        out = page.getAsString().getBytes(StandardCharsets.UTF_8);
                    } else if (name.endsWith(".png")) {
                        type = "image/png";
                        out = png(name);
                    } else {
                        throw new ApiError(404, "文件不存在");
                    }
                }
            } else {
                JsonElement reply;
                synchronized (this) {
                    reply = dispatch(ex, method, path);
                }
                out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            out = gson.toJson(error(e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = gson.toJson(error("服务器错误：" + e)).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[shop-api] " + method + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement dispatch(HttpExchange ex, String method, String path) throws IOException {
        Route route = null;
        Matcher matcher = null;
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.path.matcher(path);
            if (m.matches()) {
                pathKnown = true;
                if (r.method.equals(method)) {
                    route = r;
                    matcher = m;
                    break;
                }
            }
        }
        if (route == null) {
            throw new ApiError(pathKnown ? 405 : 404, pathKnown ? "请求方法不支持" : "接口不存在");
        }
        Call c = new Call();
        c.path = matcher;
        c.query = parseQuery(ex.getRequestURI().getRawQuery());
        c.body = method.equals("GET") ? new JsonObject() : parseBody(ex.getRequestBody());
        if ((route.flags & OPEN) == 0) {
            c.user = data.tokens.get(ex.getRequestHeaders().getFirst("Authorization"));
            if (c.user == null) {
                throw new ApiError(401, "请先登录");
            }
        }
        if ((route.flags & UNSIGNED) == 0) {
            if (method.equals("GET")) {
                checkSign(c.query.get("timestamp"), c.query.get("nonce"), c.query.get("sign"));
            } else {
                checkSign(str(c.body, "timestamp"), str(c.body, "nonce"), str(c.body, "sign"));
            }
        }
        return route.action.run(c);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static JsonObject parseBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = new JsonParser().parse(text);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (JsonParseException ignored) {
            // answered below
        }
        throw new ApiError(400, "请求内容不是有效的JSON对象");
    }

    /** sign must be the lowercase hex SHA-1 of timestamp + nonce + app key (UTF-8). */
    private void checkSign(String timestamp, String nonce, String sign) {
        if (isEmpty(timestamp) || isEmpty(nonce) || isEmpty(sign)) {
            throw new ApiError(403, "缺少签名参数");
        }
        if (!sha1(timestamp + nonce + data.appKey).equals(sign)) {
            throw new ApiError(403, "签名错误");
        }
    }

    private static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", "success");
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errormsg", message);
        o.addProperty("message", message);
        o.addProperty("success", false);
        return o;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** A text or number value of the object, or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonObject()) {
            throw new ApiError(400, "缺少参数 " + key);
        }
        return e.getAsJsonObject();
    }

    private static String required(String value, String message) {
        if (isEmpty(value)) {
            throw new ApiError(422, message);
        }
        return value;
    }

    /** The rows of the requested page ("page", from 1; 20 a page). */
    private List<JsonObject> page(List<JsonObject> list, Map<String, String> query) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(query.get("page")));
        } catch (NumberFormatException e) {
            // no or bad page: the first
        }
        int from = Math.min((page - 1) * data.pageSize, list.size());
        return list.subList(from, Math.min(from + data.pageSize, list.size()));
    }

    private static boolean given(String filter) {
        return !isEmpty(filter) && !filter.equals("null");
    }

    private static String now() {
        return ShopData.time(System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- accounts

    private JsonElement signIn(Call c) {
        JsonObject u = obj(c.body, "user");
        JsonObject user = data.userByMobile(str(u, "mobile"));
        if (user == null || !user.get("password").getAsString().equals(str(u, "password"))) {
            throw new ApiError(422, "手机号或密码错误");
        }
        String token = issue(user);
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.addProperty("auth_token", token);
        JsonObject userJson = userJson(user);
        userJson.addProperty("auth_token", token);
        r.add("user", userJson);
        JsonObject org = data.orgOf(user);
        if (org != null) {
            r.add("org", org);
        }
        return r;
    }

    private String issue(JsonObject user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        data.tokens.put(token.toString(), user);
        sessions.put(token.toString(), user.get("mobile").getAsString());
        return token.toString();
    }

    private static JsonObject userJson(JsonObject user) {
        JsonObject u = new JsonObject();
        for (String key : new String[] {"id", "nickname", "mobile", "job", "department", "head_pic"}) {
            if (user.has(key)) {
                u.add(key, user.get(key));
            }
        }
        return u;
    }

    private static String mobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new ApiError(422, "手机号格式不正确");
        }
        return mobile;
    }

    private static String password(String password) {
        if (password == null || password.length() < 6) {
            throw new ApiError(422, "密码至少6位");
        }
        return password;
    }

    /** The SMS gateway's stand-in: the code goes to the server log. */
    private JsonElement sendCode(Call c, String purpose, boolean registered) {
        String mobile = mobile(str(c.body, "mobile"));
        if ((data.userByMobile(mobile) != null) != registered) {
            throw new ApiError(422, registered ? "该手机号未注册" : "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        data.captchas.put(purpose + ":" + mobile, code);
        System.out.println("[shop-api] SMS to " + mobile + " (" + purpose + "): " + code);
        return ok();
    }

    /** Checks and uses up the code last sent to the mobile for the purpose. */
    private void takeCode(String purpose, String mobile, String code) {
        String sent = data.captchas.get(purpose + ":" + mobile);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(422, "验证码错误");
        }
        data.captchas.remove(purpose + ":" + mobile);
    }

    private JsonElement register(Call c) {
        JsonObject u = obj(c.body, "user");
        String mobile = mobile(str(u, "mobile"));
        if (data.userByMobile(mobile) != null) {
            throw new ApiError(422, "该手机号已注册");
        }
        String password = password(str(u, "password"));
        takeCode("regist", mobile, str(u, "captcha"));
        JsonObject user = new JsonObject();
        user.addProperty("id", data.nextId());
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        user.addProperty("nickname", isEmpty(str(u, "nickname")) ? "商户" + mobile.substring(7) : str(u, "nickname"));
        user.addProperty("job", "");
        user.addProperty("department", "");
        user.addProperty("head_pic", "");
        user.addProperty("balance", "0.00");
        user.addProperty("left_count", 3);
        user.add("account_cards", new JsonArray());
        data.users.add(user);
        JsonObject r = ok();
        r.addProperty("auth_token", issue(user));
        return r;
    }

    private JsonElement retrievePassword(Call c) {
        JsonObject u = obj(c.body, "user");
        JsonObject user = data.userByMobile(mobile(str(u, "mobile")));
        if (user == null) {
            throw new ApiError(422, "该手机号未注册");
        }
        String password = password(str(u, "password"));
        takeCode("forget", user.get("mobile").getAsString(), str(u, "captcha"));
        user.addProperty("password", password);
        return ok();
    }

    private JsonElement updatePassword(Call c) {
        JsonObject u = obj(c.body, "user");
        String password = password(str(u, "password"));
        takeCode("reset", c.user.get("mobile").getAsString(), str(u, "captcha"));
        c.user.addProperty("password", password);
        return ok();
    }

    /** Creates the caller's org for audit (state pending); a failed one may be sent again. */
    private JsonElement createOrg(Call c) {
        JsonObject info = obj(c.body, "org");
        required(str(info, "name"), "请填写商家名称");
        JsonObject org = data.orgOf(c.user);
        if (org != null && !"fail".equals(str(org, "state"))) {
            throw new ApiError(422, "商家信息已提交，请勿重复提交");
        }
        int id = org != null ? org.get("id").getAsInt() : data.nextId();
        data.orgs.remove(org);
        org = ShopData.copy(info);
        org.addProperty("id", id);
        org.addProperty("state", "pending");
        org.remove("fail_reason");
        if (info.has("business_range_ids")) {
            org.add("business_ranges", info.get("business_range_ids"));
        }
        org.addProperty("qr_code", baseUrl() + "static/org" + id + ".html");
        data.orgs.add(org);
        c.user.addProperty("org_id", id);
        JsonObject r = ok();
        r.add("org", org);
        return r;
    }

    private JsonElement updateBasic(Call c) {
        JsonObject org = data.orgOf(c.user);
        if (org == null) {
            throw new ApiError(422, "请先填写商家信息");
        }
        JsonObject info = obj(c.body, "org");
        org.addProperty("pic", required(str(info, "pic"), "请上传封面图片"));
        JsonElement ranges = info.get("business_range_ids");
        if (ranges != null && ranges.isJsonArray()) {
            org.add("business_range_ids", ranges);
            org.add("business_ranges", ranges);
        }
        return ok();
    }

    private JsonElement profile(JsonObject user) {
        JsonObject u = userJson(user);
        JsonObject org = data.orgOf(user);
        if (org != null) {
            u.add("org", org);
        }
        return u;
    }

    private JsonElement userProfile(Call c) {
        for (JsonObject u : data.users) {
            if (u.get("id").getAsString().equals(c.path.group(1))) {
                return profile(u);
            }
        }
        throw new ApiError(404, "用户不存在");
    }

    // ---------------------------------------------------------------- finance

    private JsonElement financeDetail(Call c) {
        JsonObject r = new JsonObject();
        r.add("account_cards", c.user.get("account_cards"));
        r.add("left_count", c.user.get("left_count"));
        r.add("balance", c.user.get("balance"));
        return r;
    }

    private JsonElement trades(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : data.trades) {
            if (t.get("user_id").getAsInt() == c.user.get("id").getAsInt()) {
                list.add(t);
            }
        }
        JsonObject r = new JsonObject();
        r.add("trades", ShopData.array(page(ShopData.newestFirst(list, "trade_at"), c.query)));
        r.add("total_balance", c.user.get("balance"));
        return r;
    }

    /** Withdraws to one of the caller's cards (account_card_id is its account number). */
    private JsonElement withdraw(Call c) {
        JsonObject voucher = obj(c.body, "account_voucher");
        JsonObject user = c.user;
        if (user.get("left_count").getAsInt() < 1) {
            throw new ApiError(422, "本周提现次数已用完");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(required(str(voucher, "balance"), "请输入提现金额"));
        } catch (NumberFormatException e) {
            throw new ApiError(422, "提现金额格式不正确");
        }
        BigDecimal balance = new BigDecimal(user.get("balance").getAsString());
        if (amount.signum() <= 0) {
            throw new ApiError(422, "提现金额需大于0");
        }
        if (amount.compareTo(balance) > 0) {
            throw new ApiError(422, "提现金额不能大于余额");
        }
        JsonObject card = null;
        for (JsonElement e : user.getAsJsonArray("account_cards")) {
            if (e.getAsJsonObject().get("account_num").getAsString().equals(str(voucher, "account_card_id"))) {
                card = e.getAsJsonObject();
            }
        }
        if (card == null) {
            throw new ApiError(422, "请选择已添加的提现账户");
        }
        amount = amount.setScale(2, RoundingMode.HALF_UP);
        user.addProperty("balance", balance.subtract(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
        user.addProperty("left_count", user.get("left_count").getAsInt() - 1);
        String account = card.get("account_num").getAsString();
        JsonObject trade = ShopData.copy(data.seed.getAsJsonObject("trades").get("withdraw_row"));
        trade.addProperty("comment", trade.get("comment").getAsString().replace("{bank}", str(card, "bank_name"))
                .replace("{tail}", account.substring(Math.max(0, account.length() - 4))));
        trade.addProperty("id", data.nextId());
        trade.addProperty("user_id", user.get("id").getAsInt());
        trade.addProperty("balance", "-" + amount.toPlainString());
        trade.addProperty("trade_at", now());
        data.trades.add(trade);
        return ok();
    }

    private JsonElement addCard(Call c) {
        JsonObject card = obj(c.body, "account_card");
        String account = required(str(card, "account_num"), "请填写账号");
        required(str(card, "user_name"), "请填写户名");
        JsonArray cards = c.user.getAsJsonArray("account_cards");
        for (JsonElement e : cards) {
            if (e.getAsJsonObject().get("account_num").getAsString().equals(account)) {
                throw new ApiError(422, "该账户已添加");
            }
        }
        cards.add(ShopData.copy(card));
        return ok();
    }

    // ---------------------------------------------------------------- orders

    private JsonElement orders(Call c) {
        String type = c.query.get("order_type");
        String status = c.query.get("q[status_eq]");
        String created = c.query.get("q[created_at_eq]");
        String travel = c.query.get("q[travel_date_eq]");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : data.ordersOf(c.user)) {
            if ((!given(type) || o.get("order_type").getAsString().equals(type))
                    && (!given(status) || o.get("status").getAsString().equals(status))
                    && (!given(created) || o.get("created_at").getAsString().startsWith(created))
                    && (!given(travel) || o.get("travel_date").getAsString().startsWith(travel))) {
                list.add(o);
            }
        }
        return ShopData.array(page(list, c.query));
    }

    private JsonObject order(JsonObject user, String id) {
        for (JsonObject o : data.ordersOf(user)) {
            if (o.get("id").getAsString().equals(id)) {
                return o;
            }
        }
        throw new ApiError(404, "订单不存在");
    }

    /** Finds the order by its 12-character code, typed ("TM" + code) or scanned (either form). */
    private JsonElement cashSearch(Call c) {
        String code = required(str(c.body, "code"), "请提供消费码");
        for (JsonObject o : data.ordersOf(c.user)) {
            String secret = o.get("secret_code").getAsString();
            if (code.equals(secret) || code.equals("TM" + secret)) {
                return o;
            }
        }
        throw new ApiError(404, "消费码无效，未找到订单");
    }

    /**
     * The order actions and the states they apply to:
     * confirm: unconfirmed → confirmed; reject: unconfirmed → rejected;
     * reject_refund: unconfirmed specialty → rejected, refunding → rejected_and_refund,
     * refunding_and_delivered → rejected_and_delivered; deliver: paid specialty → delivered;
     * receive: to_receive → refunded; agree_refund: refunding → refunded;
     * agree_refund2: refunding_and_delivered → to_send (the buyer sends the goods back).
     */
    private JsonElement orderAction(Call c) {
        JsonObject o = order(c.user, c.path.group(1));
        String action = c.path.group(2);
        String status = o.get("status").getAsString();
        boolean specialty = o.get("order_type").getAsInt() == 5;
        String next = null;
        switch (action) {
            case "confirm":
                next = status.equals("unconfirmed") ? "confirmed" : null;
                break;
            case "reject":
                next = status.equals("unconfirmed") ? "rejected" : null;
                break;
            case "reject_refund":
                next = status.equals("unconfirmed") && specialty ? "rejected"
                        : status.equals("refunding") ? "rejected_and_refund"
                        : status.equals("refunding_and_delivered") ? "rejected_and_delivered" : null;
                break;
            case "deliver":
                next = status.equals("paid") && specialty ? "delivered" : null;
                break;
            case "receive":
                next = status.equals("to_receive") ? "refunded" : null;
                break;
            case "agree_refund":
                next = status.equals("refunding") ? "refunded" : null;
                break;
            case "agree_refund2":
                next = status.equals("refunding_and_delivered") ? "to_send" : null;
                break;
            default:
                break;
        }
        if (next == null) {
            throw new ApiError(422, "订单状态为“" + data.statusName(status) + "”，不能执行此操作");
        }
        String now = now();
        String note = null;
        if (action.startsWith("reject")) {
            note = required(str(c.body, "reason"), "请填写拒绝原因");
            o.addProperty("reason", note);
            if (str(c.body, "reason_type") != null) {
                o.addProperty("reason_type", str(c.body, "reason_type"));
            }
            o.addProperty("reject_at", now);
        } else if (action.equals("deliver")) {
            String number = required(str(c.body, "logistics_number"), "请填写快递单号");
            String companyId = str(c.body, "logistics_company_id");
            JsonElement known = companyId == null ? null : data.seed.getAsJsonObject("logistics_companies").get(companyId);
            String name = required(known != null ? known.getAsString() : str(c.body, "logistics_name"), "请选择快递公司");
            if (!o.has("logistics_info")) {
                o.add("logistics_info", new JsonObject());
            }
            JsonObject li = o.getAsJsonObject("logistics_info");
            li.addProperty("logistics_company_id", companyId);
            li.addProperty("logistics_name", name);
            li.addProperty("logistics_number", number);
            li.addProperty("updated_at", now);
            o.addProperty("deliver_at", now);
            note = name + " " + number;
        } else if (action.equals("confirm")) {
            o.addProperty("confirmed_at", now);
        }
        if (next.equals("refunded")) {
            o.addProperty("refund_at", now);
        }
        o.addProperty("status", next);
        o.addProperty("updated_at", now);
        String operator = data.note(action.equals("reject_refund") && next.equals("rejected") ? "reject" : action);
        o.getAsJsonArray("order_status_details").add(data.statusDetail(o.get("id").getAsString(), operator, note, now));
        return ok();
    }

    // ---------------------------------------------------------------- messages

    private List<JsonObject> messagesOf(JsonObject user) {
        JsonObject org = data.orgOf(user);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : data.messages) {
            if (org != null && m.get("org_id").getAsInt() == org.get("id").getAsInt()) {
                list.add(m);
            }
        }
        return ShopData.newestFirst(list, "created_at");
    }

    /** A copy of the message with the order's present state, amount and phone when it names one. */
    private JsonObject live(JsonObject m, JsonObject user) {
        JsonObject copy = ShopData.copy(m);
        String orderId = str(m, "order_id");
        for (JsonObject o : data.ordersOf(user)) {
            if (o.get("id").getAsString().equals(orderId)) {
                copy.add("states", o.get("status"));
                copy.add("total_amount", o.get("total_amount"));
                copy.add("mobile", o.get("contact_phone"));
            }
        }
        return copy;
    }

    /** The newest message of each src_type with its unread count, and the total unread. */
    private JsonElement messageGroups(Call c) {
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        Map<Integer, Integer> unread = new HashMap<>();
        int total = 0;
        for (JsonObject m : messagesOf(c.user)) {
            int src = m.get("src_type").getAsInt();
            if (!groups.containsKey(src)) {
                groups.put(src, live(m, c.user));
                unread.put(src, 0);
            }
            if (m.get("msg_states").getAsInt() == 0) {
                unread.put(src, unread.get(src) + 1);
                total++;
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, JsonObject> g : groups.entrySet()) {
            g.getValue().addProperty("unread_msg", unread.get(g.getKey()));
            list.add(g.getValue());
        }
        JsonObject r = new JsonObject();
        r.addProperty("total", total);
        r.add("list", list);
        return r;
    }

    /** One page of a src_type's messages, newest first; the page's messages become read. */
    private JsonElement messageList(Call c) {
        int src;
        try {
            src = Integer.parseInt(c.query.get("src_type"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "缺少参数 src_type");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messagesOf(c.user)) {
            if (m.get("src_type").getAsInt() == src) {
                list.add(m);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject m : page(list, c.query)) {
            out.add(live(m, c.user));
            m.addProperty("msg_states", 1);
        }
        return out;
    }

    // ---------------------------------------------------------------- pictures

    /** A small solid PNG for a picture URL under static/, its colour picked by its name. */
    private static byte[] png(String name) throws IOException {
        int[] colours = {0x4caf50, 0x2196f3, 0xff9800, 0x9c27b0, 0xf44336, 0x009688};
        int rgb = colours[Math.floorMod(name.hashCode(), colours.length)];
        int size = 64;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[] {8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        d.writeInt(body.length);
        d.writeBytes(type);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }
}
