// Stand-in for TapTap's compliance (anti-addiction) and moment APIs, in the kit's envelope {"success","now","data"}.
package standin;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class TapServer {
    private TapServer() {
    }

    static MockResponse answer(String host, String method, String path, Map<String, String> a, String body,
            RecordedRequest request) {
        Properties p = Servers.settings();
        JsonObject json = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        if (!host.contains("compliance")) {
            return moment(path, a, request);
        }
        Map<String, Map<String, String>> tokens = Servers.table("tap_tokens");
        Map<String, String> user = tokens.get(String.valueOf(request.getHeader("X-TAP-Anti-Addiction-Token")));
        int age = user == null ? -1 : Integer.parseInt(user.get("age_limit"));
        switch (path) {
            case "/real-name/v1/get-global-config":
                return data(Servers.map("holidays", holidays(p)));
            case "/real-name/v1/anti-addiction-token-taptap":
                // the TapTap account is the MAC id of the Authorization header
                String auth = String.valueOf(request.getHeader("Authorization"));
                if (!auth.startsWith("MAC id=\"")) {
                    return error(401, "access_denied", "no TapTap authorization");
                }
                return issue(tokens, auth.split("\"")[1], Integer.parseInt(p.getProperty("tap.age_limit", "18")));
            case "/real-name/v1/anti-addiction-token-manual":
                int years = ageOf(json.has("id_card") ? json.get("id_card").getAsString() : "");
                if (years < 0 || !json.has("name") || json.get("name").getAsString().isEmpty()) {
                    return error(400, "invalid_identity", "姓名或身份证号有误");
                }
                return issue(tokens, json.get("id_card").getAsString(), years >= 18 ? 18 : years >= 16 ? 16 : years >= 8 ? 8 : 0);
            case "/real-name/v1/anti-addiction-token-upgrade":
                return issue(tokens, json.has("token") ? json.get("token").getAsString() : "",
                        Integer.parseInt(p.getProperty("tap.age_limit", "18")));
            default:
                break;
        }
        if (user == null) {
            return error(401, "invalid_token", "anti-addiction token invalid");
        }
        switch (path) {
            case "/real-name/v1/anti-addiction-token":
                return data(Servers.map("anti_addiction_token", user.get("token"), "age_limit", age));
            case "/anti-addiction/v1/get-config-by-token":
                return data(Servers.map("anti_addiction", Servers.map("policy_model", "server", "policy_active", "time_range"),
                        "local", Servers.map("time_range", Servers.map("time_start", p.getProperty("tap.time_start", "20:00"),
                                "time_end", p.getProperty("tap.time_end", "21:00"), "text", Servers.map(
                                        "allow", Servers.map("title", "健康游戏提示", "description", p.getProperty("tap.allow_text", "")),
                                        "reject", Servers.map("title", "健康游戏提示", "description", p.getProperty("tap.reject_text", "")))))));
            case "/anti-addiction/v1/heartbeat":
                int remain = age >= 18 ? 9999 : playable(p);
                return data(Servers.map("remain_time", remain, "title", remain > 0 ? "" : "健康游戏提示",
                        "description", remain > 0 ? "" : p.getProperty("tap.reject_text", "")));
            case "/anti-addiction/v1/payable":
                int amount = Integer.parseInt(a.getOrDefault("amount", "0"));
                int month = Integer.parseInt(user.getOrDefault("paid", "0"));
                String refusal = age >= 18 ? null : age < 8 ? "未满8周岁的用户不能充值"
                        : age < 16 ? (amount > 5000 || month + amount > 20000 ? "8-16周岁用户单次充值不超过50元，每月不超过200元" : null)
                        : (amount > 10000 || month + amount > 40000 ? "16-18周岁用户单次充值不超过100元，每月不超过400元" : null);
                return data(Servers.map("allow", refusal == null, "title", refusal == null ? "" : "充值限制",
                        "description", refusal == null ? "" : refusal));
            case "/anti-addiction/v1/payment-submit":
                int paid = json.has("amount") ? json.get("amount").getAsInt() : 0;
                user.put("paid", String.valueOf(Integer.parseInt(user.getOrDefault("paid", "0")) + paid));
                return data(Servers.map("amount", paid));
            default:
                return error(404, "not_found", path);
        }
    }

    /** TapTapMoment: the count of new notices of the signed-in TapTap account (moment.notices in the data). */
    static MockResponse moment(String path, Map<String, String> a, RecordedRequest request) {
        if (request.getHeader("Authorization") == null) {
            return error(401, "access_denied", "no TapTap authorization");
        }
        return error(404, "not_found", path);
    }

    static MockResponse issue(Map<String, Map<String, String>> tokens, String who, int ageLimit) {
        String token = Integer.toHexString(who.hashCode()) + SdkServer.random().substring(0, 16);
        Map<String, String> user = new ConcurrentHashMap<>();
        user.put("token", token);
        user.put("age_limit", String.valueOf(ageLimit));
        tokens.put(token, user);
        return data(Servers.map("anti_addiction_token", token, "age_limit", ageLimit));
    }

    /** Age in years from an 18-digit identity card number (birth date at digits 7-14), -1 when malformed. */
    static int ageOf(String idCard) {
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return idCard.matches("\\d{17}[\\dXx]") ? java.time.Period.between(birth, LocalDate.now()).getYears() : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Seconds a minor may still play now: only on Fri/Sat/Sun and holidays, inside the time range. */
    static int playable(Properties p) {
        LocalDateTime now = LocalDateTime.now();
        DayOfWeek day = now.getDayOfWeek();
        boolean playDay = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY
                || holidays(p).contains(now.toLocalDate().toString());
        LocalTime start = LocalTime.parse(p.getProperty("tap.time_start", "20:00"));
        LocalTime end = LocalTime.parse(p.getProperty("tap.time_end", "21:00"));
        LocalTime t = now.toLocalTime();
        return playDay && !t.isBefore(start) && t.isBefore(end) ? end.toSecondOfDay() - t.toSecondOfDay() : 0;
    }

    static List<String> holidays(Properties p) {
        String list = p.getProperty("tap.holidays", "");
        return list.isEmpty() ? List.of() : Arrays.asList(list.split(","));
    }

    static MockResponse data(Object data) {
        return Servers.json(200, Servers.map("success", true, "now", System.currentTimeMillis() / 1000, "data", data));
    }

    static MockResponse error(int status, String error, String description) {
        return Servers.json(status, Servers.map("success", false, "now", System.currentTimeMillis() / 1000,
                "data", Servers.map("code", status, "msg", description, "error", error, "error_description", description)));
    }
}
