// Stand-in for TapTap's compliance (anti-addiction) and moment APIs, in the kit's envelope {"success","now","data"}.
package standin;

import static standin.Servers.map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class TapServer {
    private TapServer() {
    }

    static MockResponse answer(String host, String path, Map<String, String> a, String body, RecordedRequest request) {
        Properties p = Servers.settings();
        JsonObject json = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        // a TapTap account signs with its MAC key id
        String auth = String.valueOf(request.getHeader("Authorization"));
        // Only the key id, and for the token call the ts, are read from the MAC header here; the
        // mac value is never checked, whereas a MAC token server recomputes it with the account's
        // key and refuses a mismatch.
        String kid = auth.startsWith("MAC id=\"") ? auth.split("\"")[1] : null;
        int tapAge = Integer.parseInt(p.getProperty("tap.age_limit", "18"));
        Map<String, Map<String, String>> tokens = Servers.table("tap_tokens");
        Map<String, String> user = tokens.get(String.valueOf(request.getHeader("X-TAP-Anti-Addiction-Token")));
        int age = user == null ? -1 : Integer.parseInt(user.get("age_limit"));
        if (!host.startsWith("api.compliance.")) {
            // moment: the data's moment.notice.N entries the account has not fetched yet
            int all = SdkServer.count(p, "moment.notice.");
            Object seen = kid == null || !path.equals("/moment/v1/notice") ? null : Servers.<Object>table("moment_seen").put(kid, all);
            return kid == null ? error(401, "access_denied") : !path.equals("/moment/v1/notice") ? error(404, "not_found")
                    : data(map("count", seen == null ? all : Math.max(0, all - (Integer) seen)));
        }
        switch (path) {
            case "/real-name/v1/get-global-config":
                return data(map("holidays", holidays(p)));
            case "/real-name/v1/anti-addiction-token-taptap":
                // the MAC's ts must lie within 5 minutes of the server's clock
                long skew = kid == null ? 0 : System.currentTimeMillis() / 1000 - Long.parseLong(auth.replaceAll(".*ts=\"(\\d+)\".*", "$1"));
                return kid == null ? error(401, "access_denied") : Math.abs(skew) > 300 ? error(401, "invalid_time") : issue(tokens, tapAge);
            case "/real-name/v1/anti-addiction-token-upgrade":
                return json.has("token") ? issue(tokens, tapAge) : error(400, "invalid_token");
            case "/real-name/v1/anti-addiction-token-manual":
                // the age from the identity card's birth date (digits 7-14)
                String card = json.has("id_card") ? json.get("id_card").getAsString() : "";
                int years = -1;
                try {
                    // Only the 18-character shape, the presence of a name and the birth date count
                    // here: the check digit is not computed and the name is never matched to the
                    // card, unlike real-name verification, which checks the pair against the
                    // identity record.
                    years = card.matches("\\d{17}[\\dXx]") && json.has("name")
                            ? Period.between(LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears() : -1;
                } catch (RuntimeException e) {
                    // not a date: refused below
                }
                return years < 0 ? error(400, "invalid_identity") : issue(tokens, years >= 18 ? 18 : years >= 16 ? 16 : years >= 8 ? 8 : 0);
            default:
                break;
        }
        if (user == null) {
            return error(401, "invalid_token");
        }
        switch (path) {
            case "/real-name/v1/anti-addiction-token":
                return data(map("anti_addiction_token", user.get("token"), "age_limit", age));
            case "/anti-addiction/v1/get-config-by-token":
                Map<String, Object> text = map("title", "健康游戏提示", "description", p.getProperty("tap.reject_text", ""));
                return data(map("anti_addiction", map("policy_model", "server", "policy_active", "time_range"),
                        "local", map("time_range", map("time_start", p.getProperty("tap.time_start", "20:00"),
                                "time_end", p.getProperty("tap.time_end", "21:00"), "text", map("allow", text, "reject", text)))));
            case "/anti-addiction/v1/heartbeat":
                int remain = age >= 18 ? 9999 : playable(p);
                return data(map("remain_time", remain, "title", remain > 0 ? "" : "健康游戏提示",
                        "description", remain > 0 ? "" : p.getProperty("tap.reject_text", "")));
            case "/anti-addiction/v1/payable":
                // minors: under 8 none; 8-16 at most 50 yuan a payment and 200 a month; 16-18 100 and 400 (amounts in fen)
                int amount = Integer.parseInt(a.getOrDefault("amount", "0"));
                int month = Integer.parseInt(user.getOrDefault("paid", "0")) + amount;
                boolean allow = age >= 18 || age >= 16 && amount <= 10000 && month <= 40000 || age >= 8 && age < 16 && amount <= 5000 && month <= 20000;
                return data(map("allow", allow, "title", allow ? "" : "充值限制", "description", allow ? "" : "未成年人充值已超出限额"));
            case "/anti-addiction/v1/payment-submit":
                int paid = json.has("amount") ? json.get("amount").getAsInt() : 0;
                user.put("paid", String.valueOf(Integer.parseInt(user.getOrDefault("paid", "0")) + paid));
                return data(map("amount", paid));
            default:
                return error(404, "not_found");
        }
    }

    static MockResponse issue(Map<String, Map<String, String>> tokens, int ageLimit) {
        String token = SdkServer.random();
        tokens.put(token, Servers.strings("token", token, "age_limit", String.valueOf(ageLimit)));
        return data(map("anti_addiction_token", token, "age_limit", ageLimit));
    }

    /** Seconds a minor may still play now: only on Fri/Sat/Sun and holidays, inside the time range. */
    static int playable(Properties p) {
        LocalDate day = LocalDate.now();
        LocalTime end = LocalTime.parse(p.getProperty("tap.time_end", "21:00"));
        int now = LocalTime.now().toSecondOfDay();
        boolean open = day.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) >= 0 || holidays(p).contains(day.toString());
        return open && now >= LocalTime.parse(p.getProperty("tap.time_start", "20:00")).toSecondOfDay() && now < end.toSecondOfDay()
                ? end.toSecondOfDay() - now : 0;
    }

    static List<String> holidays(Properties p) {
        return List.of(p.getProperty("tap.holidays", "").split(","));
    }

    static MockResponse data(Object data) {
        return Servers.json(200, map("success", true, "now", System.currentTimeMillis() / 1000, "data", data));
    }

    static MockResponse error(int status, String error) {
        return Servers.json(status, map("success", false, "now", System.currentTimeMillis() / 1000,
                "data", map("code", status, "error", error, "error_description", error)));
    }
}
