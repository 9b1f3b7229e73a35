/*
 * Wraps a Retrofit ServerService built on the shared OkHttpClient from HttpClientUtils, using
 * JsonHolder's Gson parser and posting callbacks to the main thread. Most public methods build a
 * key-sorted parameter map, usually device info from PhoneInfoMap plus the call's own fields, and
 * return a Call that has not run yet; the caller then executes or enqueues it. A few methods
 * return page URL strings instead. The base URL is worked out once, when the singleton is built,
 * and is also saved to SharedPreferences.
 */
package com.zenrotor.sdkmaster.https;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.game.sdk.SdkNativeConstant;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.model.Event;
import com.zenrotor.sdkmaster.model.FinalPayPageResultBean;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.Oauth;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.utils.JsonHolder;
import com.zenrotor.sdkmaster.utils.MapUtil;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkApi {

    /**
     * SharedPreferences file name and key under which the constructor records the base URL it
     * used.
     */
    private final static String SP_PLUGIN_UPDATE_API = "SP_PLUGIN_UPDATE_API";
    private final static String KEY_PLUGIN_UPDATE_API = "KEY_PLUGIN_UPDATE_API";

    /**
     * Holder idiom: the first call to getInstance creates the single instance, and with it the
     * Retrofit service.
     */
    public static class SingletonHolder {
        private static NetworkApi instance = new NetworkApi();

        private SingletonHolder() {
        }
    }

    public static NetworkApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Built once, so the base URL is fixed for as long as the process keeps this singleton.
     */
    private final ServerService serverService;

    private NetworkApi() {
        String serverUrl = getServerUrl();
        Log.i("serverUrlserverUrl", serverUrl + "");

        // Retrofit rejects a base URL whose path does not end in '/', and the page URL helpers
        // below append relative paths directly to the same string.
        serverService = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(HttpClientUtils.getInstance().getHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonHolder.getInstance().getJsonParser()))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build().create(ServerService.class);

        // With true as the last argument, SPUtils writes the value with commit, synchronously,
        // rather than apply.
        SPUtils.getInstance(SP_PLUGIN_UPDATE_API).put(KEY_PLUGIN_UPDATE_API, serverUrl, true);

    }

    /**
     * Concatenates two constants. The result serves as both the Retrofit base URL and the prefix
     * of the page URLs, so the same value must work for both.
     */
    public String getServerUrl() {
        return SdkNativeConstant.h + SdkNativeConstant.i;

    }

    /**
     * Starts from the device-info map, then flattens each argument with MapUtil.format and adds it
     * in argument order. A later key overwrites an earlier one, including device-info keys. A null
     * varargs array yields device info alone, and the TreeMap keeps keys in String order.
     */
    private Map<String, String> mergeParam(Object... params) {
        Map<String, String> map = new TreeMap<>();
        map.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        if (params != null) {
            for (Object param : params) {
                map.putAll(MapUtil.format(param));
            }
        }
        return map;
    }

    public String userAgreementApi() {
        return "https://api.gamevendor.example/g1/yinsi14";
    }

    public String userPrivacyApi() {
        return "https://api.gamevendor.example/g1/yinsi15";
    }

    /**
     * Page URLs are the base URL plus a relative path, for example base + "cfloat/index.html".
     */
    public String getFloatApi() {
        return getServerUrl() + "cfloat/index.html";
    }

    public String getAgreementApi() {
        return getServerUrl() + "app/reg/agreement";
    }

    public String getForgetPwdApi() {
        return getServerUrl() + "wap/forgetpwd/index";
    }

    /**
     * Like bindWS, this sends only app_id and the given ids, with no device info.
     */
    public Call<Result> getMsgWS(String mem_id) {
        Log.d("onResponse", "getMsgWS");
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", SdkNativeConstant.a);
        params.put("mem_id", mem_id);
        return serverService.getMsgWS(params);
    }

    public Call<Result> bindWS(String mem_id, String client_id) {
        Log.d("onResponse", "bindWS");
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", SdkNativeConstant.a);
        params.put("mem_id", mem_id);
        params.put("client_id", client_id);
        params.put("type", "member");
        return serverService.bindWS(params);
    }

    public Call<Result> checkAnti(String uid) {
        Log.d("onResponse", "checkAnti");
        Map<String, String> param = new TreeMap<>();
        param.put("uid", uid);
        return serverService.checkAnti(param);
    }

    public Call<Result<String>> getPluginList() {
        Log.d("onResponse", "getPluginList");
        return serverService.getPluginList(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    /**
     * openCount is passed to the service as a separate argument alongside the device-info map.
     */
    public Call<Result<ZenroTorStartUp>> startUp(int openCount) {
        Log.d("onResponse", "startUp");
        return serverService.startup(PhoneInfoMap.getInstance().getPhoneInfo(), openCount);
    }

    public Call<Result> send(Sms param) {
        Log.d("onResponse", "send");
        return serverService.send(mergeParam(param));
    }

    public Call<Result<User>> login(Mem param) {
        Log.d("onResponse", "login");
        return serverService.login(mergeParam(param));
    }

    /**
     * Unlike login, the fields are added by hand under prefixed keys instead of going through
     * mergeParam.
     */
    public Call<Result<User>> quicklogin(String username, String fast_login_token) {
        Log.d("onResponse", "quicklogin");
        Map<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        param.put("fast-username", username);
        param.put("fast-fast_login_token", fast_login_token);
        return serverService.quicklogin(param);
    }

    public Call<Result<ZenroTorStartUp>> getoaid(String oaid) {
        Log.d("onResponse", "getoaid");
        // Uses the getPhoneInfo overload that takes the oaid, rather than the no-argument one used
        // elsewhere.
        return serverService.getoaid(PhoneInfoMap.getInstance().getPhoneInfo(oaid));
    }

    public Call<Result<User>> bindMobile(String token, String mobile, String code) {
        Map<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        param.put("token", token);
        param.put("mobile", mobile);
        param.put("code", code);
        return serverService.bindMobile(param);
    }

    public Call<Result> checkBingMobile(String memId) {
        Log.d("onResponse", "checkAnti");
        Map<String, String> param = new TreeMap<>();
        param.put("memId", memId);
        return serverService.checkBingMobile(param);
    }

    public Call<Result<Object>> event(Event param) {
        Log.d("onResponse", "event");
        Map<String, String> map = new TreeMap<>();
        // The whole map comes from getEventInfo, so it holds whatever device and event fields that
        // method builds, not mergeParam's flattening.
        map.putAll(PhoneInfoMap.getInstance().getEventInfo(param));
        return serverService.event(map);
    }

    public Call<Result> get_uncoupon(String uuid) {
        Log.d("onResponse", "get_uncoupon");
        Map<String, String> param = new TreeMap<>();
        param.put("uuid", uuid);
        param.put("app_id", SdkNativeConstant.a);
        return serverService.get_uncoupon(param);
    }

    public Call<Result> adReward(String extra) {
        Map<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        param.put("extra", extra);
        return serverService.adReward(param);
    }


    public Call<Result<Notice>> logout() {
        Log.d("onResponse", "logout");
        return serverService.logout(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    public Call<Result> get_unread(String uuid) {
        Log.d("onResponse", "get_unread");
        Map<String, String> param = new TreeMap<>();
        param.put("uuid", uuid);
        param.put("app_id", SdkNativeConstant.a);
        return serverService.get_unread(param);
    }

    public Call<Result<User>> txyunLogin(String txToken, String carrier) {
        Map<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        param.put("txToken", txToken);
        param.put("carrier", carrier);
        return serverService.txyunLogin(param);
    }

    public Call<Result<User>> aliyunLogin(String aliToken) {
        Map<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        param.put("aliToken", aliToken);
        return serverService.aliyunLogin(param);
    }

    public Call<Result<User>> loginm(Sms param) {
        Log.d("onResponse", "loginm");
        return serverService.loginm(mergeParam(param));
    }

    public Call<Result<User>> loginOauth(Oauth param) {
        Log.d("onResponse", "loginOauth");
        return serverService.loginOauth(mergeParam(param));
    }

    public Call<Result<Object>> onlineLog() {
        Log.d("onResponse", "onlineLog");
        return serverService.onlineLog(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    public Call<Result<Object>> uploadErrorLog(String trace) {
        Log.d("onResponse", "uploadErrorLog");
        Map<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        param.put("crash-active", "activity");
        param.put("crash-msg", trace);
        return serverService.uploadErrorLog(param);
    }

    public Call<Result<QueryOrder>> queryOrder(String order_id) {
        Map<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // The order id goes under the prefixed key "order-order_id", the same key used by payPage
        // and payPageResult.
        param.put("order-order_id", order_id);
        return serverService.queryOrder(param);
    }

    public Call<Result<JuanList>> queryJuanDetails() {
        Map<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        return serverService.queryJuanDetails(param);
    }

    public Call<Result<User>> queryUser(String uid) {
        Log.d("onResponse", "queryUser");
        Map<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        param.put("uid", uid);
        return serverService.queryUser(param);
    }

    public Call<Result<PayPageResultBean>> payPage(String order_id, String pay_token) {
        Map<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        param.put("order-order_id", order_id);
        param.put("pay_token", pay_token);
        return serverService.getPayPageData(param);
    }

    public Call<Result<FinalPayPageResultBean>> payPageResult(String order_id, String pay_token, String payway, boolean is_ptb, String cp_id) {
        Map<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        param.put("order-order_id", order_id);
        param.put("pay_token", pay_token);
        param.put("payway", payway);
        // The boolean is sent as a string code: true gives "2" and false gives "1".
        param.put("has_ptb", is_ptb ? "2" : "1");
        param.put("cp_id", cp_id);
        return serverService.payPageResult(param);
    }

    public Call<Result<User>> reg(Mem param) {
        Log.d("onResponse", "reg");
        return serverService.reg(mergeParam(param));
    }

    public Call<Result<User>> reGone() {
        Log.d("onResponse", "reGone");
        return serverService.reGone(PhoneInfoMap.getInstance().getPhoneInfo());
    }

    public Call<Result<User>> regm(Sms sms, Mem mem) {
        Log.d("onResponse", "regm");
        // sms is flattened before mem, so on a duplicate key the value from mem is the one sent.
        return serverService.regm(mergeParam(sms, mem));
    }

    public Call<Result> upRole(RoleInfo param) {
        Log.d("onResponse", "upRole");
        return serverService.upRole(mergeParam(param));
    }

    public Call<Result<OrderInfo>> preorder(Order order, RoleInfo role) {
        Log.d("onResponse", "preorder");
        // order is flattened before role, so role's values win on duplicate keys.
        return serverService.preorder(mergeParam(order, role));
    }

    public Call<Result> ttReport(String mem_id, String type, String order_id, float money) {
        Log.d("onResponse", "ttReport");
        Map<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        param.put("app_id", SdkNativeConstant.a);
        param.put("mem_id", mem_id);
        param.put("type", type);
        param.put("order_id", order_id);
        // The float becomes text by concatenation, for example 6.0f gives "6.0"; "extra" is always
        // the fixed literal on the next line.
        param.put("money", money + "");
        param.put("extra", "aaa");
        Log.d("ttReport", param + "");
        return serverService.ttReport(param);
    }
}
