// Plain stand-in of the game platform's server (and its translate endpoint) for the tests and the
// example start; it is not the real server. It answers the calls of com.u2.sdk.net.U2HttpApi, keeps its
// state in memory and computes every reply from the request and that state.
package com.u2.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlatformServer {
    /** A game known to the platform, with the settings /sdk/init and /sdk/login report for it. */
    public static final class App {
        public final int appId;
        public final int gameId;
        public volatile int openTranslation = 0;
        public volatile int gmtBox = 0;
        /** 1 mainland, 2 outside. */
        public volatile int ipArea = 1;
        /** Login replies frz "1": the player must finish real-name verification. */
        public volatile boolean realNameForced = false;
        public volatile List<String> mobilePackages = new CopyOnWriteArrayList<>();
        public volatile List<String> emulatorPackages = new CopyOnWriteArrayList<>();
        public volatile int accountLimits = 0;
        /** The platform-coin WeChat pay way that /sdk/ptb/way reports; 3 is H5 pay. */
        public volatile int wxPayWay = 1;
        /** The game's news, opened in the panel, and the platform's, opened in the browser. */
        public final List<News> news = new CopyOnWriteArrayList<>();
        public final List<News> platformNews = new CopyOnWriteArrayList<>();

        App(int appId, int gameId) {
            this.appId = appId;
            this.gameId = gameId;
        }
    }

    /** A news item; its page is /news/{id}.html (a platform item's /news/p{id}.html). */
    public record News(int id, String title, String body) {
    }

    private static final class Account {
        final String username;
        final String password;
        String token;
        boolean realName;
        String idNumber;
        double balance;
        String lastLogout;
        JSONObject lastRole;

        Account(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    /** A game order (coins 0) or a platform-coin order (coins = amount * 10, added once paid). */
    private record Order(String id, String username, String appId, String payType, String subject,
                         double amount, double coins) {
    }

    private record Reply(int status, String type, byte[] bytes) {
    }

    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final Pattern NEWS = Pattern.compile("/news/(p?)(\\d+)\\.html");
    private static final Pattern IMAGE = Pattern.compile("/img/(\\w+)\\.png");
    private static final Pattern WX_PAGE = Pattern.compile("/pay/wx/(.+)\\.html");
    private static final Map<String, String> AGREEMENTS = Map.of(
            "/agreement/service.html", "用户协议",
            "/agreement/privacy.html", "隐私政策",
            "/agreement/children.html", "儿童个人信息保护规则",
            "/agreement/thirdparty.html", "第三方信息共享清单");

    private static PlatformServer shared;

    private final String baseUrl;
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    // The rest is guarded by this.
    private final Map<String, App> apps = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Set<String> banned = new HashSet<>();

    private PlatformServer() throws IOException, InterruptedException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.setExecutor(Executors.newFixedThreadPool(6, task -> {
            Thread thread = new Thread(task, "platform-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::serve);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        // Started from a daemon thread, so the dispatcher thread it makes is a daemon too and never
        // keeps the JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /** The one server of this class loader, started on the first call; sets "u2.server" to it. */
    public static synchronized PlatformServer shared() {
        if (shared == null) {
            try {
                shared = new PlatformServer();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("the platform stand-in did not start", e);
            }
        }
        System.setProperty("u2.server", shared.baseUrl);
        return shared;
    }

    public String baseUrl() {
        return baseUrl;
    }

    // ---- control, for tests and the start ----

    /** Clears apps, accounts, orders, bans and the request counts. */
    public synchronized void reset() {
        apps.clear();
        accounts.clear();
        orders.clear();
        paid.clear();
        banned.clear();
        counts.clear();
    }

    /** Adds (or replaces) an app; its settings can be changed through the returned object. */
    public synchronized App addApp(int appId, int gameId) {
        App app = new App(appId, gameId);
        apps.put(String.valueOf(appId), app);
        return app;
    }

    /** Marks a game order or a platform-coin order paid; a coin order adds its coins once. */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no such order: " + orderId);
        }
        if (paid.add(orderId)) {
            Account account = accounts.get(order.username());
            if (account != null) {
                account.balance += order.coins();
            }
        }
    }

    public synchronized boolean isPaid(String orderId) {
        return paid.contains(orderId);
    }

    /** Stops the account: its next heartbeat is answered -2. */
    public synchronized void ban(String username) {
        banned.add(username);
    }

    /** "username@time" from the t/u keys of the account's last login, or null if it had none. */
    public synchronized String lastLogoutOf(String username) {
        Account account = accounts.get(username);
        return account == null ? null : account.lastLogout;
    }

    /** The body of the account's last /sdk/role report, or null. */
    public synchronized JSONObject lastRoleOf(String username) {
        Account account = accounts.get(username);
        return account == null ? null : account.lastRole;
    }

    /** Platform coins of the account; 0 for an unknown one. */
    public synchronized double balanceOf(String username) {
        Account account = accounts.get(username);
        return account == null ? 0 : account.balance;
    }

    /** Requests the path received since start or the last reset. */
    public int requestCount(String path) {
        return counts.getOrDefault(path, 0);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        counts.merge(path, 1, Integer::sum);
        Reply reply;
        try {
            reply = route(exchange.getRequestMethod(), path, exchange.getRequestBody().readAllBytes(),
                    exchange.getRequestHeaders().getFirst("Content-Type"));
        } catch (Exception e) {
            reply = text(500, "stand-in server error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private Reply route(String method, String path, byte[] body, String contentType) throws Exception {
        if ((path.startsWith("/sdk/") || path.equals("/translate")) && !"POST".equals(method)) {
            return text(405, "POST only");
        }
        if (path.equals("/translate")) {
            return json(Translate.reply(contentType, body));
        }
        if (path.startsWith("/sdk/")) {
            JSONObject request;
            try {
                request = new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                return text(400, "the body is not a JSON object");
            }
            JSONObject reply = api(path, request);
            return reply == null ? text(404, "no such path: " + path) : json(reply);
        }
        Matcher match;
        if (AGREEMENTS.containsKey(path)) {
            String title = AGREEMENTS.get(path);
            return page(title, "<p>这是" + title + "的测试文本（平台服务器的替身）。</p>");
        }
        if ((match = NEWS.matcher(path)).matches()) {
            News item = findNews(!match.group(1).isEmpty(), Integer.parseInt(match.group(2)));
            return item == null ? text(404, "no such news: " + path) : page(item.title(), "<p>" + escape(item.body()) + "</p>");
        }
        if ((match = IMAGE.matcher(path)).matches()) {
            return new Reply(200, "image/png", Translate.solidPng(64, 32, match.group(1).hashCode()));
        }
        if ((match = WX_PAGE.matcher(path)).matches()) {
            return wxPage(match.group(1));
        }
        return text(404, "no such path: " + path);
    }

    private synchronized JSONObject api(String path, JSONObject q) throws JSONException {
        return switch (path) {
            case "/sdk/init" -> init(q);
            case "/sdk/register" -> register(q);
            case "/sdk/login" -> login(q);
            case "/sdk/role" -> role(q);
            case "/sdk/home" -> home(q);
            case "/sdk/order" -> order(q);
            case "/sdk/order/status" -> orderStatus(q);
            case "/sdk/ttb" -> ttb(q);
            case "/sdk/heartbeat" -> heartbeat(q);
            case "/sdk/identify" -> identify(q);
            case "/sdk/ptb/way" -> ptbWay(q);
            case "/sdk/ptb/pay" -> ptbPay(q);
            default -> null;
        };
    }

    // ---- the /sdk/ calls; each runs holding the lock ----

    private JSONObject init(JSONObject q) throws JSONException {
        App app = apps.get(q.optString("z"));
        if (app == null) {
            return obj("state", "err", "msg", "游戏不存在: " + q.optString("z"));
        }
        JSONObject data = obj(
                "gameinfo", obj("download_url", "", "android_version", "", "gmt_box", app.gmtBox),
                "pay_page_type", "", "pay_page_url", "",
                "mobilePackageNameList", new JSONArray(app.mobilePackages),
                "emulatorPackageNameList", new JSONArray(app.emulatorPackages),
                "ip_area", app.ipArea, "accountLimits", app.accountLimits, "open_translation", app.openTranslation);
        return obj("state", "ok", "msg", "", "data", data);
    }

    private JSONObject register(JSONObject q) throws JSONException {
        String name = q.optString("z"), password = q.optString("b");
        if (!apps.containsKey(q.optString("x"))) {
            return obj("z", 0, "d", "游戏不存在: " + q.optString("x"));
        }
        if (name.isBlank() || password.isEmpty()) {
            return obj("z", 0, "d", "用户名和密码不能为空");
        }
        if (accounts.containsKey(name)) {
            return obj("z", 0, "d", "用户名已存在");
        }
        Account account = new Account(name, password);
        accounts.put(name, account);
        long now = logIn(account);
        return obj("z", 1, "b", name, "c", account.token, "d", "注册成功", "e", now);
    }

    private JSONObject login(JSONObject q) throws JSONException {
        App app = apps.get(q.optString("x"));
        if (app == null) {
            return obj("z", 0, "x", "游戏不存在: " + q.optString("x"));
        }
        Account account = accounts.get(q.optString("z"));
        if (account == null || !account.password.equals(q.optString("b"))) {
            return obj("z", 0, "x", "用户名或密码错误");
        }
        account.lastLogout = q.has("t") ? q.optString("t") + "@" + q.optString("u") : null;
        long now = logIn(account);
        String done = account.realName ? "1" : "0";
        return obj("z", 1, "b", account.username, "c", "", "d", md5(account.username + now + account.token),
                "token", account.token, "e", now, "sid", "", "rz", done, "nrz", done,
                "frz", app.realNameForced ? "1" : "0", "lmit", "0", "x", "登录成功");
    }

    /** Issues a new token; the login time in seconds. */
    private static long logIn(Account account) {
        account.token = UUID.randomUUID().toString();
        return System.currentTimeMillis() / 1000;
    }

    private JSONObject role(JSONObject q) throws JSONException {
        Account account = accounts.get(q.optString("z"));
        if (account == null) {
            return obj("z", 0, "b", "用户不存在");
        }
        account.lastRole = q;
        return obj("z", 1, "b", "ok");
    }

    private JSONObject home(JSONObject q) throws JSONException {
        App app = apps.get(q.optString("x"));
        Account account = accounts.get(q.optString("z"));
        if (app == null) {
            return obj("state", "err", "msg", "游戏不存在: " + q.optString("x"));
        }
        if (account == null || account.token == null || !account.token.equals(q.optString("token"))) {
            return obj("state", "err", "msg", "登录已失效，请重新登录");
        }
        String gameName = "游戏" + app.gameId, date = LocalDate.now().toString();
        JSONArray news = new JSONArray(), platformNews = new JSONArray();
        int lastId = 0;
        for (News item : app.news) {
            news.put(obj("id", item.id(), "post_title", item.title(), "post_date", date, "gamename", gameName,
                    "openurl", baseUrl + "/news/" + item.id() + ".html"));
        }
        for (News item : app.platformNews) {
            platformNews.put(obj("id", item.id(), "post_title", item.title(), "post_date", date,
                    "post_source", baseUrl + "/news/p" + item.id() + ".html",
                    "smeta", obj("thumb", baseUrl + "/img/" + item.id() + ".png")));
            lastId = Math.max(lastId, item.id());
        }
        String id = account.idNumber;
        JSONObject uinfo = obj("nicename", account.username, "money", plain(account.balance),
                "id_card", id == null ? "" : id.substring(0, 4) + "**********" + id.substring(14));
        JSONObject tinfo = obj("t_title", "实名认证", "t_desc", account.realName ? "已完成实名认证" : "尚未实名认证",
                "t_button", account.realName ? "" : "去认证");
        JSONObject other = obj("last_new_id", lastId);
        JSONObject ginfo = obj("gamename", gameName, "gid", String.valueOf(app.gameId));
        JSONObject data = obj("uinfo", uinfo, "tinfo", tinfo, "other", other, "ginfo", ginfo, "news", news,
                "platform_news", platformNews);
        if (news.length() > 0) {
            JSONObject latest = news.getJSONObject(0);
            data.put("post", obj("t_title", latest.getString("post_title"), "t_desc", gameName + "最新公告",
                    "url", latest.getString("openurl")));
        }
        return obj("state", "ok", "msg", "", "data", data);
    }

    private JSONObject order(JSONObject q) throws JSONException {
        Account account = accounts.get(q.optString("z"));
        String id = q.optString("orderid");
        String refusal = account == null ? "用户不存在"
                : placeOrder(account.username, id, q.optString("x"), q.optString("payType"), q.optString("productName"),
                        q.optString("price"), 0);
        return refusal != null ? obj("z", 0, "b", refusal) : obj("z", 1, "b", "ok", "c", payInfo(orders.get(id)));
    }

    private JSONObject orderStatus(JSONObject q) throws JSONException {
        return paid.contains(q.optString("z")) ? obj("z", 1, "b", "已支付") : obj("z", 0, "b", "未支付");
    }

    private JSONObject ttb(JSONObject q) throws JSONException {
        Account account = accounts.get(q.optString("b"));
        return account == null ? obj("z", 0, "b", "用户不存在") : obj("z", 1, "b", account.balance);
    }

    private JSONObject heartbeat(JSONObject q) throws JSONException {
        String name = q.optString("z");
        if (banned.contains(name)) {
            return obj("z", -2, "b", "账号已被停用");
        }
        return accounts.containsKey(name) ? obj("z", 1, "b", "ok") : obj("z", 0, "b", "用户不存在");
    }

    private JSONObject identify(JSONObject q) throws JSONException {
        Account account = accounts.get(q.optString("i"));
        String id = q.optString("id");
        if (account == null || q.optString("r").isBlank() || id.length() != 18) {
            return obj("z", 0, "c", account == null ? "用户不存在" : "请填写真实姓名和18位身份证号");
        }
        account.realName = true;
        account.idNumber = id;
        return obj("z", 1, "b", "", "c", "认证成功", "nrz", "1");
    }

    private JSONObject ptbWay(JSONObject q) throws JSONException {
        App app = apps.get(q.optString("z"));
        if (app == null) {
            return obj("z", "0", "b", "游戏不存在: " + q.optString("z"));
        }
        return accounts.containsKey(q.optString("b")) ? obj("z", "1", "c", obj("zfb", 1, "wx", app.wxPayWay))
                : obj("z", "0", "b", "用户不存在");
    }

    private JSONObject ptbPay(JSONObject q) throws JSONException {
        String id = q.optString("outTradeNo");
        String refusal = !accounts.containsKey(q.optString("username")) ? "用户不存在"
                : placeOrder(q.optString("username"), id, q.optString("appId"), q.optString("payType"),
                        q.optString("goodsName"), q.optString("amount"), 10);
        return refusal != null ? obj("z", "0", "b", refusal) : obj("z", "1", "c", payInfo(orders.get(id)));
    }

    /**
     * Records an unpaid order (coinsPerYuan 0 for a game order, 10 for a platform-coin one); the
     * refusal message, or null when placed. Placing an unpaid order again replaces it.
     */
    private String placeOrder(String username, String id, String appId, String payType, String subject,
                              String amountText, int coinsPerYuan) {
        double amount;
        try {
            amount = Double.parseDouble(amountText.trim());
        } catch (NumberFormatException e) {
            amount = Double.NaN;
        }
        if (id.isBlank()) {
            return "缺少订单号";
        }
        if (!(amount > 0) || Double.isInfinite(amount)) {
            return "金额不正确: " + amountText;
        }
        if (!payType.equals("zfb") && !payType.equals("wx")) {
            return "不支持的支付方式: " + payType;
        }
        if (paid.contains(id)) {
            return "订单已支付";
        }
        orders.put(id, new Order(id, username, appId, payType, subject, amount, amount * coinsPerYuan));
        return null;
    }

    /** wx: the address of the pay page; zfb: the pay info text handed to the Alipay SDK. */
    private String payInfo(Order order) {
        if (order.payType().equals("wx")) {
            return baseUrl + "/pay/wx/" + encode(order.id()) + ".html";
        }
        return "app_id=" + encode(order.appId()) + "&out_trade_no=" + encode(order.id())
                + "&total_amount=" + plain(order.amount()) + "&subject=" + encode(order.subject());
    }

    // ---- pages ----

    private synchronized Reply wxPage(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || !order.payType().equals("wx")) {
            return text(404, "no such order: " + orderId);
        }
        return page("微信支付", "<p>订单号: " + escape(orderId) + "</p><p>商品: " + escape(order.subject())
                + "</p><p>金额: " + plain(order.amount()) + " 元</p><p>状态: " + (paid.contains(orderId) ? "已支付" : "未支付") + "</p>");
    }

    private synchronized News findNews(boolean platform, int id) {
        for (App app : apps.values()) {
            for (News item : platform ? app.platformNews : app.news) {
                if (item.id() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    private static Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private static Reply json(JSONObject reply) {
        return new Reply(200, JSON_TYPE, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int status, String message) {
        return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object of key, value pairs. */
    static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 60.0 as "60", 6.5 as "6.5". */
    private static String plain(double value) {
        return java.math.BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
