/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface and forwards most calls
 * to the MainActivity given to the constructor. Most methods pass their strings straight through.
 * submitGameData and pay first parse a JSON string into SDK model objects, startResZip builds a
 * download URL from an asset file and checks its path, and openBrowser and saveImageWithUrl do
 * their own work. These methods run on the thread the WebView uses for JavaScript calls, not
 * necessarily the UI thread.
 */
package app.shell;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import hotfix.HotfixManager;
import com.valrarex.shilaimu.MainActivity;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.PangolinSDKVideo;
import com.zenrotor.gamesdk.model.RoleInfo;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * Set by the constructor and cleared only by detach; nearly every method dereferences it.
     */
    public MainActivity activity;

    public boolean enabled;

    public JsBridge(MainActivity context){
        activity = context;
    }

    @JavascriptInterface
    public void quitGame() {
        activity.exitApp();
    }

    @JavascriptInterface
    public void init() {
        activity.initSdk();
    }

    @JavascriptInterface
    public void login() {
        activity.openLogin();
    }

    @JavascriptInterface
    public void playVideo(String url){
        activity.playVideo(url);
    }

    @JavascriptInterface
    public void pangolinSDK_video(String extra){
        Log.i("MainActivity", extra);
        PangolinSDKVideo pangolinSDKVideo = new PangolinSDKVideo();
        pangolinSDKVideo.setExtra(extra);
        // uiReady lets one call through: it is cleared right after forwarding, so further calls
        // are dropped until something sets it true again.
        if (activity.uiReady) {
            activity.logPangolinVideo(pangolinSDKVideo);
            activity.uiReady = false;
        }
    }

    @JavascriptInterface
    public void share(String extra){
        Log.i("MainActivity", extra);
        PangolinSDKVideo pangolinSDKVideo = new PangolinSDKVideo();
        pangolinSDKVideo.setExtra(extra);
        activity.shareContent(extra);
    }

    /**
     * Ignores extra and only hides the fix button, like loadingCompleted.
     */
    @JavascriptInterface
    public void SDKLog(String extra){
        activity.hideFixButton();
    }

    @JavascriptInterface
    public void submitGameData(final String data){
        Log.i("MainActivity", data);
        // Role data is uploaded once the SDK init succeeded. A missing key or a wrong type
        // aborts the upload, and only the stack trace is printed.
        if (activity.sdkInitSucceeded) {
            try {
                RoleInfo roleInfo = new RoleInfo();
                JSONObject jsonObject = new JSONObject(data);
                roleInfo.setRole_id(jsonObject.getString("roleID"));
                roleInfo.setRole_name(jsonObject.getString("roleName"));
                roleInfo.setServer_name(jsonObject.getString("serverName"));
                roleInfo.setRole_level(jsonObject.getInt("roleLevel"));
                // The key here is lowercase serverid, while pay reads serverId.
                roleInfo.setServer_id(jsonObject.getString("serverid"));
                roleInfo.setEvent(jsonObject.getInt("event"));
                activity.uploadRoleInfo(roleInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public String getRVersion() {
        return HotfixManager.readResourceVersion();
    }

    @JavascriptInterface
    public String getCDNVersion() {
        return HotfixManager.getTargetVersion();
    }

    @JavascriptInterface
    public void delResZip(final String name,final String itemName) {
        String message = "level : " + name;
        Log.d("deleteMap",message);
        activity.deleteResource(name,itemName);
    }

    @JavascriptInterface
    public void loadingCompleted() {
        activity.hideFixButton();
    }

    @JavascriptInterface
    public void loadingLocal(String state) {
        Log.i("loadingLocal","state" + state);
        activity.onReserved(state);
    }


    @JavascriptInterface
    public void startResZip(final String name,final String itemName,final String version) throws IOException {
        // "sel/" is appended with no separator, so the base read from resPath.txt must end in a
        // slash or the two would merge into one path segment.
        String resPath = FileUtils.readAssetText(activity, "game/resPath.txt");
        final String zipUrl = resPath + "sel/" + name;
        // Rejects names that climb out of sel/ once resolved as a file path. With base a/sel/,
        // name x.zip resolves under a/sel and passes, while ../b resolves to a/b and is only
        // logged. An empty name resolves to the base itself and passes.
        if (!isWithinDir(resPath + "sel/", zipUrl)) {
            Log.w("startResZip", "invalid name: " + name);
            return;
        }
        activity.downloadPatch(name,zipUrl,itemName,version);
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links. The separator appended to base stops a
     * sibling such as sel2 from matching sel by prefix. getCanonicalPath may throw IOException,
     * which this method and startResZip pass up.
     */
    private static boolean isWithinDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    @JavascriptInterface
    public String hasResZip(String name) {
        return activity.getPatchResource(name);
    }

    @JavascriptInterface
    public String getAssetCnd() {
        return activity.getPatchDirPath();
    }


    @JavascriptInterface
    public void pay(String params){
        // A missing key or a non-numeric value throws JSONException before startPay is reached, so
        // only the stack trace is printed. The currency is always CNY, whatever the JSON holds,
        // and price is narrowed from double to float.
        try {
            CustomPayParam customPayParam = new CustomPayParam();
            JSONObject jsonObject = new JSONObject(params);
            // 商品id
            customPayParam.setProduct_id(jsonObject.getString("productId"));
            // 商品名称
            customPayParam.setProduct_name(jsonObject.getString("productName"));
            // 商品描述
            customPayParam.setProduct_desc(jsonObject.getString("productDesc"));
            // 商品价格
            customPayParam.setProduct_price((float) jsonObject.getDouble("price"));
            // 游戏订单号
            customPayParam.setCp_order_id(jsonObject.getString("orderID"));
            // cp自定义扩展信息
            customPayParam.setExt(jsonObject.getString("extension"));
            // 支付类型
            customPayParam.setCurrency("CNY");

            //构建角色信息
            RoleInfo role = new RoleInfo();
            //角色所在服务器id
            role.setServer_id(jsonObject.getString("serverId"));
            //角色所在服务器名称
            role.setServer_name(jsonObject.getString("serverName"));
            //角色id
            role.setRole_id(jsonObject.getString("roleId"));
            //角色名称
            role.setRole_name(jsonObject.getString("roleName"));
            //角色等级
            role.setRole_level(jsonObject.getInt("roleLevel"));
            //vip等级
            role.setRole_vip(jsonObject.getInt("vip"));

            // The role event is fixed at 5 here, whereas submitGameData takes event from its JSON.
            role.setEvent(5);
            customPayParam.setRole(role);
            activity.startPay(customPayParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public String isRegitPhone() {
        return activity.checkPhoneBound();
    }



    @JavascriptInterface
    public void runRegitPhone() {
        activity.showBindPhone();
    }

    @JavascriptInterface
    public void openBrowser(String link) {
        Uri uri = Uri.parse(link);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // When no installed app handles ACTION_VIEW for the URI, a toast asks the user to download
        // a browser instead of starting an activity, which would throw ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            intent.resolveActivity(activity.getPackageManager());
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity.getApplicationContext(), "请下载浏览器", Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void saveImageWithUrl(String url){
        ImageSaver.saveImage(activity, url);
    }

    @JavascriptInterface
    public void openHardwareSpeedup(String layerType) {
        activity.setHardwareLayer(layerType);
    }

    @JavascriptInterface
    public boolean showUserProtocol() {
        return false;
    }

    /**
     * Not exposed to JavaScript. After this, any method that reaches the activity throws
     * NullPointerException; only getRVersion, getCDNVersion and showUserProtocol never use it.
     */
    public void detach() {
        activity = null;
    }

}
