/*
 * Stand-in for the app's backend (the server behind Constant.BASE_ADDRESS): a small working
 * replacement for running and testing here. It listens on loopback only, keeps its state in
 * memory (seeded from backend/seed.json) and answers every endpoint the app calls with the
 * {code, msg, data} replies the app reads. This file holds the HTTP side: start-up, request
 * parsing, the route table and the reply helpers. Api holds the state and the endpoints.
 *
 * Run:  java -Dbackend.port=8080 -cp <classes>:<fastjson.jar> backend.Backend
 * Tests: Backend.startOnce() starts it once per JVM on a free port and sets BASE_ADDRESS.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Backend {

    /** One endpoint: answers a JSONObject (sent as JSON) or a Raw (sent as is). */
    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A reply that is not JSON: a page, an uploaded file, the update package. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** An uploaded part of a multipart body, or a raw body. */
    static final class Part {
        final String fileName;
        final String type;
        final byte[] bytes;

        Part(String fileName, String type, byte[] bytes) {
            this.fileName = fileName;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A bad request: answered with code 0 and this message. */
    static final class Bad extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Bad(String msg) {
            super(msg, null, false, false);
        }
    }

    /** One request: parameters from the query string (GET) or the form/multipart body (POST). */
    static final class Req {
        String method;
        String path;
        String host;
        String contentType;
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Part> files = new LinkedHashMap<>();
        byte[] body = new byte[0];

        /** The parameter, trimmed; "" when absent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** The first of these names that was sent (the app names one value differently in places). */
        String p(String name, String other) {
            return params.containsKey(name) ? p(name) : p(other);
        }

        boolean has(String name) {
            return params.containsKey(name);
        }

        String header(String name) {
            String v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v.trim();
        }

        /** An absolute URL on this server for a relative path. */
        String abs(String path) {
            if (path == null || path.isEmpty() || path.contains("http")) return path;
            return "http://" + host + "/" + path;
        }
    }

    private final Api api;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;
    /** The stand-in that startOnce started. */
    private static Backend started;

    private Backend(Api api) {
        this.api = api;
        Api a = api;
        // /app: account, home, messages, version, config
        on("POST", "/app/sendSms", a::sendSms);
        on("POST", "/app/loginByCode", a::loginByCode);
        on("POST", "/app/login", a::login);
        on("POST", "/app/getUserByOpenId", a::getUserByOpenId);
        on("POST", "/app/updateUserInfo", a::updateUserInfo);
        on("POST", "/app/addFeedBack", a::addFeedBack);
        on("GET", "/app/getAppVersion", a::getAppVersion);
        on("GET,POST", "/app/getAppActive", a::getAppActive);
        on("GET", "/app/getHomeData", a::getHomeDataApp);
        on("GET", "/app/getDaiKuanListNew", a::getDaiKuanListNew);
        on("POST", "/app/productUrl", a::productUrl);
        on("GET", "/app/getMessageLog", a::getMessageLog);
        on("GET", "/app/getScoreLog", a::getScoreLog);
        on("POST", "/app/sign", a::sign);
        on("GET,POST", "/app/getShuoShuoByPageChanelOne", a::getShuoShuoByPageChanelOne);
        on("GET,POST", "/app/getOrderLog", a::getOrderLog);
        on("POST", "/fileUpload", a::fileUpload);
        on("POST", "/cms-api/api/shopCar/addShopCar", a::addShopCarCms);
        // /app_p2p: rental goods, addresses, orders, recharge and the pay pages
        on("GET", "/app_p2p/getHomeData", a::getHomeData);
        on("GET", "/app_p2p/getCategory", a::getCategory);
        on("GET", "/app_p2p/getGoodsByCategory", a::getGoodsByCategory);
        on("GET", "/app_p2p/getAreaInfo", a::getAreaInfo);
        on("POST", "/app_p2p/addAdress", a::addAdress);
        on("POST", "/app_p2p/getAdress", a::getAdress);
        on("POST", "/app_p2p/createOrder", a::createOrder);
        on("GET,POST", "/app_p2p/getOrderList", a::getOrderList);
        on("GET", "/app_p2p/getAllTjGoods", a::getAllTjGoods);
        on("GET", "/app_p2p/getAllCpGoods", a::getAllCpGoods);
        on("POST", "/app_p2p/createCpOrder", a::createCpOrder);
        on("POST", "/app_p2p/payCpOrder", a::payCpOrder);
        on("GET", "/app_p2p/getAllCpOrder", a::getAllCpOrder);
        on("POST", "/app_p2p/createTxOrder", a::createTxOrder);
        on("POST", "/app_p2p/payTxOrder", a::payTxOrder);
        on("GET", "/app_p2p/getAllTxOrder", a::getAllTxOrder);
        on("POST", "/app_p2p/payPublicOrder", a::payPublicOrder);
        on("POST", "/app_p2p/rechargeUserMoney", a::rechargeUserMoney);
        on("GET", "/app_p2p/getAllliushuiLog", a::getAllliushuiLog);
        on("POST", "/app_p2p/updateCreatorId", a::updateCreatorId);
        // /app_yw: goods, cart, group buys
        on("GET,POST", "/app_yw/getAllYwGoods", a::getAllYwGoods);
        on("GET", "/app_yw/addShopCar", a::addShopCar);
        on("GET", "/app_yw/getShopCar", a::getShopCar);
        on("GET", "/app_yw/updateShopCar", a::updateShopCar);
        on("GET", "/app_yw/delShopCar", a::delShopCar);
        on("POST", "/app_yw/pingGou", a::pingGouYw);
        on("GET", "/app_yw/getAllYwRecords", a::getAllYwRecords);
        // /app_pg: draws
        on("GET", "/app_pg/getAllPgGoods", a::getAllPgGoods);
        on("GET", "/app_pg/getAllDbRecords", a::getAllDbRecords);
        on("POST", "/app_pg/pingGou", a::pingGou);
        on("GET", "/app_pg/getUserDbConfig", a::getUserDbConfig);
        on("POST", "/app_pg/updateUserDbConfig", a::updateUserDbConfig);
        // pages (about, help, agreement and the others the seed names), files
        for (String page : api.pagePaths()) on("GET", page, a::htmlPage);
        on("GET", "/upload/*", a::uploaded);
        on("GET", "/download/*", a::download);
    }

    private void on(String methods, String path, Route route) {
        for (String m : methods.split(",")) routes.put(m + " " + path, route);
    }

    // ---------------------------------------------------------------- start-up

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("backend.port", 8080);
        Backend b = new Backend(Api.fromSeed());
        b.listen(port);
        System.out.println("http://127.0.0.1:" + b.server.getAddress().getPort());
    }

    /**
     * For tests: starts the server once per JVM (several class loaders may load this class) on a
     * free loopback port, points BASE_ADDRESS at it and answers its base address.
     */
    public static synchronized String startOnce() {
        // A string literal is one object in the whole JVM, whichever class loader loaded this class.
        synchronized ("backend.Backend.startOnce") {
            String base = System.getProperty("backend.base");
            if (base != null) return base;
            Backend b = new Backend(Api.fromSeed());
            IOException[] failed = new IOException[1];
            // The server's own threads take their daemon flag from the thread that starts it.
            Thread starter = new Thread(() -> {
                try {
                    b.listen(0);
                } catch (IOException e) {
                    failed[0] = e;
                }
            }, "backend-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
            if (failed[0] != null) throw new IllegalStateException(failed[0]);
            started = b;
            base = "http://127.0.0.1:" + b.server.getAddress().getPort();
            System.setProperty("backend.base", base);
            System.setProperty("BASE_ADDRESS", base);
            return base;
        }
    }

    /**
     * For tests: the SMS code that the stand-in startOnce started last sent to this phone, read as
     * the user reads the SMS (sendSms does not answer it); null when none is waiting.
     */
    public static String smsCode(String phone) {
        synchronized (started.api) {
            return started.api.smsSentTo(phone);
        }
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    // ---------------------------------------------------------------- requests

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        try {
            Req r = read(ex);
            Route route = routes.get(r.method + " " + r.path);
            if (route == null) {
                int slash = r.path.indexOf('/', 1);
                if (slash > 0) route = routes.get(r.method + " " + r.path.substring(0, slash) + "/*");
            }
            if (route != null) {
                try {
                    synchronized (api) {
                        out = route.handle(r);
                    }
                } catch (Bad bad) {
                    out = fail(bad.getMessage());
                }
            } else if (routes.containsKey("GET " + r.path) || routes.containsKey("POST " + r.path)) {
                status = 405;
                out = fail("不支持的请求方式");
            } else {
                status = 404;
                out = fail("接口不存在");
            }
        } catch (Exception e) {
            status = 500;
            out = fail("服务器错误: " + e);
        }
        byte[] body;
        String type;
        if (out instanceof Raw) {
            Raw raw = (Raw) out;
            status = raw.status;
            type = raw.type;
            body = raw.body;
        } else {
            type = "application/json;charset=UTF-8";
            // No "$ref" for an object listed twice (a goods both in tops and tuijians): write it out again.
            body = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        r.path = ex.getRequestURI().getPath();
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
        r.host = r.header("Host").isEmpty() ? "127.0.0.1:" + ex.getLocalAddress().getPort() : r.header("Host");
        r.contentType = r.header("Content-Type");
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        try (InputStream in = ex.getRequestBody()) {
            r.body = in.readAllBytes();
        }
        String type = r.contentType.toLowerCase(Locale.ROOT);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(r);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts become parameters, parts with a file name become files. */
    private static void parseMultipart(Req r) {
        String boundary = null;
        for (String piece : r.contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = unquote(piece.substring(9));
        }
        if (boundary == null) throw new Bad("上传格式不正确");
        byte[] body = r.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            String name = null, fileName = null, type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    for (String attr : line.substring(20).split(";")) {
                        attr = attr.trim();
                        if (attr.startsWith("name=")) name = unquote(attr.substring(5));
                        if (attr.startsWith("filename=")) fileName = unquote(attr.substring(9));
                    }
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (fileName != null) r.files.put(name, new Part(fileName, type, content));
                else r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String unquote(String s) {
        s = s.trim();
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- replies

    static JSONObject ok(String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 1);
        o.put("msg", msg);
        if (data != null) o.put("data", data);
        return o;
    }

    static JSONObject ok(Object data) {
        return ok("成功", data);
    }

    static JSONObject fail(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", 0);
        o.put("msg", msg);
        return o;
    }

    static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head>"
                + "<body><h2>" + title + "</h2>" + body + "</body></html>";
        return new Raw(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * One page of a list: offset is the 1-based page number, limit the page size. A page past the
     * end has no records.
     */
    static JSONObject page(List<JSONObject> all, Req r) {
        int page = intParam(r, "offset", 1);
        int size = intParam(r, "limit", 10);
        if (page < 1 || size < 1) throw new Bad("分页参数不正确");
        int from = (int) Math.min((long) (page - 1) * size, all.size());
        int to = (int) Math.min((long) from + size, all.size());
        JSONObject d = new JSONObject(true);
        d.put("records", new JSONArray(new ArrayList<>(all.subList(from, to))));
        d.put("total", all.size());
        d.put("current", page);
        d.put("pages", (all.size() + size - 1) / size);
        d.put("size", size);
        d.put("offset", page);
        d.put("limit", size);
        d.put("offsetCurrent", from);
        return d;
    }

    /** The same page of a list the app reads as a plain array; the whole list when no page is asked. */
    static JSONArray slice(List<JSONObject> all, Req r) {
        if (!r.has("offset") && !r.has("limit")) return new JSONArray(new ArrayList<>(all));
        return page(all, r).getJSONArray("records");
    }

    static String need(Req r, String name, String label) {
        String v = r.p(name);
        if (v.isEmpty()) throw new Bad(label + "不能为空");
        return v;
    }

    static int intParam(Req r, String name, int def) {
        String v = r.p(name);
        if (v.isEmpty()) return def;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Bad("参数" + name + "格式不正确");
        }
    }

    /** A whole number of at least 1, e.g. a quantity. */
    static int count(String v, String label) {
        try {
            int n = Integer.parseInt(v.trim());
            if (n >= 1) return n;
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new Bad("请输入正确的" + label);
    }

    /** A positive amount of money, e.g. "9.90". */
    static BigDecimal amount(String v, String label) {
        try {
            BigDecimal a = new BigDecimal(v.trim());
            if (a.signum() > 0 && a.scale() <= 2) return a.setScale(2);
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new Bad("请输入正确的" + label);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String stamp() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
    }

    // ---------------------------------------------------------------- RC4 (the app's RC4Util)

    static final String RC4_KEY = "rxjrj";

    /** Decrypts the app's RC4_JIAMI output (hex of RC4 over UTF-8); null when it is not hex. */
    static String rc4DecryptHex(String hex) {
        if (hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) return null;
        byte[] data = HexFormat.of().parseHex(hex);
        try {
            Cipher rc4 = Cipher.getInstance("ARCFOUR");
            rc4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(RC4_KEY.getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
            return new String(rc4.doFinal(data), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
