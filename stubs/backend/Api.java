/*
 * Stand-in for the app's backend (the server behind Constant.BASE_ADDRESS): a small working
 * replacement for running and testing here. This file holds the in-memory state, seeded from
 * backend/seed.json, and one method per endpoint. Parameter names are read as the app sends them
 * (userId in some places, user_id in others). What a request stores comes back from the lists.
 * Payment endpoints create their order, unpaid ("weizhifu"), and answer the pay data for the
 * chosen payType; nothing here ever completes a payment.
 */
package backend;

import static backend.Backend.amount;
import static backend.Backend.count;
import static backend.Backend.fail;
import static backend.Backend.html;
import static backend.Backend.need;
import static backend.Backend.now;
import static backend.Backend.ok;
import static backend.Backend.page;
import static backend.Backend.slice;
import static backend.Backend.stamp;

import backend.Backend.Bad;
import backend.Backend.Part;
import backend.Backend.Raw;
import backend.Backend.Req;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

final class Api {

    private static final String UNPAID = "weizhifu";
    private static final String SIGN = "每日签到";
    private static final int SIGN_SCORE = 10;

    private final JSONObject seed;
    private final List<JSONObject> users, addresses, areas, p2pGoods, orders, messages, scoreLog, loans, cmsProducts,
            tjGoods, cpGoods, cpOrders, txOrders, liushui, ywGoods, ywRecords, shopCar, pgGoods, dbRecords, shuoShuo, dzOrders;
    private final List<JSONObject> cmsCart = new ArrayList<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final List<JSONObject> payments = new ArrayList<>();
    private final List<JSONObject> publicOrders = new ArrayList<>();
    private final Map<String, Integer> productClicks = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Part> uploads = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private Api(JSONObject seed) {
        this.seed = seed;
        users = list("users");
        addresses = list("addresses");
        areas = list("areas");
        p2pGoods = list("p2pGoods");
        orders = list("orders");
        messages = list("messages");
        scoreLog = list("scoreLog");
        loans = list("loans");
        cmsProducts = list("cmsProducts");
        tjGoods = list("tjGoods");
        cpGoods = list("cpGoods");
        cpOrders = list("cpOrders");
        txOrders = list("txOrders");
        liushui = list("liushui");
        ywGoods = list("ywGoods");
        ywRecords = list("ywRecords");
        shopCar = list("shopCar");
        pgGoods = list("pgGoods");
        dbRecords = list("dbRecords");
        shuoShuo = list("shuoShuo");
        dzOrders = list("dzOrders");
    }

    static Api fromSeed() {
        try (InputStream in = Api.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("backend/seed.json is not on the class path");
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new Api(JSON.parseObject(text, Feature.OrderedField));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    Set<String> pagePaths() {
        return seed.getJSONObject("pages").keySet();
    }

    // ================================================================ account (/app)

    /**
     * phone arrives as RC4Util.RC4_JIAMI(phone); the new code goes to the phone by SMS, never in
     * the reply. Here the SMS is a line on the stand-in's console, and tests read it by smsSentTo.
     */
    Object sendSms(Req r) {
        String phone = Backend.rc4DecryptHex(need(r, "phone", "手机号"));
        if (phone == null || !phone.matches("1\\d{10}")) throw new Bad("手机号码格式不正确");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": 验证码 " + code);
        return ok("验证码已发送", null);
    }

    /** The code the last SMS to this phone carried, until a login uses it; null when none. */
    String smsSentTo(String phone) {
        return smsCodes.get(phone);
    }

    /** Checks the code sendSms made for this phone; finds or creates the user (openId = phone). */
    Object loginByCode(Req r) {
        String phone = need(r, "phone", "手机号");
        String code = need(r, "code", "验证码");
        String sent = smsCodes.get(phone);
        if (sent == null) throw new Bad("请先获取验证码");
        if (!sent.equals(code)) throw new Bad("验证码错误");
        smsCodes.remove(phone);
        JSONObject u = find(users, "phone", phone);
        if (u == null) u = createUser(phone, phone, phone, null);
        return ok("登录成功", userView(u));
    }

    Object login(Req r) {
        String phone = need(r, "phone", "手机号");
        String password = need(r, "password", "密码");
        JSONObject u = find(users, "phone", phone);
        if (u == null) throw new Bad("用户不存在");
        if (!password.equals(u.getString("password"))) throw new Bad("密码错误");
        return ok("登录成功", userView(u));
    }

    /**
     * openId is a QQ openid (sent with nickName and logo: the user is created or updated) or, after
     * a code login, the phone.
     */
    Object getUserByOpenId(Req r) {
        String openId = need(r, "openId", "openId");
        JSONObject u = find(users, "openId", openId);
        if (u == null) u = find(users, "phone", openId);
        boolean profile = r.has("nickName") || r.has("logo");
        if (u == null) {
            if (!profile) throw new Bad("用户不存在");
            u = createUser(null, openId, r.p("nickName"), r.p("logo"));
        } else if (profile) {
            if (r.has("nickName")) u.put("nickName", r.p("nickName"));
            if (r.has("logo")) u.put("logo", r.p("logo"));
        }
        return ok(userView(u));
    }

    Object updateUserInfo(Req r) {
        JSONObject u = user(r.p("userId"));
        boolean changed = false;
        for (String field : new String[]{"qq", "nickName", "logo", "name"}) {
            if (r.has(field)) {
                u.put(field, r.p(field));
                changed = true;
            }
        }
        if (!changed) throw new Bad("没有要修改的内容");
        return ok("修改成功", null);
    }

    Object addFeedBack(Req r) {
        String userId = r.p("user_id");
        if (!userId.isEmpty()) user(userId);
        JSONObject f = new JSONObject(true);
        f.put("id", nextId(feedbacks));
        f.put("userId", userId);
        f.put("feed", need(r, "feed", "反馈内容"));
        f.put("creatorTime", now());
        feedbacks.add(f);
        return ok("提交成功,感谢您的反馈!", null);
    }

    /** Multipart part "file" (or any file part), or the raw body; answers the file's url. */
    Object fileUpload(Req r) {
        Part part = r.files.get("file");
        if (part == null && !r.files.isEmpty()) part = r.files.values().iterator().next();
        if (part == null && !r.contentType.toLowerCase().startsWith("multipart/") && r.body.length > 0) {
            part = new Part(null, r.contentType, r.body);
        }
        byte[] b = part == null ? new byte[0] : part.bytes;
        if (part == null || part.bytes.length == 0) throw new Bad("上传文件为空");
        String ext;
        if (part.fileName != null && part.fileName.matches(".*\\.[A-Za-z0-9]{1,5}")) {
            ext = part.fileName.substring(part.fileName.lastIndexOf('.')).toLowerCase();
        } else if (part.type.startsWith("image/png") || b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N') {
            ext = ".png";
        } else if (part.type.startsWith("image/jpeg") || b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            ext = ".jpg";
        } else {
            ext = ".bin";
        }
        String name = (uploads.size() + 1) + "-" + hex(6) + ext;
        uploads.put(name, part);
        String url = "upload/" + name;
        JSONObject data = new JSONObject(true);
        data.put("url", url);
        JSONObject o = ok("上传成功", data);
        o.put("url", url);
        return o;
    }

    Object uploaded(Req r) {
        String name = r.path.substring("/upload/".length());
        Part part = uploads.get(name);
        if (part == null) return notFound();
        String type = part.type;
        if (type == null || type.isEmpty() || type.startsWith("application/octet-stream")) {
            type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                    : "application/octet-stream";
        }
        return new Raw(200, type, part.bytes);
    }

    Object getAppVersion(Req r) {
        JSONObject v = seed.getJSONObject("appVersion");
        JSONObject d = new JSONObject(true);
        d.put("version", v.getString("version"));
        d.put("title", v.getString("title"));
        d.put("desc", v.getJSONArray("desc"));
        d.put("mustUpdate", v.getBoolean("mustUpdate"));
        d.put("downloadUrl", r.abs("download/" + v.getString("file")));
        return ok(d);
    }

    Object download(Req r) {
        JSONObject v = seed.getJSONObject("appVersion");
        if (!r.path.equals("/download/" + v.getString("file"))) return notFound();
        return new Raw(200, "application/vnd.android.package-archive",
                v.getString("fileContent").getBytes(StandardCharsets.UTF_8));
    }

    /** The config the start screen saves: data.content is the config as a JSON string. */
    Object getAppActive(Req r) {
        JSONObject d = new JSONObject(true);
        d.put("content", JSON.toJSONString(seed.getJSONObject("config")));
        return ok(d);
    }

    Object htmlPage(Req r) {
        JSONObject p = seed.getJSONObject("pages").getJSONObject(r.path);
        return html(p.getString("title"), p.getString("body"));
    }

    // ================================================================ home, loans, messages (/app)

    Object getHomeDataApp(Req r) {
        return ok(seed.getJSONObject("homeData"));
    }

    /** isRecommend / isNewProduct = "10000001" keep the loans flagged isTuiJian / isNew. */
    Object getDaiKuanListNew(Req r) {
        String rec = r.p("isRecommend");
        String isNew = r.p("isNewProduct");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject loan : loans) {
            if (!rec.isEmpty() && !rec.equals(loan.getString("isTuiJian"))) continue;
            if (!isNew.isEmpty() && !isNew.equals(loan.getString("isNew"))) continue;
            JSONObject v = copy(loan);
            v.put("productUrl", r.abs(loan.getString("productUrl")));
            l.add(v);
        }
        return ok(page(l, r));
    }

    /** The app reports a tapped loan product by name; the server counts the taps. */
    Object productUrl(Req r) {
        productClicks.merge(need(r, "url", "产品"), 1, Integer::sum);
        return ok("已记录", null);
    }

    /** type "xitong": everyone's notices; "geren": the user's own; "": both. */
    Object getMessageLog(Req r) {
        String type = r.p("type");
        List<JSONObject> l;
        if ("xitong".equals(type)) {
            l = where(messages, m -> "xitong".equals(m.getString("type")));
        } else if ("geren".equals(type) || type.isEmpty()) {
            String uid = user(r.p("user_id")).getString("id");
            l = where(messages, m -> "geren".equals(m.getString("type")) ? uid.equals(m.getString("userId"))
                    : type.isEmpty());
        } else {
            throw new Bad("消息类型不正确");
        }
        return ok(page(newestFirst(l), r));
    }

    Object getScoreLog(Req r) {
        String uid = user(r.p("user_id")).getString("id");
        return ok(page(newestFirst(where(scoreLog, s -> uid.equals(s.getString("userId")))), r));
    }

    /** The day's first sign adds SIGN_SCORE to the user's score and logs it; answers the user. */
    Object sign(Req r) {
        JSONObject u = user(r.p("user_id"));
        String uid = u.getString("id");
        String today = now().substring(0, 10);
        if (!where(scoreLog, s -> uid.equals(s.getString("userId")) && SIGN.equals(s.getString("content"))
                && s.getString("creatorTime").startsWith(today)).isEmpty()) throw new Bad("今天已签到,明天再来吧");
        u.put("score", String.valueOf(u.getIntValue("score") + SIGN_SCORE));
        JSONObject log = new JSONObject(true);
        log.put("id", nextId(scoreLog));
        log.put("userId", uid);
        log.put("phone", u.getString("phone"));
        log.put("content", SIGN);
        log.put("rechargeNum", SIGN_SCORE);
        log.put("creatorTime", now());
        scoreLog.add(log);
        return ok("签到成功", userView(u));
    }

    Object getShuoShuoByPageChanelOne(Req r) {
        List<JSONObject> l = new ArrayList<>(shuoShuo);
        l.sort(Comparator.comparingLong((JSONObject s) -> s.getLongValue("tid")).reversed());
        return ok(slice(l, r));
    }

    /** The user's like-service orders (OrderdzwEntity); orderStatus filters when sent. */
    Object getOrderLog(Req r) {
        String uid = user(r.p("userId", "user_id")).getString("id");
        String status = r.p("orderStatus");
        return ok(page(newestFirst(where(dzOrders, o -> uid.equals(o.getString("userId"))
                && (status.isEmpty() || status.equals(o.getString("orderStatus"))))), r));
    }

    /** The shop cart of the /cms-api group: the user comes from the Authorization header (phone). */
    Object addShopCarCms(Req r) {
        try {
            String phone = r.header("Authorization");
            JSONObject u = phone.isEmpty() ? null : find(users, "phone", phone);
            if (u == null) throw new Bad("请先登录");
            String productId = need(r, "productId", "商品");
            if (find(cmsProducts, "id", productId) == null) throw new Bad("商品不存在");
            int num = count(r.p("productNum"), "数量");
            JSONObject line = null;
            for (JSONObject l : cmsCart) {
                if (u.getString("id").equals(l.getString("userId")) && productId.equals(l.getString("productId"))) line = l;
            }
            if (line == null) {
                line = new JSONObject(true);
                line.put("id", nextId(cmsCart));
                line.put("userId", u.getString("id"));
                line.put("productId", productId);
                line.put("productNum", 0);
                cmsCart.add(line);
            }
            line.put("productNum", line.getIntValue("productNum") + num);
            return ok("添加成功", null);
        } catch (Bad bad) {
            JSONObject f = fail(bad.getMessage());
            f.put("Msg", bad.getMessage()); // this caller reads "Msg"
            return f;
        }
    }

    // ================================================================ rental shop (/app_p2p)

    Object getHomeData(Req r) {
        JSONObject d = new JSONObject(true);
        d.put("tops", where(p2pGoods, g -> "1".equals(g.getString("isTop"))));
        d.put("tuijians", where(p2pGoods, g -> "1".equals(g.getString("isTuijian"))));
        d.put("notices", seed.getJSONArray("p2pNotices"));
        return ok(d);
    }

    Object getCategory(Req r) {
        return ok(seed.getJSONArray("p2pCategories"));
    }

    Object getGoodsByCategory(Req r) {
        String c = r.p("category");
        return ok(page(where(p2pGoods, g -> c.isEmpty() || c.equals(g.getString("category"))), r));
    }

    /** pid 0: provinces; a province id: its cities; a city id: its districts. */
    Object getAreaInfo(Req r) {
        String pid = need(r, "pid", "pid");
        return ok(where(areas, a -> pid.equals(a.getString("pid"))));
    }

    Object addAdress(Req r) {
        JSONObject u = user(r.p("userId"));
        JSONObject province = area(r.p("provinceId"), "0", 1);
        JSONObject city = area(r.p("cityId"), province.getString("id"), 2);
        JSONObject district = area(r.p("areaId"), city.getString("id"), 3);
        String street = need(r, "street", "详细地址");
        String name = need(r, "name", "收货人");
        String phone = need(r, "phone", "联系电话");
        String uid = u.getString("id");
        JSONObject a = new JSONObject(true);
        a.put("id", nextId(addresses));
        a.put("userId", uid);
        a.put("provinceId", province.getString("id"));
        a.put("cityId", city.getString("id"));
        a.put("areaId", district.getString("id"));
        a.put("street", street);
        a.put("name", name);
        a.put("phone", phone);
        a.put("isDefault", where(addresses, x -> uid.equals(x.getString("userId"))).isEmpty() ? "1" : "0");
        a.put("creatorTime", now());
        a.put("validity", "1");
        addresses.add(a);
        return ok("添加成功", null);
    }

    /** The user's addresses, the default first (the checkout screens take data[0]). */
    Object getAdress(Req r) {
        try {
            String uid = user(r.p("userId")).getString("id");
            List<JSONObject> l = where(addresses, a -> uid.equals(a.getString("userId")));
            l.sort(Comparator.comparing((JSONObject a) -> !"1".equals(a.getString("isDefault")))
                    .thenComparingLong(a -> a.getLongValue("id")));
            return ok(l);
        } catch (Bad bad) {
            JSONObject f = fail(bad.getMessage());
            f.put("data", new JSONArray()); // its callers read data as a list without looking at code
            return f;
        }
    }

    /** A rental order: price x num + deposit; paid by Alipay (this caller sends no payType). */
    Object createOrder(Req r) {
        JSONObject u = user(r.p("userId"));
        JSONObject g = find(p2pGoods, "id", need(r, "goodsId", "商品"));
        if (g == null) throw new Bad("商品不存在");
        int num = count(r.p("num"), "数量");
        JSONObject a = find(addresses, "id", need(r, "addressId", "收货地址"));
        if (a == null || !u.getString("id").equals(a.getString("userId"))) throw new Bad("收货地址不存在");
        String payType = r.has("payType") ? payType(r) : "aliPay";
        BigDecimal total = g.getBigDecimal("price").multiply(BigDecimal.valueOf(num)).add(g.getBigDecimal("ensureAmount"))
                .setScale(2, RoundingMode.HALF_UP);
        JSONObject o = new JSONObject(true);
        o.put("id", nextId(orders));
        o.put("creatorTime", now());
        o.put("userId", u.getString("id"));
        o.put("goodsId", g.getString("id"));
        o.put("amount", total.toPlainString());
        o.put("addresId", a.getString("id"));
        o.put("num", String.valueOf(num));
        o.put("status", UNPAID);
        o.put("validity", "1");
        orders.add(o);
        return pay(payType, u.getString("id"), "P2P" + o.getString("id"), total, "租赁" + g.getString("goodsName"), "p2p");
    }

    /** The user's rental orders (OrderEntity), each with its goods as shopGoods. */
    Object getOrderList(Req r) {
        String uid = user(r.p("userId", "user_id")).getString("id");
        String status = r.p("status", "orderStatus");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : newestFirst(where(orders, o -> uid.equals(o.getString("userId"))
                && (status.isEmpty() || status.equals(o.getString("status")))))) {
            JSONObject v = copy(o);
            v.put("shopGoods", find(p2pGoods, "id", o.getString("goodsId")));
            l.add(v);
        }
        return ok(page(l, r));
    }

    Object getAllTjGoods(Req r) {
        return ok(slice(tjGoods, r));
    }

    /** The lottery goods under one entry (cid = the getAllTjGoods id). */
    Object getAllCpGoods(Req r) {
        String cid = need(r, "cid", "cid");
        return ok(where(cpGoods, g -> cid.equals(g.getString("cid"))));
    }

    Object createCpOrder(Req r) {
        JSONObject u = user(r.p("userId"));
        JSONObject g = find(cpGoods, "id", need(r, "goodsId", "商品"));
        if (g == null) throw new Bad("商品不存在");
        int num = count(r.p("goodsNum"), "数量");
        String zfbName = need(r, "zfbName", "支付宝姓名");
        String zfbAccount = need(r, "zfbAccount", "支付宝账号");
        JSONObject o = new JSONObject(true);
        String id = nextId(cpOrders);
        o.put("id", id);
        o.put("creatorTime", now());
        o.put("userId", u.getString("id"));
        o.put("goodsId", g.getString("id"));
        o.put("goodsNum", String.valueOf(num));
        o.put("totalAmount", g.getBigDecimal("transAmount").multiply(BigDecimal.valueOf(num)).setScale(2).toPlainString());
        o.put("orderStatus", UNPAID);
        o.put("orderNo", "CP" + stamp() + id);
        o.put("orderType", "cp");
        o.put("remark", r.p("remark"));
        o.put("zfbName", zfbName);
        o.put("zfbAccount", zfbAccount);
        cpOrders.add(o);
        return ok("下单成功", idData(id));
    }

    Object payCpOrder(Req r) {
        JSONObject o = find(cpOrders, "id", need(r, "id", "订单"));
        if (o == null) throw new Bad("订单不存在");
        if (!UNPAID.equals(o.getString("orderStatus"))) throw new Bad("订单已支付");
        String payType = payType(r);
        return pay(payType, o.getString("userId"), o.getString("orderNo"), o.getBigDecimal("totalAmount"),
                "彩票代购", "cp");
    }

    Object getAllCpOrder(Req r) {
        String uid = user(r.p("userId")).getString("id");
        String status = r.p("orderStatus");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : newestFirst(where(cpOrders, o -> uid.equals(o.getString("userId"))
                && (status.isEmpty() || status.equals(o.getString("orderStatus")))))) {
            JSONObject v = copy(o);
            v.put("cpGoods", find(cpGoods, "id", o.getString("goodsId")));
            l.add(v);
        }
        return ok(page(l, r));
    }

    /** A cash-out order: the fee is txAmount x the seed's txRate. */
    Object createTxOrder(Req r) {
        JSONObject u = user(r.p("userId"));
        BigDecimal tx = amount(r.p("txAmount"), "提现金额");
        String userName = need(r, "userName", "到账姓名");
        String account = need(r, "zfbAcount", "到账账号");
        BigDecimal tax = tx.multiply(seed.getBigDecimal("txRate")).setScale(2, RoundingMode.HALF_UP);
        JSONObject o = new JSONObject(true);
        String id = nextId(txOrders);
        o.put("id", id);
        o.put("creatorTime", now());
        o.put("userId", u.getString("id"));
        o.put("userName", userName);
        o.put("zfbAcount", account);
        o.put("txAmount", tx.toPlainString());
        o.put("txTax", tax.toPlainString());
        o.put("finalAmount", tx.subtract(tax).toPlainString());
        o.put("txStatus", UNPAID);
        o.put("txDesc", "待支付");
        txOrders.add(o);
        return ok("下单成功", idData(id));
    }

    Object payTxOrder(Req r) {
        JSONObject o = find(txOrders, "id", need(r, "id", "订单"));
        if (o == null) throw new Bad("订单不存在");
        if (!UNPAID.equals(o.getString("txStatus"))) throw new Bad("订单已支付");
        String payType = payType(r);
        return pay(payType, o.getString("userId"), "TX" + o.getString("id"), o.getBigDecimal("txAmount"), "提现订单", "tx");
    }

    Object getAllTxOrder(Req r) {
        String uid = user(r.p("userId")).getString("id");
        String status = r.p("orderStatus");
        return ok(page(newestFirst(where(txOrders, o -> uid.equals(o.getString("userId"))
                && (status.isEmpty() || status.equals(o.getString("txStatus"))))), r));
    }

    /** Payment asked for by a web page (phonebook.pubPay(id, payType, money)). */
    Object payPublicOrder(Req r) {
        String id = need(r, "id", "订单");
        String payType = payType(r);
        BigDecimal money = amount(r.p("amount"), "金额");
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("amount", money.toPlainString());
        o.put("payType", payType);
        o.put("status", UNPAID);
        o.put("creatorTime", now());
        publicOrders.add(o);
        return pay(payType, null, id, money, "订单支付", "public");
    }

    /** A recharge: listed in the balance log as unpaid ("NO"); the balance (ext3) is not credited. */
    Object rechargeUserMoney(Req r) {
        JSONObject u = user(r.p("userId"));
        int money = count(r.p("amount"), "充值金额");
        String payType = payType(r);
        JSONObject l = new JSONObject(true);
        l.put("id", nextId(liushui));
        l.put("userId", u.getString("id"));
        l.put("phone", u.getString("phone"));
        l.put("content", "账户充值(待支付)");
        l.put("liushuiNum", String.valueOf(money));
        l.put("orderStatus", "NO");
        l.put("creatorTime", now());
        liushui.add(l);
        return pay(payType, u.getString("id"), "CZ" + l.getString("id"), BigDecimal.valueOf(money).setScale(2), "账户充值",
                "recharge");
    }

    /** orderStatus "YES": paid entries, "NO": unpaid, "": all. */
    Object getAllliushuiLog(Req r) {
        String uid = user(r.p("userId")).getString("id");
        String status = r.p("orderStatus");
        return ok(page(newestFirst(where(liushui, l -> uid.equals(l.getString("userId"))
                && (status.isEmpty() || status.equals(l.getString("orderStatus"))))), r));
    }

    Object updateCreatorId(Req r) {
        JSONObject u = user(r.p("userId"));
        String v = need(r, "creatorId", "creatorId");
        if (!"YES".equals(v) && !"NO".equals(v)) throw new Bad("参数creatorId不正确");
        u.put("creatorId", v);
        JSONObject d = new JSONObject(true);
        d.put("creatorId", v);
        return ok("操作成功", d);
    }

    // ================================================================ group-buy goods and cart (/app_yw)

    Object getAllYwGoods(Req r) {
        String cid = r.p("cid", "category");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : ywGoods) if (cid.isEmpty() || cid.equals(g.getString("cid"))) l.add(ywGoodsView(g));
        return ok(slice(l, r));
    }

    /** Adds buyNum to the user's line for this goods, or makes the line. */
    Object addShopCar(Req r) {
        String uid = user(r.p("userId")).getString("id");
        JSONObject g = ywGoods(r.p("goodsId"));
        int num = count(r.p("buyNum"), "数量");
        JSONObject line = cartLine(uid, g.getString("id"));
        if (line == null) {
            line = new JSONObject(true);
            line.put("id", nextId(shopCar));
            line.put("userId", uid);
            line.put("goodsId", g.getString("id"));
            line.put("buyNum", "0");
            line.put("creatorTime", now());
            shopCar.add(line);
        }
        line.put("buyNum", String.valueOf(line.getIntValue("buyNum") + num));
        return ok("加入购物车成功", null);
    }

    Object getShopCar(Req r) {
        String uid = user(r.p("userId")).getString("id");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject line : where(shopCar, c -> uid.equals(c.getString("userId")))) {
            JSONObject v = copy(line);
            v.put("goods", cartGoods(find(ywGoods, "id", line.getString("goodsId"))));
            l.add(v);
        }
        return ok(l);
    }

    Object updateShopCar(Req r) {
        String uid = user(r.p("userId")).getString("id");
        JSONObject line = cartLine(uid, need(r, "goodsId", "商品"));
        if (line == null) throw new Bad("购物车中没有该商品");
        line.put("buyNum", String.valueOf(count(r.p("buyNum"), "数量")));
        return ok("修改成功", null);
    }

    Object delShopCar(Req r) {
        String uid = user(r.p("userId")).getString("id");
        JSONObject line = cartLine(uid, need(r, "goodsId", "商品"));
        if (line == null) throw new Bad("购物车中没有该商品");
        shopCar.remove(line);
        return ok("删除成功", null);
    }

    /** One goods ("3", "2") or several ("3,5,", "2,1,"): one unpaid record per goods, one payment. */
    Object pingGouYw(Req r) {
        String uid = user(r.p("user_id")).getString("id");
        List<String> ids = pieces(need(r, "goods_id", "商品"));
        List<String> nums = pieces(need(r, "buy_num", "购买数量"));
        if (ids.isEmpty() || ids.size() != nums.size()) throw new Bad("商品和数量不匹配");
        List<JSONObject> goods = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < ids.size(); i++) {
            JSONObject g = ywGoods(ids.get(i));
            int n = count(nums.get(i), "购买数量");
            if (n > g.getIntValue("goodsNeednum") - g.getIntValue("currentPerson")) {
                throw new Bad(g.getString("goodsName") + "剩余人次不足");
            }
            goods.add(g);
            counts.add(n);
            total = total.add(g.getBigDecimal("goodsFinalPrice").multiply(BigDecimal.valueOf(n)));
        }
        String payType = payType(r);
        StringBuilder orderId = new StringBuilder("YW");
        for (int i = 0; i < goods.size(); i++) {
            JSONObject rec = new JSONObject(true);
            rec.put("id", nextId(ywRecords));
            rec.put("creatorTime", now());
            rec.put("userId", uid);
            rec.put("goodsId", goods.get(i).getString("id"));
            rec.put("buyNum", String.valueOf(counts.get(i)));
            rec.put("remark", "待支付");
            rec.put("dbStatus", UNPAID);
            ywRecords.add(rec);
            orderId.append(i == 0 ? "" : "-").append(rec.getString("id"));
        }
        return pay(payType, uid, orderId.toString(), total.setScale(2, RoundingMode.HALF_UP), "拼购", "yw");
    }

    /** Filters: goodsId, userId, orderStatus (the record's dbStatus); newest first. */
    Object getAllYwRecords(Req r) {
        String goodsId = r.p("goodsId");
        String userId = r.p("userId");
        String status = r.p("orderStatus");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject rec : newestFirst(ywRecords)) {
            if (!goodsId.isEmpty() && !goodsId.equals(rec.getString("goodsId"))) continue;
            if (!userId.isEmpty() && !userId.equals(rec.getString("userId"))) continue;
            if (!status.isEmpty() && !status.equals(rec.getString("dbStatus"))) continue;
            JSONObject v = copy(rec);
            v.put("goods", ywGoodsView(find(ywGoods, "id", rec.getString("goodsId"))));
            v.put("user", publicUser(find(users, "id", rec.getString("userId"))));
            l.add(v);
        }
        return ok(slice(l, r));
    }

    // ================================================================ draws (/app_pg)

    Object getAllPgGoods(Req r) {
        String c = r.p("category");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : pgGoods) if (c.isEmpty() || c.equals(g.getString("cid"))) l.add(pgGoodsView(g));
        return ok(slice(l, r));
    }

    /** Filters: goods_id, user_id, db_status; newest first. */
    Object getAllDbRecords(Req r) {
        String goodsId = r.p("goods_id");
        String userId = r.p("user_id");
        String status = r.p("db_status");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject rec : newestFirst(dbRecords)) {
            if (!goodsId.isEmpty() && !goodsId.equals(rec.getString("goodsId"))) continue;
            if (!userId.isEmpty() && !userId.equals(rec.getString("userId"))) continue;
            if (!status.isEmpty() && !status.equals(rec.getString("dbStatus"))) continue;
            JSONObject v = copy(rec);
            v.put("goods", pgGoodsView(find(pgGoods, "id", rec.getString("goodsId"))));
            v.put("user", publicUser(find(users, "id", rec.getString("userId"))));
            l.add(v);
        }
        return ok(page(l, r));
    }

    Object pingGou(Req r) {
        String uid = user(r.p("user_id")).getString("id");
        JSONObject g = find(pgGoods, "id", need(r, "goods_id", "商品"));
        if (g == null) throw new Bad("商品不存在");
        int n = count(r.p("buy_num"), "购买数量");
        if (n > g.getIntValue("totalNeedUser") - g.getIntValue("currUser")) throw new Bad("剩余人次不足");
        String payType = payType(r);
        JSONObject rec = new JSONObject(true);
        rec.put("id", nextId(dbRecords));
        rec.put("creatorTime", now());
        rec.put("userId", uid);
        rec.put("goodsId", g.getString("id"));
        rec.put("dbStatus", UNPAID);
        rec.put("ext", String.valueOf(n));
        rec.put("remark", "参与" + n + "人次(待支付)");
        dbRecords.add(rec);
        BigDecimal total = g.getBigDecimal("price").multiply(BigDecimal.valueOf(n)).setScale(2, RoundingMode.HALF_UP);
        return pay(payType, uid, "PG" + rec.getString("id"), total, "拼购" + g.getString("goodsName"), "pg");
    }

    /** data.content: the user's saved choice ("ext,num#..."), data.remark: the notice lines. */
    Object getUserDbConfig(Req r) {
        JSONObject d = new JSONObject(true);
        d.put("remark", seed.getString("dbConfigRemark"));
        try {
            d.put("content", user(r.p("user_id")).getString("dbConfig"));
            return ok(d);
        } catch (Bad bad) {
            JSONObject f = fail(bad.getMessage());
            f.put("data", d); // its caller reads data without looking at code
            return f;
        }
    }

    Object updateUserDbConfig(Req r) {
        JSONObject u = user(r.p("user_id"));
        u.put("dbConfig", need(r, "content", "配置内容"));
        return ok("保存成功", null);
    }

    // ================================================================ helpers

    private List<JSONObject> list(String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = seed.getJSONArray(key);
        if (a != null) for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static JSONObject find(List<JSONObject> l, String field, String value) {
        if (value == null) return null;
        for (JSONObject o : l) if (value.equals(o.getString(field))) return o;
        return null;
    }

    private static List<JSONObject> where(List<JSONObject> l, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : l) if (keep.test(o)) out.add(o);
        return out;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> l) {
        List<JSONObject> out = new ArrayList<>(l);
        out.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("id")).reversed());
        return out;
    }

    private static String nextId(List<JSONObject> l) {
        long max = 0;
        for (JSONObject o : l) max = Math.max(max, o.getLongValue("id"));
        return String.valueOf(max + 1);
    }

    private static JSONObject copy(JSONObject o) {
        JSONObject c = new JSONObject(true);
        c.putAll(o);
        return c;
    }

    private static JSONObject idData(String id) {
        JSONObject d = new JSONObject(true);
        d.put("id", id);
        return d;
    }

    private static List<String> pieces(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : csv.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static Raw notFound() {
        return new Raw(404, "application/json;charset=UTF-8",
                JSON.toJSONString(fail("文件不存在")).getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject user(String id) {
        if (id.isEmpty()) throw new Bad("请先登录");
        JSONObject u = find(users, "id", id);
        if (u == null) throw new Bad("用户不存在");
        return u;
    }

    private JSONObject createUser(String phone, String openId, String nickName, String logo) {
        JSONObject u = copy(seed.getJSONObject("newUser"));
        String id = nextId(users);
        u.put("id", id);
        u.put("phone", phone);
        u.put("openId", openId);
        u.put("nickName", nickName);
        u.put("logo", logo);
        u.put("inviteCode", String.format("RX%04d", Long.parseLong(id)));
        u.put("creatorTime", now());
        users.add(u);
        return u;
    }

    /** The user as the app reads it (UserInfoEntity.data), without the password. */
    private static JSONObject userView(JSONObject u) {
        JSONObject v = copy(u);
        v.remove("password");
        v.remove("dbConfig");
        return v;
    }

    /** Another user as lists show them: name, picture, masked phone. */
    private static JSONObject publicUser(JSONObject u) {
        if (u == null) return null;
        JSONObject v = new JSONObject(true);
        v.put("id", u.getString("id"));
        v.put("nickName", u.getString("nickName"));
        v.put("logo", u.getString("logo"));
        String phone = u.getString("phone");
        v.put("phone", phone != null && phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        return v;
    }

    /** An area of the given level whose parent is pid. */
    private JSONObject area(String id, String pid, int level) {
        if (id.isEmpty()) throw new Bad("请选择所在地区");
        JSONObject a = find(areas, "id", id);
        if (a == null || !pid.equals(a.getString("pid")) || a.getIntValue("level") != level) {
            throw new Bad("所选地区不正确");
        }
        return a;
    }

    private JSONObject ywGoods(String id) {
        if (id.isEmpty()) throw new Bad("商品不能为空");
        JSONObject g = find(ywGoods, "id", id);
        if (g == null) throw new Bad("商品不存在");
        return g;
    }

    private JSONObject cartLine(String uid, String goodsId) {
        for (JSONObject l : shopCar) {
            if (uid.equals(l.getString("userId")) && goodsId.equals(l.getString("goodsId"))) return l;
        }
        return null;
    }

    /** A group-buy goods with its progress (percent of goodsNeednum taken). */
    private static JSONObject ywGoodsView(JSONObject g) {
        JSONObject v = copy(g);
        int need = g.getIntValue("goodsNeednum");
        v.put("goodsProgress", String.valueOf(need == 0 ? 0 : g.getIntValue("currentPerson") * 100 / need));
        return v;
    }

    /** The goods of a cart line as ShopCarEntity.Goods reads it. */
    private static JSONObject cartGoods(JSONObject g) {
        JSONObject v = new JSONObject(true);
        v.put("id", g.getString("id"));
        v.put("categoryId", g.getString("cid"));
        v.put("goodsName", g.getString("goodsName"));
        v.put("goodsPic", g.getString("goodsPic"));
        v.put("pics", g.getString("goodsPic"));
        v.put("goodsDesc", g.getString("goodsDesc"));
        v.put("goodsPrice", g.getBigDecimal("goodsPrice"));
        v.put("goodsFinalPrice", g.getBigDecimal("goodsFinalPrice"));
        v.put("goodsPeriod", g.getString("goodsPeriod"));
        v.put("remark", g.getString("remark"));
        return v;
    }

    /** A draw goods with the places left and its progress in percent. */
    private static JSONObject pgGoodsView(JSONObject g) {
        JSONObject v = copy(g);
        int total = g.getIntValue("totalNeedUser");
        int curr = g.getIntValue("currUser");
        v.put("surplusUser", String.valueOf(total - curr));
        v.put("dbProgress", String.valueOf(total == 0 ? 0 : curr * 100 / total));
        return v;
    }

    private static String payType(Req r) {
        String t = r.p("payType");
        if (!"aliPay".equals(t) && !"wxPay".equals(t)) throw new Bad("请选择支付方式");
        return t;
    }

    /**
     * Records an unpaid payment and answers what the app hands to the pay SDK: for aliPay
     * {alipay, payment, wxpay} (AliPayRechargeEntity), for wxPay the seven fields of a PayReq.
     */
    private JSONObject pay(String payType, String userId, String orderId, BigDecimal total, String content, String product) {
        JSONObject cfg = seed.getJSONObject("pay");
        String time = now();
        JSONObject payment = new JSONObject(true);
        payment.put("id", UUID.randomUUID().toString());
        payment.put("orderId", orderId);
        payment.put("payAmount", total.toPlainString());
        payment.put("orderAmount", total.toPlainString());
        payment.put("content", content);
        payment.put("payWay", "aliPay".equals(payType) ? "1" : "2");
        payment.put("status", "0");
        payment.put("paymentProduct", product);
        payment.put("createTime", time);
        payment.put("updateTime", time);
        payment.put("userId", userId);
        payments.add(payment);
        if ("aliPay".equals(payType)) {
            JSONObject ali = cfg.getJSONObject("alipay");
            JSONObject alipay = new JSONObject(true);
            alipay.put("rsa2", ali.getString("rsa2"));
            alipay.put("pid", ali.getString("pid"));
            alipay.put("appid", ali.getString("appid"));
            TreeMap<String, String> signed = new TreeMap<>();
            signed.put("orderId", orderId);
            signed.put("payAmount", total.toPlainString());
            JSONObject wxpay = new JSONObject(true);
            wxpay.put("sign", md5Sign(signed, cfg.getJSONObject("wxpay").getString("key")));
            JSONObject d = new JSONObject(true);
            d.put("alipay", alipay);
            d.put("payment", payment);
            d.put("wxpay", wxpay);
            return ok("下单成功", d);
        }
        JSONObject wx = cfg.getJSONObject("wxpay");
        TreeMap<String, String> req = new TreeMap<>();
        req.put("appid", wx.getString("appid"));
        req.put("partnerid", wx.getString("partnerid"));
        req.put("prepayid", "wx" + stamp() + hex(8));
        req.put("package", "Sign=WXPay");
        req.put("noncestr", hex(16));
        req.put("timestamp", String.valueOf(Instant.now().getEpochSecond()));
        JSONObject d = new JSONObject(true);
        d.putAll(req);
        d.put("sign", md5Sign(req, wx.getString("key")));
        return ok("下单成功", d);
    }

    /** MD5 of "k1=v1&k2=v2&...&key=KEY" (keys in order), upper-case hex. */
    private static String md5Sign(TreeMap<String, String> fields, String key) {
        StringBuilder s = new StringBuilder();
        fields.forEach((k, v) -> s.append(k).append('=').append(v).append('&'));
        s.append("key=").append(key);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().withUpperCase().formatHex(md5);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
