// Stand-in for the game SDK's server (ServerService paths, in the Result envelope) and the other HttpClientUtils URLs: accounts and orders in memory.
package standin;

import static standin.Servers.map;
import static standin.Servers.strings;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class SdkServer {
    private SdkServer() {
    }

    static synchronized MockResponse answer(String host, String path, Map<String, String> a, RecordedRequest request) throws Exception {
        Properties p = Servers.settings();
        if ("POST".equals(request.getMethod()) && !signed(request)) {
            return r(400, "签名错误", null);
        }
        seedAccounts(p);
        Map<String, Map<String, String>> orders = Servers.table("orders");
        Map<String, String> user = find("token", a.get("user_token"));
        Map<String, String> account = accounts().get(String.valueOf(a.get("mem-username")));
        Map<String, String> order = orders.get(String.valueOf(a.get("order-order_id")));
        switch (host.startsWith("sdk.") ? path.replaceFirst(".*/v8/", "") : path) {
            case "app/startup":
                String upUrl = p.getProperty("sdk.update.url", "");
                return r(200, "ok", map("hb_time", Integer.parseInt(p.getProperty("sdk.hb_time", "120")), "user_token", "dev" + random(),
                        "oauth_list", List.of(p.getProperty("sdk.oauth", "").split(",")), "toggle", 1, "up_info",
                        map("up_status", upUrl.isEmpty() ? 0 : 1, "url", upUrl, "content", p.getProperty("sdk.update.content", ""))));
            case "sms/send":
                String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
                Servers.<String>table("sms").put(a.get("sms-mobile"), code);
                Servers.log().add("sms: " + a.get("sms-mobile") + " " + code);
                return r(200, "验证码已发送", null);
            case "user/login":
                return account == null ? r(1001, "账号不存在", null)
                        : account.get("password").equals(a.get("mem-password")) ? login(account, p) : r(1003, "密码错误", null);
            case "user/regone":
                return login(create("guest" + (accounts().size() + 1), random().substring(0, 8), null, p), p);
            case "user/loginm":
                account = find("mobile", a.get("sms-mobile"));
                return !codeOk(a) ? r(1004, "验证码错误", null)
                        : login(account != null ? account : create(a.get("sms-mobile"), random(), a.get("sms-mobile"), p), p);
            case "user/loginoauth":
                String name = a.get("oauth-type") + "_" + a.get("oauth-openid");
                return login(accounts().containsKey(name) ? accounts().get(name) : create(name, random(), null, p), p);
            case "user/logout":
                if (user != null) {
                    user.put("token", "");
                }
                return r(200, "退出成功", null);
            case "user/checkLoginOk":
                return r(200, "ok", realName(find("uuid", a.get("uid"))));
            case "user/isBingMobile":
                account = find("uuid", a.get("memId"));
                return r(200, account != null && !account.get("mobile").isEmpty() ? "已绑定手机号" : "未绑定手机号", null);
            case "user/uprole":
                if (user != null) {
                    user.put("role", a.get("roleinfo-role_name") + " Lv" + a.get("roleinfo-role_level"));
                }
                return user == null ? r(1002, "请先登录", null) : r(200, "角色已上报", null);
            case "coupon/list":
                return r(200, "ok", map("cp_list", coupons(p)));
            case "cpay/preorder":
                return user == null ? r(1002, "请先登录", null) : preorder(orders, user, a);
            case "cpay/info":
            case "cpay/post":
                if (order == null || !order.get("pay_token").equals(a.get("pay_token"))) {
                    return r(1006, "订单不存在", null);
                }
                return path.endsWith("info") ? payPage(order, p) : payPost(order, a, p);
            case "order/query":
                boolean paid = order != null && "2".equals(order.get("status"));
                return order == null ? r(1006, "订单不存在", null) : r(200, paid ? "支付成功" : "订单未支付", map("status", order.get("status"),
                        "cpStatus", paid ? "2" : "1", "productName", order.get("product_name"), "productId", order.get("product_id"),
                        "payway", order.get("payway"), "realAmount", Float.parseFloat(order.get("real_amount"))));
            case "/cfloat/msg/get_unreads":
                return r(200, String.valueOf(count(p, "message.")), null);
            case "/cfloat/coupon/get_noget":
                return r(200, String.valueOf(count(p, "coupon.")), null);
            case "app/event":
            case "app/heartbeat":
            case "app/crash":
            case "/report/tt_report":
                return r(200, "ok", map());
            // the HttpClientUtils URLs on the pay, api and log hosts
            case "/help/youhui":
                return r(200, "ok", p.getProperty("pay.youhui", ""));
            case "/renzhen/checkLoginOk":
                account = find("uuid", a.get("uid"));
                Map<String, Object> answer = realName(account != null ? account : find("mem_id", a.get("uid")));
                answer.put("code", 200);
                return Servers.json(200, answer);
            case "/public/index.php/index/test/guanggao_cuowu_log":
            case "/gameAdClick/getHuosuActions":
                return r(200, "ok", null);
            default:
                return Servers.json(404, map("code", 404, "msg", "no such api: " + path));
        }
    }

    static MockResponse r(int code, String msg, Object data) {
        return Servers.json(200, map("code", code, "msg", msg, "data", data));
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

    static Map<String, String> find(String key, String value) {
        for (Map<String, String> account : accounts().values()) {
            if (value != null && !value.isEmpty() && value.equals(account.get(key))) {
                return account;
            }
        }
        return null;
    }

    /** account.NAME=PASSWORD,MOBILE,VERIFIED(1/0)[,PLAYABLE(1/0)] */
    static void seedAccounts(Properties p) {
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("account.") && !accounts().containsKey(key.substring(8))) {
                String[] v = (p.getProperty(key) + ",,,1").split(",", -1);
                Map<String, String> account = create(key.substring(8), v[0], v[1], p);
                account.put("verified", v[2]);
                account.put("playable", v[3]);
            }
        }
    }

    static Map<String, String> create(String name, String password, String mobile, Properties p) {
        Map<String, String> account = strings("username", name, "password", String.valueOf(password),
                "mobile", mobile == null ? "" : mobile, "mem_id", String.valueOf(10001 + accounts().size()), "token", "",
                "uuid", UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""),
                "verified", p.getProperty("sdk.new_account_verified", "1"));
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
            items.add(map("name", item));
        }
        return r(200, "登录成功", map("mem_id", account.get("mem_id"), "uid", account.get("mem_id"), "uuid", account.get("uuid"),
                "username", account.get("username"), "password", account.get("password"), "user_token", account.get("token"),
                "cp_user_token", "cp" + account.get("token"), "is_bind", account.get("mobile").isEmpty() ? 0 : 1,
                "url", verified ? "" : "https://sdk.gamevendor.example/wap/realname?uuid=" + account.get("uuid"),
                "auth_info", map("is_auth", verified ? 1 : 0, "status", verified ? 2 : 0), "float_point", map("items", items), "notice", map()));
    }

    static Map<String, Object> realName(Map<String, String> account) {
        boolean verified = account != null && "1".equals(account.get("verified"));
        boolean ok = verified && !"0".equals(account.get("playable"));
        return map("is_ok", ok ? 1 : 0, "msg", account == null ? "用户不存在" : !verified ? "请先完成实名认证"
                : ok ? "已实名认证" : "未成年人当前时段不可游戏");
    }

    /** coupon.ID=TITLE,AMOUNT,MIN_ORDER (yuan), valid 30 days from now */
    static List<Map<String, Object>> coupons(Properties p) {
        List<Map<String, Object>> list = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (String key : new TreeSet<>(p.stringPropertyNames())) {
            if (key.startsWith("coupon.")) {
                String[] v = p.getProperty(key).split(",");
                list.add(map("id", Integer.parseInt(key.substring(7)), "title", v[0], "price", Float.parseFloat(v[1]),
                        "condition", Float.parseFloat(v[2]), "beginTime", now, "endTime", now + 30 * 86400));
            }
        }
        return list;
    }

    static MockResponse preorder(Map<String, Map<String, String>> orders, Map<String, String> user, Map<String, String> a) {
        String id = "SO" + (100001 + orders.size());
        Map<String, String> order = strings("order_id", id, "pay_token", random(), "status", "1", "payway", "",
                "mem_id", user.get("mem_id"), "real_amount", a.getOrDefault("order-product_price", "0"));
        for (String field : new String[] {"cp_order_id", "product_id", "product_name", "product_price"}) {
            order.put(field, a.getOrDefault("order-" + field, ""));
        }
        orders.put(id, order);
        return r(200, "下单成功", map("order_id", id, "pay_token", order.get("pay_token")));
    }

    /** The pay screen: the amount before coupons, the largest usable coupon suggested (cp_id), the pay ways. */
    static MockResponse payPage(Map<String, String> order, Properties p) {
        float price = Float.parseFloat(order.get("product_price"));
        Map<String, Object> best = null;
        int usable = 0;
        for (Map<String, Object> c : coupons(p)) {
            if ((Float) c.get("condition") <= price && (Float) c.get("price") < price) {
                usable++;
                best = best == null || (Float) c.get("price") > (Float) best.get("price") ? c : best;
            }
        }
        List<Object> types = new ArrayList<>();
        for (String key : new TreeSet<>(p.stringPropertyNames())) {
            if (key.startsWith("paytype.")) {
                types.add(map("payway", key.substring(8), "name", p.getProperty(key), "icon", "", "choice", types.isEmpty()));
            }
        }
        return r(200, "ok", map("pay_token", order.get("pay_token"), "order_id", order.get("order_id"), "product_name", order.get("product_name"),
                "product_price", price, "real_amount", price, "ptb_cnt", 0, "ptb_rate", 10, "gm_cnt", 0, "gm_rate", 0, "benefit_type", 0,
                "cp_num", usable, "cp_id", best == null ? 0 : best.get("id"), "pay_type", types));
    }

    /** Records the chosen pay way and coupon; the order stays unpaid (the billing stand-in never pays). */
    static MockResponse payPost(Map<String, String> order, Map<String, String> a, Properties p) {
        if (!p.containsKey("paytype." + a.get("payway"))) {
            return r(1007, "不支持的支付方式", null);
        }
        float amount = Float.parseFloat(order.get("product_price"));
        for (Map<String, Object> c : coupons(p)) {
            if (String.valueOf(c.get("id")).equals(a.get("cp_id")) && (Float) c.get("condition") <= amount) {
                amount -= (Float) c.get("price");
            }
        }
        order.put("payway", a.get("payway"));
        order.put("real_amount", String.valueOf(amount));
        return r(200, "ok", map("order_id", order.get("order_id"), "real_amount", amount, "payway", a.get("payway"),
                "url", "https://pay.gamevendor.example/pay/" + a.get("payway") + "?order_id=" + order.get("order_id")));
    }

    static int count(Properties p, String prefix) {
        return (int) p.stringPropertyNames().stream().filter(k -> k.startsWith(prefix)).count();
    }

    static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
