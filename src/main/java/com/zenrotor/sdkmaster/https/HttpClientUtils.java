/*
 * Builds one shared OkHttpClient with a connectivity gate, request signing, retrying and optional
 * body logging. It also sends several one-off HTTP calls whose results go to listener interfaces.
 * NetworkApi gets the same client through getHttpClient, so Retrofit calls share its interceptors
 * and timeouts. Each request method enqueues asynchronously, so the listener and InnerSdkManager
 * calls run on OkHttp's background threads, not the main thread. JSON responses are read with
 * org.json, and a missing key is handled the same way as a failed request.
 */
package com.zenrotor.sdkmaster.https;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.zenrotor.gamesdk.HuoApplication;
import com.zenrotor.gamesdk.listener.OnAntiListener;
import com.zenrotor.gamesdk.listener.OnCSJErrorReportListener;
import com.zenrotor.gamesdk.listener.OnCSJRewardListener;
import com.zenrotor.gamesdk.listener.OnCheckUpDateListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.NotProguard;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.RetryIntercepter;
import com.zenrotor.sdkmaster.model.SignInterceptor;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientUtils {

    /**
     * Read only once, in the constructor, to decide whether the logging interceptor is added;
     * changing it later through setNetDebug or checkLogOpen does not change the client that was
     * already built.
     */
    private boolean netDebug = false;

    /**
     * Holder idiom: the JVM creates instance the first time getInstance touches this class, so
     * construction happens once and is thread-safe without locking.
     */
    public static class SingletonHolder {
        private static HttpClientUtils instance = new HttpClientUtils();

        private SingletonHolder() {
        }
    }

    public static HttpClientUtils getInstance() {
        return SingletonHolder.instance;
    }

    // retrofit接口需要用这个
    private OkHttpClient httpClient;


    /**
     * Returns the fully configured client; NetworkApi hands it to Retrofit, so those calls go
     * through the same interceptor chain.
     */
    public OkHttpClient getHttpClient() {
        return httpClient;
    }


    public boolean isNetDebug() {
        return netDebug;
    }

    public void setNetDebug(boolean netDebug) {
        this.netDebug = netDebug;
    }

    private HttpClientUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2)
                .build();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(cs))
                .build();


        // Interceptors run in the order they are added. This connectivity gate comes first, so
        // when NetworkUtils.isConnected() is false the call fails before any signing or retrying.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                if (NetworkUtils.isConnected()) {
                    Request request = chain.request();
                    return chain.proceed(request);
                } else {
                    throw new NoNetworkException();
                }
            }
        });
        // Added after the connectivity gate, so signing only runs for requests that pass that
        // check.
        builder.addInterceptor(new SignInterceptor());

        // Added after signing, so it sits closer to the network than the signing step in the
        // chain.
        builder.addInterceptor(new RetryIntercepter(3));

        // Body logging is only present when netDebug is already true while the singleton is being
        // constructed.
        if (netDebug) {
            PostmanHttpLoggingInterceptor logging = new PostmanHttpLoggingInterceptor();
            logging.setLevel(PostmanHttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }

        // Each 30-second limit applies separately to connecting, writing and reading for every
        // call made with this client.
        httpClient = builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Turns logging on when the named activity exists on the device. It also sets netDebug and
     * enables WebView remote debugging on API levels 20 and above. If the activity is absent, it
     * turns LogUtils output off.
     */
    private void checkLogOpen() {
        if (ActivityUtils.isActivityExists("com.zenrotor.openlogapp", "com.zenrotor.openlogapp.MainActivity")) {
            Log.e("zenrotorV8", "log is open!");
            LogUtils.getConfig().setLogSwitch(true);
            netDebug = true;
            if (Build.VERSION.SDK_INT > 19) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } else {
            LogUtils.getConfig().setLogSwitch(false);
        }
    }

    // 请求优惠信息后显示支付页
    @NotProguard
    public void getZhiFuBaoJianMian(final CustomPayParam customPayParam, final OnPaymentListener onPaymentListener) {


        // A plain GET with no parameters; the discount data comes back in the JSON field "data".
        Request request = new Request.Builder()
                .url("https://pay.gamevendor.example/help/youhui")
                .build();


        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("getZhiFuBaoJianMian", "IOException" + e.toString());
                // On a transport failure the discount data is cleared and the pay page is still
                // shown, so payment goes ahead without discount data.
                InnerSdkManager.getInstance().zfbData = "";
                InnerSdkManager.getInstance().showPay(customPayParam, onPaymentListener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Log.i("getZhiFuBaoJianMian", response.toString());
                try {

                    // The body can be read only once; if the text is not JSON or lacks "data", the
                    // JSONException branch below clears zfbData and still calls showPay.
                    String json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);
                    Log.i("getZhiFuBaoJianMian", json);

                    String data = jsonObject.getString("data");

                    // getString turns a non-string "data" value into text; the value is stored on
                    // the shared manager before showPay is called.
                    InnerSdkManager.getInstance().zfbData = data;
                    InnerSdkManager.getInstance().showPay(customPayParam, onPaymentListener);


                } catch (JSONException e) {
                    e.printStackTrace();
                    InnerSdkManager.getInstance().zfbData = "";
                    InnerSdkManager.getInstance().showPay(customPayParam, onPaymentListener);
                }
            }
        });
    }

    //穿山甲 上报错误
    @NotProguard
    public void errorReport(String extras_params, final OnCSJErrorReportListener listener) {

        Log.i("extras_params == ", extras_params);
        FormBody.Builder requestBody = new FormBody.Builder()
                .add("extras_params", extras_params);

        FormBody formBody = requestBody.build();

        Request request = new Request.Builder()
                .url("https://log.gamevendor.example/public/index.php/index/test/guanggao_cuowu_log")
                .post(formBody)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport failures reach reportFailure; see the status check in onResponse.
                listener.reportFailure();

                Log.i("errorReport", "IOException" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Log.i("errorReport", response.toString());

                String retrunData = response.body().string();

                // Any status other than 200 calls neither listener method. The body is read and
                // logged before this check either way.
                if (response.code() == 200) {
                    listener.reportSuccess();
                }


                Log.i("pangolinSDKReward", retrunData);
            }
        });

    }

    /**
     * 穿山甲 服务器 奖励 接口
     */
    @NotProguard
    public void pangolinSDKReward(String extras_params, final OnCSJRewardListener onCSJRewardListener) {

        FormBody.Builder requestBody = new FormBody.Builder()
                .add("extras_params", extras_params);

        FormBody formBody = requestBody.build();

        Request request = new Request.Builder()
                .url("")
                .post(formBody)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // As in errorReport, only transport failures call rewardFailure, and a non-200
                // response calls neither listener method.
                onCSJRewardListener.rewardFailure();

                Log.i("getZhiFuBaoJianMian", "IOException" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Log.i("getZhiFuBaoJianMian", response.toString());

                String retrunData = response.body().string();

                if (response.code() == 200) {
                    onCSJRewardListener.rewardSuccess();
                }


                Log.i("pangolinSDKReward", retrunData);
            }
        });
    }

    /**
     * 查询认证状态
     */
    @NotProguard
    public void getAntiStatus(String uid, Context context, final OnAntiListener antiListener) {
        Log.i("getAntiStatus", "uid" + uid + "context" + context);
        FormBody.Builder requestBody = new FormBody.Builder()
                .add("uid", uid);
        FormBody formBody = requestBody.build();

        Request request = new Request.Builder()
                .url("https://api.gamevendor.example/renzhen/checkLoginOk")
                .post(formBody)
                .build();


        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("postPayHttp renzhen", e.toString());
                // "400" is passed as the code both here and for parse failures below, so the
                // caller cannot tell a network failure from a bad body by the code.
                antiListener.antiError("400", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is never checked. Any JSON body that has code, msg and is_ok
                // reaches antiSuccess. The first missing key throws in the logging lines and goes
                // to antiError instead.
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Log.i("jsonObject", String.valueOf(jsonObject));
                    Log.i("code", jsonObject.getString("code"));
                    Log.i("msg", jsonObject.getString("msg"));
                    Log.i("is_ok", jsonObject.getString("is_ok"));
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    String is_ok = jsonObject.getString("is_ok");
                    antiListener.antiSuccess(code, msg, is_ok);


                } catch (JSONException e) {
                    e.printStackTrace();
                    antiListener.antiError("400", e.toString());
                }
            }
        });
    }

    @NotProguard
    public void getHuosuActions(String report_type, String uid) {
        // The device id sent to the server is the oaid held by HuoApplication.
        String oaid = HuoApplication.getOaid();

        // Only report_type and uid change between calls; every other field is a fixed literal.
        FormBody.Builder requestBody = new FormBody.Builder()
                .add("productId", "6322")
                .add("deviceId", oaid)
                .add("report_type", report_type)
                .add("report_child_typem", "0")
                .add("is_success", "1")
                .add("uid", uid);
        FormBody formBody = requestBody.build();
        Log.i("postPayHttp3", formBody.toString());
        Request request = new Request.Builder()
                .url("https://api.gamevendor.example/gameAdClick/getHuosuActions")
                .post(formBody)
                .build();


        // Fire-and-forget: no listener is told the outcome, which is only logged.
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("postPayHttp", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.toString();
                // Closes the response without reading its body, which releases the connection;
                // only the status line text is logged afterwards.
                response.close();

                Log.i("postPayHttp", responseText);
            }
        });
    }

    @NotProguard
    public void checkUpdate(String packageName, String baseFuwuqiUrl, final OnCheckUpDateListener listener) {
        String url = "https://" + baseFuwuqiUrl + "/g1/xxversion";
        Log.i("extras_params == ", packageName);
        FormBody.Builder requestBody = new FormBody.Builder()
                .add("package_name", packageName);

        FormBody formBody = requestBody.build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                Log.i("errorReport", "IOException" + e.toString());

                listener.checkError(e.toString());

            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Log.i("errorReport", response.toString());

                try {
                    //string 方法只能调用一次 所以在这里获取
                    String retrunData = response.body().string();
                    int code = response.code();
                    Log.i("checkUpdate", retrunData);
                    JSONObject jsonObject = new JSONObject(retrunData);
                    Log.i("checkUpdate object", String.valueOf(jsonObject));


                    // All three keys are read before the status check. A non-200 response whose
                    // body lacks any of them is reported with the JSONException text rather than
                    // the response line.
                    String version = jsonObject.getString("version");
                    String force = jsonObject.getString("force");
                    String rVersion = jsonObject.getString("rVersion");

                    // Only a 200 status with all three fields present reaches checkSuccess; the
                    // values are passed through as strings.
                    if (code == 200) {
                        listener.checkSuccess(version, force, rVersion);
                    } else {
                        listener.checkError(response.toString());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.checkError(e.toString());
                }
            }
        });

    }
}
