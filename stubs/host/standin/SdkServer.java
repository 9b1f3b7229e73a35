// Stand-in for the game SDK's server (ServerService paths, in the Result envelope) and the other HttpClientUtils URLs: accounts and orders in memory.
package standin;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class SdkServer {
    private SdkServer() {
    }

    static MockResponse answer(String host, String path, Map<String, String> a, RecordedRequest request) throws Exception {
        Properties p = Servers.settings();
        if ("POST".equals(request.getMethod()) && !signed(request)) {
            return ok(400, "签名错误", null);
        }
        synchronized (SdkServer.class) {
            seedAccounts(p);
            if (!host.startsWith("sdk.")) {
                return other(path, a, p);
            }
            Map<String, String> user = byValue("token", a.get("user_token"));
            switch (path.contains("/v8/") ? path.substring(path.indexOf("/v8/") + 4) : path.substring(1)) {
                case "app/startup":
                    String upUrl = p.getProperty("sdk.update.url", "");
                    return ok(200, "ok", Servers.map("hb_time", Integer.parseInt(p.getProperty("sdk.hb_time", "120")),
                            "user_token", "dev" + random(), "oauth_list", List.of(p.getProperty("sdk.oauth", "").split(",")),
                            "up_info", Servers.map("up_status", upUrl.isEmpty() ? 0 : 1, "url", upUrl,
                                    "content", p.getProperty("sdk.update.content", "")), "toggle", 1));
                case "sms/send":
                    String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
                    Servers.<String>table("sms").put(a.get("sms-mobile"), code);
                    Servers.log().add("sms: " + a.get("sms-mobile") + " " + code);
                    return ok(200, "验证码已发送", null);
                case "user/login":
                    Map<String, String> account = accounts().get(String.valueOf(a.get("mem-username")));
                    if (account == null) {
                        return ok(1001, "账号不存在", null);
                    }
                    return account.get("password").equals(a.get("mem-password")) ? login(account, p)
                            : ok(1003, "密码错误", null);
                case "user/fast_login":
                    account = accounts().get(String.valueOf(a.get("fast-username")));
                    return account != null && account.get("token").equals(a.get("fast-fast_login_token"))
                            ? login(account, p) : ok(1002, "登录已失效，请重新登录", null);
                case "user/reg":
                case "user/regm":
                    if (path.endsWith("regm") && !codeOk(a)) {
                        return ok(1004, "验证码错误", null);
                    }
                    if (accounts().containsKey(String.valueOf(a.get("mem-username")))) {
                        return ok(1005, "账号已存在", null);
                    }
                    return login(create(a.get("mem-username"), a.get("mem-password"), a.get("sms-mobile"), p), p);
                case "user/regone":
                    String name = "guest" + (accounts().size() + 1);
                    return login(create(name, random().substring(0, 8), null, p), p);
                case "user/loginm":
                    if (!codeOk(a)) {
                        return ok(1004, "验证码错误", null);
                    }
                    account = byValue("mobile", a.get("sms-mobile"));
                    return login(account != null ? account : create(a.get("sms-mobile"), random(), a.get("sms-mobile"), p), p);
                case "user/loginoauth":
                    name = a.get("oauth-type") + "_" + a.get("oauth-openid");
                    account = accounts().get(name);
                    return login(account != null ? account : create(name, random(), null, p), p);
                case "user/logout":
                    if (user != null) {
                        user.put("token", "");
                    }
                    return ok(200, "退出成功", null);
                case "user/checkLoginOk":
                    account = byValue("uuid", a.get("uid"));
                    return ok(200, "ok", realName(account));
                case "user/isBingMobile":
                    account = byValue("uuid", a.get("memId"));
                    return ok(200, account != null && !account.get("mobile").isEmpty() ? "已绑定手机号" : "未绑定手机号", null);
                case "user/uprole":
                    if (user == null) {
                        return ok(1002, "请先登录", null);
                    }
                    user.put("role", a.getOrDefault("roleinfo-role_name", "") + " Lv" + a.getOrDefault("roleinfo-role_level", ""));
                    return ok(200, "角色已上报", null);
                case "coupon/list":
                    return ok(200, "ok", Servers.map("cp_list", coupons(p)));
                case "cpay/preorder":
                    return user == null ? ok(1002, "请先登录", null) : preorder(user, a);
                case "cpay/info":
                case "cpay/post":
                    Map<String, String> order = Servers.<Map<String, String>>table("orders").get(String.valueOf(a.get("order-order_id")));
                    if (order == null || !order.get("pay_token").equals(a.get("pay_token"))) {
                        return ok(1006, "订单不存在", null);
                    }
                    return path.endsWith("info") ? payPage(order, p) : payPost(order, a, p);
                case "order/query":
                    order = Servers.<Map<String, String>>table("orders").get(String.valueOf(a.get("order-order_id")));
                    if (order == null) {
                        return ok(1006, "订单不存在", null);
                    }
                    boolean paid = "2".equals(order.get("status"));
                    return ok(200, paid ? "支付成功" : "订单未支付", Servers.map("status", order.get("status"),
                            "cpStatus", paid ? "2" : "1", "productName", order.get("product_name"),
                            "productId", order.get("product_id"), "payway", order.get("payway"),
                            "realAmount", Float.parseFloat(order.get("real_amount"))));
                case "cfloat/msg/get_unreads":
                    return ok(200, String.valueOf(count(p, "message.")), null);
                case "cfloat/coupon/get_noget":
                    return ok(200, String.valueOf(count(p, "coupon.")), null);
                case "app/event":
                case "app/heartbeat":
                case "app/crash":
                    return ok(200, "ok", Servers.map());
                default:
                    return ok(404, "no such api: " + path, null);
            }
        }
    }

    /** The HttpClientUtils URLs on the api, pay and log hosts. */
    static MockResponse other(String path, Map<String, String> a, Properties p) {
        switch (path) {
            case "/help/youhui":
                return ok(200, "ok", p.getProperty("pay.youhui", ""));
            case "/renzhen/checkLoginOk":
                Map<String, String> account = byValue("uuid", a.get("uid"));
                if (account == null) {
                    account = byValue("mem_id", a.get("uid"));
                }
                Map<String, Object> answer = realName(account);
                answer.put("code", 200);
                return Servers.json(200, answer);
            case "/public/index.php/index/test/guanggao_cuowu_log":
            case "/gameAdClick/getHuosuActions":
                return ok(200, "ok", null);
            default:
                return ok(404, "no such api: " + path, null);
        }
    }

    static MockResponse ok(int code, String msg, Object data) {
        return Servers.json(code == 404 ? 404 : 200, Servers.map("code", code, "msg", msg, "data", data));
    }

    /** SignInterceptor's rule: md5 of the sorted decoded "name=value" pairs, as the field "sign". */
    static boolean signed(RecordedRequest request) throws Exception {
        List<String> pairs = new ArrayList<>();
        String sign = null;
        for (String pair : request.getBody().clone().readUtf8().split("&")) {
            String decoded = URLDecoder.decode(pair.replaceFirst("=", "\u0000"), StandardCharsets.UTF_8).replace('\u0000', '=');
            if (decoded.startsWith("sign=")) {
                sign = decoded.substring(5);
            } else if (!pair.isEmpty()) {
                pairs.add(decoded);
            }
        }
        pairs.sort(null);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(String.join("&", pairs).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5)).equals(sign);
    }

    static Map<String, Map<String, String>> accounts() {
        return Servers.table("accounts");
    }

    static Map<String, String> byValue(String key, String value) {
        for (Map<String, String> account : accounts().values()) {
            if (value != null && !value.isEmpty() && value.equals(account.get(key))) {
                return account;
            }
        }
        return null;
    }

    /** account.NAME=PASSWORD,MOBILE,VERIFIED(1/0) */
    static void seedAccounts(Properties p) {
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("account.") && !accounts().containsKey(key.substring(8))) {
                String[] v = (p.getProperty(key) + ",,").split(",", -1);
                create(key.substring(8), v[0], v[1], p).put("verified", v[2].equals("1") ? "1" : "0");
            }
        }
    }

    static Map<String, String> create(String name, String password, String mobile, Properties p) {
        Map<String, String> account = new ConcurrentHashMap<>();
        String id = String.valueOf(10001 + accounts().size());
        account.put("username", name);
        account.put("password", String.valueOf(password));
        account.put("mobile", mobile == null ? "" : mobile);
        account.put("mem_id", id);
        account.put("uuid", UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        account.put("token", "");
        account.put("verified", p.getProperty("sdk.new_account_verified", "1"));
        accounts().put(name, account);
        return account;
    }

    static boolean codeOk(Map<String, String> a) {
        String code = Servers.smsCode(String.valueOf(a.get("sms-mobile")));
        return code != null && code.equals(a.get("sms-code"));
    }

    /** A fresh session token and the User bean; an unverified account also gets the real-name page. */
    static MockResponse login(Map<String, String> account, Properties p) {
        account.put("token", random());
        boolean verified = "1".equals(account.get("verified"));
        List<Object> items = new ArrayList<>();
        for (String item : p.getProperty("sdk.float_menu", "").split(",")) {
            items.add(Servers.map("name", item));
        }
        return ok(200, "登录成功", Servers.map("mem_id", account.get("mem_id"), "uid", account.get("mem_id"),
                "uuid", account.get("uuid"), "username", account.get("username"), "password", account.get("password"),
                "user_token", account.get("token"), "cp_user_token", "cp" + account.get("token"),
                "url", verified ? "" : "https://sdk.gamevendor.example/wap/realname?uuid=" + account.get("uuid"),
                "is_bind", account.get("mobile").isEmpty() ? 0 : 1,
                "auth_info", Servers.map("is_auth", verified ? 1 : 0, "status", verified ? 2 : 0),
                "float_point", Servers.map("items", items), "notice", Servers.map()));
    }

    static Map<String, Object> realName(Map<String, String> account) {
        boolean ok = account != null && "1".equals(account.get("verified"));
        return Servers.map("is_ok", ok ? 1 : 0, "msg", account == null ? "用户不存在" : ok ? "已实名认证" : "请先完成实名认证");
    }

    /** coupon.ID=TITLE,PRICE,CONDITION (yuan; usable on orders of at least CONDITION), valid 30 days from now */
    static List<Map<String, Object>> coupons(Properties p) {
        List<Map<String, Object>> list = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (String key : new java.util.TreeSet<>(p.stringPropertyNames())) {
            if (key.startsWith("coupon.")) {
                String[] v = p.getProperty(key).split(",");
                list.add(Servers.map("id", Integer.parseInt(key.substring(7)), "title", v[0], "price", Float.parseFloat(v[1]),
                        "condition", Float.parseFloat(v[2]), "beginTime", now, "endTime", now + 30 * 86400));
            }
        }
        return list;
    }

    /** The best coupon for a price: the largest one whose condition the price meets, null when none. */
    static Map<String, Object> bestCoupon(float price, Properties p) {
        Map<String, Object> best = null;
        for (Map<String, Object> c : coupons(p)) {
            if ((Float) c.get("condition") <= price && (Float) c.get("price") < price
                    && (best == null || (Float) c.get("price") > (Float) best.get("price"))) {
                best = c;
            }
        }
        return best;
    }

    static MockResponse preorder(Map<String, String> user, Map<String, String> a) {
        Map<String, Map<String, String>> orders = Servers.table("orders");
        Map<String, String> order = new ConcurrentHashMap<>();
        String id = "SO" + (100000 + orders.size() + 1);
        order.put("order_id", id);
        order.put("pay_token", random());
        order.put("mem_id", user.get("mem_id"));
        order.put("status", "1");
        order.put("payway", "");
        for (String field : new String[] {"cp_order_id", "product_id", "product_name", "product_price"}) {
            order.put(field, a.getOrDefault("order-" + field, ""));
        }
        order.put("real_amount", order.get("product_price"));
        orders.put(id, order);
        return ok(200, "下单成功", Servers.map("order_id", id, "pay_token", order.get("pay_token")));
    }

    static MockResponse payPage(Map<String, String> order, Properties p) {
        float price = Float.parseFloat(order.get("product_price"));
        Map<String, Object> coupon = bestCoupon(price, p);
        List<Object> types = new ArrayList<>();
        for (String key : new java.util.TreeSet<>(p.stringPropertyNames())) {
            if (key.startsWith("paytype.")) {
                types.add(Servers.map("payway", key.substring(8), "name", p.getProperty(key), "icon", "", "choice", types.isEmpty()));
            }
        }
        int usable = 0;
        for (Map<String, Object> c : coupons(p)) {
            usable += (Float) c.get("condition") <= price ? 1 : 0;
        }
        return ok(200, "ok", Servers.map("pay_token", order.get("pay_token"), "order_id", order.get("order_id"),
                "product_name", order.get("product_name"), "product_price", price,
                "real_amount", coupon == null ? price : price - (Float) coupon.get("price"), "ptb_cnt", 0, "ptb_rate", 10,
                "gm_cnt", 0, "gm_rate", 0, "benefit_type", 0, "cp_num", usable,
                "cp_id", coupon == null ? 0 : coupon.get("id"), "pay_type", types));
    }

    /** Records the chosen pay way and coupon; the order stays unpaid (the billing stand-in never pays). */
    static MockResponse payPost(Map<String, String> order, Map<String, String> a, Properties p) {
        if (!p.containsKey("paytype." + a.get("payway"))) {
            return ok(1007, "不支持的支付方式", null);
        }
        float amount = Float.parseFloat(order.get("product_price"));
        for (Map<String, Object> c : coupons(p)) {
            if (String.valueOf(c.get("id")).equals(a.get("cp_id")) && (Float) c.get("condition") <= amount) {
                amount -= (Float) c.get("price");
            }
        }
        order.put("payway", a.get("payway"));
        order.put("real_amount", String.valueOf(amount));
        return ok(200, "ok", Servers.map("order_id", order.get("order_id"), "real_amount", amount, "payway", a.get("payway"),
                "url", "https://pay.gamevendor.example/pay/" + a.get("payway") + "?order_id=" + order.get("order_id")));
    }

    static int count(Properties p, String prefix) {
        int n = 0;
        for (String key : p.stringPropertyNames()) {
            n += key.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
