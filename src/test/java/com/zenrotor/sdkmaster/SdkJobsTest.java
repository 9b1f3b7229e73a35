/*
 * Plays the SDK's flows end to end under Robolectric at SDK 35 in a wide landscape configuration,
 * with RecordingWebView as the web view shadow. Host launches MainActivity and runs scripted
 * commands such as js, click, type and back, while the app's activities, finishes, toasts,
 * dialogs, page loads, script evaluations and server calls are written as lines to bytes. until
 * and idle run commands, advance the app and return only the output after read, so each check sees
 * just what happened since the one before. Tests shape the server answers through
 * ShellJobsTest.settings, and a crash: or error: line anywhere in the output fails the test
 * afterwards.
 */
package com.zenrotor.sdkmaster;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valrarex.shilaimu.ShellJobsTest.settings;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.valrarex.shilaimu.MainActivity;
import com.valrarex.shilaimu.R;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.HttpClientUtils;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.InnerAuthInfo;
import com.zenrotor.sdkmaster.model.Oauth;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.view.newloginview.SelectShareView;
import com.taptap.sdk.login.internal.bean.Profile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import standin.Host;
import standin.RecordingWebView;
import standin.Servers;

/** The SDK driven by the game's bridge calls and through its screens (init and its update, the logins, the anti-addiction screen, the float menu, pay, role and share), as the start plays them, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w780dp-h360dp-land-xhdpi", shadows = RecordingWebView.class)
public class SdkJobsTest {
    /**
     * The prefix under which SDK activities appear in the output lines.
     */
    private static final String SDK = "com.zenrotor.sdkmaster.ui.activity.";
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * Read when the instance is built, before any test's settings, so restore can put back the
     * value from before the test.
     */
    private final String data = System.getProperty("standin.data");
    private Host host;
    /**
     * read counts the characters already handed out, so out returns only new output.
     */
    private int read;

    @Before
    public void launch() throws Exception {
        Servers.start();
        // a test that ends while the SDK's init runs leaves it unfinished for the rest of the process
        java.lang.reflect.Field initializing = InnerSdkManager.class.getDeclaredField("initializing");
        // The flag is set through reflection with access checks turned off, on the singleton the
        // SDK uses.
        initializing.setAccessible(true);
        initializing.set(InnerSdkManager.getInstance(), false);
        host = new Host(new PrintStream(bytes, true, UTF_8));
        host.launch();
        MainActivity.showGameView(); // the game page with its bridge (the shell's tests cover the update and hotfix steps)
    }

    @After
    public void restore() {
        // The property gets back its value from before the test, or is cleared if there was none,
        // so settings never leak into the next test.
        if (data == null) {
            System.clearProperty("standin.data");
        } else {
            System.setProperty("standin.data", data);
        }
        String all = bytes.toString(UTF_8);
        // This check runs over the whole output, earlier parts included; the output becomes the
        // failure message.
        assertFalse(all, all.contains("crash:") || all.contains("error:"));
    }

    /** Runs the commands, then the app until its output shows text; returns (and consumes) that output. */
    private String until(String text, String... commands) throws InterruptedException {
        for (String c : commands) {
            host.exec(c);
        }
        // The app runs in 40 ms steps for up to 15 s; the loop also stops on timeout, leaving the
        // assertion below to report the miss together with the output.
        for (long end = System.currentTimeMillis() + 15000; !out().contains(text) && System.currentTimeMillis() < end; ) {
            host.run(40);
        }
        host.run(100); // the client gets the answer the server has logged
        String s = out();
        // read moves past everything printed so far, including lines after the text, so the next
        // call starts after them.
        read += s.length();
        assertTrue(text + " not in:\n" + s, s.contains(text));
        return s;
    }

    /** Runs the commands and the app for a while; returns (and consumes) the output. */
    private String idle(long millis, String... commands) throws InterruptedException {
        for (String c : commands) {
            host.exec(c);
        }
        host.run(millis);
        String s = out();
        read += s.length();
        return s;
    }

    private String out() {
        // bytes keeps the whole output for restore's check, and the substring skips what was
        // already read.
        return bytes.toString(UTF_8).substring(read);
    }


    private static Activity top() {
        // The first resumed activity; this throws if none is resumed, so it is called only while
        // an SDK screen is in front.
        return ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String pay(String order, String price) {
        // price goes into the JSON unquoted, so values such as 6.789 or 0 are passed exactly as
        // written.
        return "js pay [{\"productId\":\"p1\",\"productName\":\"Gems\",\"productDesc\":\"\",\"price\":" + price + ",\"orderID\":\""
                + order + "\",\"extension\":\"x\",\"serverId\":\"1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":3,\"vip\":0}]";
    }

    private void init() throws InterruptedException {
        // Init ends when MasterActivity starts with the login action and logout=false.
        until("activity: " + SDK + "MasterActivity com.xdw.hs.login {com.xdw.hs.logout=false}", "js init");
    }

    /** init and a trial login, up to the float button's red dots. */
    private String trial() throws InterruptedException {
        init();
        // The trial login's success reaches the game through loginNotifierS9SDK, and the float
        // button's data query (get_noget) answers after that.
        String s = until("loginNotifierS9SDK", "click zr_btn_try");
        return s + until("get_noget -> 200");
    }

    @Test
    public void initRetriesAFailedStartupThenOpensTheLoginScreen() throws Exception {
        settings("down=sdk.gamevendor.example");
        // Without an answer from the SDK host, init toasts and schedules a retry.
        until("toast: 网络不给力哦，请检查网络设置", "js init");
        assertFalse(idle(1000).contains("v8/app/startup")); // initError waits before it starts the init again
        until("v8/app/startup -> no answer");
        // With the settings cleared the next retry succeeds, and the login screen opens with init
        // marked as succeeded.
        System.clearProperty("standin.data");
        until("activity: " + SDK + "MasterActivity com.xdw.hs.login");
        assertTrue(host.main().sdkInitSucceeded);
    }

    @Test
    public void startupUpdateOfferShowsItsDialogAndAFailedDownloadToasts() throws Exception {
        String offer = "sdk.update.url=https://cdn.gamevendor.example/img/slime.png\nsdk.update.content=修复问题";
        // The offer's package lies on a host that gives no answer, so the download fails with a
        // toast and the login screen never opens.
        settings(offer + "\ndown=cdn.gamevendor.example");
        assertTrue(until("dialog: ", "js init").contains("dialog: 发现新版本 | 修复问题 | 立即更新"));
        String s = until("toast: 更新包下载失败，请稍后重试", "click 立即更新");
        assertFalse(s.contains("com.xdw.hs.login"));
        // the failed update ends the init with an error, so it starts again and offers the update again
        settings("sdk.update.url=https://update.gamevendor.example/sdk.apk"); // then a package that is not found
        until("dialog: 发现新版本");
        until("toast: 更新包下载失败，请稍后重试", "click 立即更新");
        settings(offer);
        until("dialog: 发现新版本");
        // With the offer back on a reachable file, the download completes and a view intent opens
        // the saved package through a file: URI.
        s = until("activity: - android.intent.action.VIEW file:", "click 立即更新");
        assertTrue(s, s.contains("/files/updateAPK/app_sdjtest.apk")); // the package stays in the app's own folder
    }

    @Test
    public void accountLoginShowsTheServersMessageThenNotifiesTheGame() throws Exception {
        init();
        // A wrong password keeps the login screen open and shows the server's message both as a
        // toast and in the tip view.
        String s = until("toast: 密码错误", "type zr_et_account player1", "type zr_et_password wrong", "click zr_btn_login");
        assertFalse(s.contains("finish:"));
        assertEquals("密码错误", text(top().getWindow().getDecorView(), R.id.zr_tv_login_tip));
        s = until("loginNotifierS9SDK", "type zr_et_password pass123", "click zr_btn_login");
        assertTrue(s, s.contains("checkLoginOk -> 200") && s.contains("finish: " + SDK + "MasterActivity"));
        // The game gets the numeric user id and an empty second argument through a javascript:
        // evaluation.
        assertTrue(s, Pattern.compile("js-eval: javascript:LoginServerLayer.prototype.loginNotifierS9SDK\\('\\d+',''\\)").matcher(s).find());
        until("get_noget -> 200");
        assertEquals(View.VISIBLE, host.main().findViewById(R.id.zr_float_button).getVisibility());
    }

    @Test
    public void phoneCodeLoginIsBoundAndATrialAfterSwitchingAccountIsNot() throws Exception {
        init();
        // The clock keeps each run's phone number new to the servers: % 100000000 printed with
        // %08d gives eight digits, so the number has 11. Servers.smsCode reads back the code sent
        // to it.
        String mobile = String.format("139%08d", System.nanoTime() % 100000000);
        until("sms: " + mobile, "type zr_et_phone " + mobile, "click zr_btn_send_code");
        until("loginNotifierS9SDK", "type zr_et_code " + Servers.smsCode(mobile), "click zr_btn_phone_login");
        // The code login binds the phone, so isRegitPhone returns true; runRegitPhone opens the
        // user centre's security page.
        assertTrue(until("js-return:", "js isRegitPhone").contains("isBingMobile -> 200\njs-return: true"));
        until("load: https://sdk.gamevendor.example/cfloat/index.html#/me/security", "js runRegitPhone");
        // switchAccount logs out, closes the web page and reopens the login screen with
        // logout=true; the trial account that follows is not bound.
        String s = until("activity: " + SDK + "MasterActivity com.xdw.hs.login {com.xdw.hs.logout=true}", "js switchAccount");
        assertTrue(s, s.contains("v8/user/logout -> 200") && s.contains("finish: " + SDK + "FloatMenuWebActivity"));
        until("loginNotifierS9SDK", "click zr_btn_try");
        assertTrue(until("js-return:", "js isRegitPhone").contains("js-return: false"));
        settings("down=sdk.gamevendor.example");
        assertTrue(until("js-return:", "js isRegitPhone").contains("js-return: null")); // the failed check returns
    }

    @Test
    public void unverifiedUserGetsTheVerifyPageAndTheAntiScreenClosesTheGame() throws Exception {
        init();
        // player2 is not verified, so the login opens the realname page, which back cannot close,
        // and the game is not notified.
        String s = until("wap/realname", "type zr_et_account player2", "type zr_et_password pass456", "click zr_btn_login");
        assertTrue(s, s.contains(SDK + "FloatMenuWebActivity - {forbid_back_close=true, url=https://sdk.gamevendor.example/wap/realname?uuid="));
        assertFalse(s.contains("loginNotifierS9SDK"));
        // the verify page hands the result back; the server's real-name check still fails
        InnerSdkManager.getInstance().sdkloginSuccess(new InnerAuthInfo(), new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
            }
        });
        // The server's real-name check fails, so the anti screen opens; back does nothing there,
        // and its exit button finishes the game activity.
        s = until("activity: " + SDK + "MasterActivity com.xdw.hs.anti");
        assertFalse(s.contains("loginNotifierS9SDK"));
        assertEquals("请先完成实名认证", text(top().getWindow().getDecorView(), R.id.zr_tv_anti_msg));
        assertFalse(idle(100, "back").contains("finish:"));
        until("finish: com.valrarex.shilaimu.MainActivity", "click zr_btn_anti_exit");
    }

    @Test
    public void floatButtonOpensTheUserCentreWhosePageLogsOut() throws Exception {
        trial();
        MainActivity main = host.main();
        // After the trial login, both red dots show on the float button; opening the item labelled
        // 礼包 hides the message dot.
        assertEquals(View.VISIBLE, main.findViewById(R.id.zr_float_dot_msg).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.zr_float_dot_coupon).getVisibility());
        // The item labelled 账号 is the menu's current one, so clicking it starts nothing.
        assertFalse(idle(200, "click zr_float_button", "click 账号").contains("activity:")); // the menu's current item
        String s = until("load: https://sdk.gamevendor.example/cfloat/index.html", "click 礼包");
        assertTrue(s, s.contains(SDK + "FloatMenuWebActivity - {forbid_back_close=true, url=https://sdk.gamevendor.example/cfloat/index.html}"));
        assertEquals(View.GONE, main.findViewById(R.id.zr_float_dot_msg).getVisibility());
        assertFalse(idle(100, "back").contains("finish:")); // forbid_back_close
        // the page's file input opens the system picker; the choice goes back to the page
        FloatMenuWebActivity page = (FloatMenuWebActivity) top();
        List<Uri> picked = new ArrayList<>();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[] {"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
        };
        ((ShadowWebView) Shadow.extract(page.webview)).getWebChromeClient().onShowFileChooser(page.webview, v -> picked.addAll(List.of(v)), params);
        assertTrue(idle(50).contains("activity: - android.intent.action.GET_CONTENT {}"));
        shadowOf(page).receiveResult(params.createIntent(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(List.of(Uri.parse("content://media/1")), picked);
        until("finish: " + SDK + "FloatMenuWebActivity", "js closeWeb");
        // the open menu collapses when the game resumes
        until("#/me/security", "click zr_float_button", "js runRegitPhone");
        until("finish: " + SDK + "FloatMenuWebActivity", "js closeWeb");
        // Resuming the game after closing the page collapses the float menu.
        assertEquals(View.GONE, main.findViewById(R.id.zr_float_menu).getVisibility());
        until("load: https://sdk.gamevendor.example/cfloat/index.html", "click zr_float_button", "click 礼包");
        // js logout reloads the game page from assets, removes the float button and closes the web
        // page.
        s = until("load: file:///android_asset/game/", "js logout");
        assertTrue(s, s.contains("v8/user/logout -> 200") && s.contains("toast: 退出成功") && s.contains("finish: " + SDK + "FloatMenuWebActivity"));
        assertNull(main.findViewById(R.id.zr_float_button));
        // After the logout a pay toasts and reports false for its order without opening the pay
        // screen.
        assertTrue(until("payResult('CP9','false')", pay("CP9", "6")).contains("toast: 请先登录！"));
    }

    @Test
    public void payOpensThePayScreenAndAnUnpaidOrderReportsFalse() throws Exception {
        trial();
        // A price of 6.789 is cut, not rounded, to 6.78, and the coupon of 1.0 brings the order to
        // 5.78, which the pay page receives as money.
        String s = until("com.xdw.hs.pay", pay("CP1", "6.789"));
        assertTrue(s, s.contains("help/youhui -> 200") && s.contains("cpay/preorder -> 200") && s.contains("product_price=6.78,")
                && s.contains("cp_id=1") && s.contains("title=新手礼券"));
        // The coupon list fills in after the screen opens, hence the pause.
        idle(300); // the screen's coupon list
        View screen = top().getWindow().getDecorView();
        assertEquals("金额：¥6.78", text(screen, R.id.zr_tv_pay_price));
        assertEquals("优惠券：新手礼券（-¥1.0）", text(screen, R.id.zr_tv_pay_coupon));
        RecyclerView types = screen.findViewById(R.id.zr_rv_pay_types);
        // Only the first pay type shows a discount text and starts with the check mark.
        assertEquals("支付宝支付随机立减", text(types.getChildAt(0), R.id.huo_tv_pay_zekou));
        assertEquals("", text(types.getChildAt(1), R.id.huo_tv_pay_zekou));
        assertEquals(View.VISIBLE, types.getChildAt(0).findViewById(R.id.huo_ll_choice).getVisibility());
        assertEquals(View.INVISIBLE, types.getChildAt(1).findViewById(R.id.huo_ll_choice).getVisibility());
        ListView coupons = screen.findViewById(R.id.zr_lv_coupons);
        assertEquals("使用", text(coupons.getChildAt(0), R.id.tv_voucher_click));
        assertEquals("暂不可用", text(coupons.getChildAt(1), R.id.tv_voucher_click));
        // The second coupon is unavailable, so clicking it only toasts.
        coupons.performItemClick(coupons.getChildAt(1), 1, 1);
        assertTrue(idle(50).contains("toast: 该优惠券暂不可用"));
        // Clicking the second type moves the check mark to its row.
        idle(100, "click 微信支付");
        assertEquals(View.VISIBLE, types.getChildAt(1).findViewById(R.id.huo_ll_choice).getVisibility());
        assertEquals(View.INVISIBLE, types.getChildAt(0).findViewById(R.id.huo_ll_choice).getVisibility());
        s = until("load: https://pay.gamevendor.example/pay/alipay?order_id=SO", "click 支付宝", "click zr_btn_pay");
        assertTrue(s, s.contains(SDK + "FloatMenuWebActivity com.xdw.hs.otpay {money=5.78, orderId=SO"));
        // Leaving the web pay page queries the order; unpaid, the SDK toasts, closes the pay
        // screen and reports false to the game.
        s = until("js-eval: javascript:payResult('CP1','false')", "click zr_title_back");
        assertTrue(s, s.contains("order/query -> 200") && s.contains("toast: 支付失败") && s.contains("finish: " + SDK + "MasterActivity"));
    }

    @Test
    public void payChecksItsParametersAndClosingThePayScreenCancels() throws Exception {
        trial();
        // A pay without its required keys stops without any request.
        assertFalse(idle(500, "js pay [{\"productId\":\"p1\"}]").contains("http:")); // a missing key aborts quietly
        // A price of 0 is refused with a toast and reported false.
        assertTrue(until("payResult('CP0','false')", pay("CP0", "0")).contains("toast: 商品价格不能为空！"));
        host.run(400); // pays within 300 ms are refused
        // A price of 30 gets a different coupon title from a price of 6.
        assertTrue(until("com.xdw.hs.pay", pay("CP2", "30")).contains("title=满30减5"));
        // Closing the pay screen counts as a user cancel and reports false.
        assertTrue(until("payResult('CP2','false')", "click zr_btn_pay_close").contains("toast: 用户取消支付"));
        settings("broken=pay.gamevendor.example"); // the discount query gets an error page: the pay screen opens all the same
        host.run(400);
        assertTrue(until("com.xdw.hs.pay", pay("CP5", "6")).contains("help/youhui -> 500"));
    }

    @Test
    public void wxpayWithoutWechatCancelsAndThePagesHuoPayQueriesTheOrder() throws Exception {
        trial();
        until("com.xdw.hs.pay", pay("CP3", "6"));
        // With no app installed for that type, the wxpay screen toasts, finishes and reports false
        // for the order.
        String s = until("finish: " + SDK + "MasterActivity", "click 微信支付", "click zr_btn_pay");
        assertTrue(s, s.contains("com.xdw.hs.wxpay") && s.contains("toast: 您未安装微信，请先安装微信后使用微信支付")
                && s.contains("payResult('CP3','false')"));
        host.run(400);
        until("com.xdw.hs.pay", pay("CP4", "6"));
        // The order id comes from the started pay page; huoPay with that id makes the SDK query
        // the order, report false and close the page.
        Matcher order = Pattern.compile("orderId=(SO\\d+)").matcher(until("load: https://pay.gamevendor.example/", "click zr_btn_pay"));
        assertTrue(order.find());
        s = until("finish: " + SDK + "FloatMenuWebActivity", "js huoPay [{\"order_id\":\"" + order.group(1) + "\",\"real_amount\":6}]");
        assertTrue(s, s.contains("order/query -> 200") && s.contains("payResult('CP4','false')"));
    }

    @Test
    public void submitGameDataUploadsTheRoleOnceInitSucceeded() throws Exception {
        String role = "js submitGameData [{\"roleID\":\"r1\",\"roleName\":\"Hero\",\"serverName\":\"S1\",\"roleLevel\":3,\"serverid\":\"1\",\"event\":2}]";
        // Before init the role upload makes no request.
        assertFalse(idle(300, role).contains("uprole"));
        init();
        idle(50, "back");
        // After init but with no login, the upload still reaches the server and then toasts.
        assertTrue(until("toast: 请先登录", role).contains("v8/user/uprole -> 200")); // the server knows no user yet
        until("loginNotifierS9SDK", "js login", "click zr_btn_try");
        // After a login, the same upload succeeds with no toast.
        until("uprole -> 200", role);
        assertFalse(idle(200).contains("toast:"));
    }

    @Test
    public void shareShowsTheTextAndToastsWithoutQqOrWechat() throws Exception {
        init();
        idle(50, "back");
        // share opens its screen with the text as msgText.
        until("activity: " + SDK + "SelectShareTypeActivity - {msgText=快来玩}", "js share [\"快来玩\"]");
        ViewGroup content = top().findViewById(android.R.id.content);
        assertEquals("快来玩", ((SelectShareView) content.getChildAt(0)).msgText.getText().toString());
        // With neither app installed, each share button toasts.
        assertTrue(until("toast: 本机未安装微信应用", "click QQ", "click 微信").contains("toast: 本机未安装QQ应用"));
    }

    @Test
    public void theSdksOtherPublicCallsWork() throws Exception {
        trial();
        InnerSdkManager sdk = InnerSdkManager.getInstance();
        MainActivity main = host.main();
        // CopyOnWriteArrayList lets the callbacks add from other threads while the test thread
        // reads the list.
        List<String> got = new CopyOnWriteArrayList<>();
        Oauth oauth = new Oauth();
        oauth.type = "qq";
        oauth.openid = "o" + System.nanoTime();
        // THLogin with a fresh openid succeeds and hands over a user with a token.
        sdk.THLogin(oauth, new BaseServerCallback<com.zenrotor.sdkmaster.model.User>() {
            @Override
            public void onSuccess(com.zenrotor.sdkmaster.model.User user, String msg) {
                got.add(msg + " " + (user.user_token != null));
            }
        });
        until("loginoauth -> 200");
        assertEquals(List.of("登录成功 true"), got);
        // an account picked from the saved list is checked and handed to the game
        sdk.selectAccountLoginSuccess("12345", "tok", new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String msg) {
            }
        });
        until("loginNotifierS9SDK('12345','')");
        // the attribution inits, then a hand-over from another login reaches the game through them
        sdk.iniBaiduSDK(main, 1L, "qingke");
        sdk.initKuaiShouSDK(main, "ks", "shilaimu", "qingke");
        main.initHeadlineSdk();
        // The hand-over from another login carries a uuid and reaches the game with its id.
        LogincallBack top = new LogincallBack("777", "777", "");
        top.uuid = "u777";
        sdk.topLoginSuccess(top);
        until("loginNotifierS9SDK('777','')");
        sdk.taploginSuccess(new Profile("tap1", "tapunion1", "Tap", ""));
        until("get_noget -> 200"); // the float button for the TapTap user
        sdk.tt_report("pay", "d1", "SO1", 6f);
        until("POST https://sdk.gamevendor.example/report/tt_report");
        // errorReport and getAntiStatus answer through their listeners; the later getHuosuActions
        // answer is awaited, and both results are then checked.
        HttpClientUtils http = HttpClientUtils.getInstance();
        http.errorReport("{}", new com.zenrotor.gamesdk.listener.OnCSJErrorReportListener() {
            public void reportSuccess() {
                got.add("reported");
            }

            public void reportFailure() {
            }
        });
        http.getAntiStatus("nobody", main, new com.zenrotor.gamesdk.listener.OnAntiListener() {
            public void antiSuccess(String code, String msg, String isOk) {
                got.add(code + " " + msg + " " + isOk);
            }

            public void antiError(String code, String msg) {
            }
        });
        http.getHuosuActions("1", "u1");
        until("getHuosuActions -> 200");
        // An unknown user comes back with code 200 and isOk 0.
        assertTrue(got.toString(), got.contains("reported") && got.contains("200 用户不存在 0"));
        // the agreement and forgotten-password pages: a title bar that closes them
        for (String[] page : new String[][] {{"agree", NetworkApi.getInstance().getAgreementApi()}, {"forget", NetworkApi.getInstance().getForgetPwdApi()}}) {
            main.startActivity(new Intent(main, FloatMenuWebActivity.class).setAction("com.xdw.hs." + page[0]).putExtra("url", page[1]));
            until("load: " + page[1]);
            until("finish: " + SDK + "FloatMenuWebActivity", "click zr_title_back");
        }
        settings("broken=api.gamevendor.example"); // an error page: the status query reports an error
        http.getAntiStatus("nobody", main, new com.zenrotor.gamesdk.listener.OnAntiListener() {
            public void antiSuccess(String code, String msg, String isOk) {
            }

            public void antiError(String code, String msg) {
                got.add("error " + code);
            }
        });
        until("renzhen/checkLoginOk -> 500");
        // The 500 from the status check reaches antiError as code 400.
        assertTrue(got.toString(), got.contains("error 400"));
    }
}
