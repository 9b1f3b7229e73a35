/*
 * Drives MainActivity and its JsBridge end to end under Robolectric against the servers
 * Servers.start brings up, and each test shapes their answers through settings. launch builds the
 * activity with updateUrl preset and runs its lifecycle through setup. game also skips the intro,
 * then uses until to wait for the web view, which appears only after the update and hotfix checks
 * end on background threads. until pumps the main looper between polls because those checks post
 * their results to it. Static hotfix fields are reset before each test and the standin.data
 * property is cleared after, so nothing carries over within one process.
 */
package com.valrarex.shilaimu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.shell.ImageSaver;
import app.shell.JsBridge;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import hotfix.HotfixController;
import hotfix.HotfixManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;

/** The game shell through MainActivity and JsBridge, against the stand-in servers: the intro, the update and hotfix checks, the game view, the fix button, exit, videos, level zips, the other bridge calls and logout. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    @Before
    public void setUp() throws Exception {
        Servers.start();
        // These static fields outlive any activity; resetting them makes each test start as a
        // fresh process would, with no version or dialog left from the last one.
        HotfixManager.localVersion = null;
        HotfixManager.targetVersion = null;
        HotfixController.dialog = null;
    }

    @After
    public void tearDown() {
        // settings points the servers at a temp folder through this property; clearing it drops
        // the extra lines again, which the tests that clear it midway also rely on.
        System.clearProperty("standin.data");
    }

    /** The stand-in servers answer from stubs/data with these standin.properties lines added. */
    public static void settings(String... lines) throws Exception {
        // Each call makes a new temp folder, so lines from an earlier call do not pile up; tests
        // call settings again to replace them.
        Path dir = Files.createTempDirectory("standin");
        // The cdn folder is linked rather than copied, so files served from it match
        // stubs/data/cdn byte for byte, which the tests compare against.
        Files.createSymbolicLink(dir.resolve("cdn"), Path.of("stubs/data/cdn").toAbsolutePath());
        Files.writeString(dir.resolve("standin.properties"), Files.readString(Path.of("stubs/data/standin.properties"))
                + "\n" + String.join("\n", lines), StandardCharsets.UTF_8);
        // The property is set only after the folder and its properties file are complete.
        System.setProperty("standin.data", dir.toString());
    }

    /** Runs the main looper until the condition holds (background work may post to it); fails after 10 s. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round and each failed round sleeps 20 ms, so about
        // 10000 / 20 = 500 rounds run before the timeout assertion fails.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs only what is already queued on the main looper; results still on a
            // background thread are picked up in a later round.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static MainActivity launch() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        // updateUrl is set on the built but not yet created activity, so the update check that
        // follows setup (create, start, resume) asks this host.
        c.get().updateUrl = "update.gamevendor.example";
        return c.setup().get();
    }

    /** First launch, intro skipped, update and hotfix checks done: the game view. */
    static MainActivity game(String... settings) throws Exception {
        settings(settings);
        MainActivity a = launch();
        // The close button skips the intro; the update and hotfix checks follow it, and webView
        // stays null until both have finished.
        a.videoCloseButton.performClick();
        until(() -> a.webView != null);
        return a;
    }

    static TextView text(Dialog d, int id) {
        return d.findViewById(id);
    }

    static String lastJs(MainActivity a) {
        // String.valueOf turns a null, meaning nothing evaluated yet, into "null", so the contains
        // checks passed to until never throw.
        return String.valueOf(shadowOf(a.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void firstLaunchPlaysTheIntroWhoseSkipStoresTheFirstRunAndChecksForUpdates() throws Exception {
        MainActivity a = launch();
        // The video URI ends with the raw resource id, so matching that number checks which clip
        // plays.
        assertTrue(shadowOf(a.videoView).getVideoURIString().endsWith("/" + R.raw.pv));
        assertEquals(R.drawable.btn_tg, shadowOf(a.videoCloseButton.getDrawable()).getCreatedFromResId());
        // appVersion stays unset while the intro runs.
        assertEquals(null, a.appVersion);
        a.videoCloseButton.performClick();
        assertEquals(View.GONE, a.videoFrame.getVisibility());
        // Ending the intro stores the first run as false under isFirst/version1.1 and sets
        // appVersion to 1.0.15, the same text ShellRulesTest reads from the asset version.txt.
        assertFalse(a.getSharedPreferences("isFirst", 0).getBoolean("version1.1", true));
        assertEquals("1.0.15", a.appVersion);
        until(() -> a.webView != null);

        HotfixManager.localVersion = null; // a later launch is a new process
        MainActivity later = launch();
        // With the first run stored, a second launch hides the video frame at once and still reads
        // the version.
        assertEquals(View.GONE, later.videoFrame.getVisibility());
        assertEquals("1.0.15", later.appVersion);
        until(() -> later.webView != null);
    }

    @Test
    public void aForcedNewerVersionOpensTheUpdateDialogWhoseConfirmHandsOnToTapTap() throws Exception {
        // The server offers 1.0.16 with force=1; compareVersions("1.0.15", "1.0.16") is -1, so the
        // app counts as out of date and the forced update dialog appears.
        settings("update.com.valrarex.shilaimu.version=1.0.16", "update.com.valrarex.shilaimu.force=1");
        MainActivity a = launch();
        // Calling the completion listener ends the intro through the same path as the close
        // button.
        shadowOf(a.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, a.videoFrame.getVisibility());
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本", text(d, R.id.txt_title).getText().toString());
        text(d, R.id.btn_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=com.valrarex.shilaimu", update.getDataString());
        assertEquals(null, a.webView);
    }

    @Test
    public void noUpdateAnswerShowsAToastAndTheRetryDialog() throws Exception {
        // down= makes the update host give no answer; the IOException's text reaches a toast
        // before the retry dialog opens.
        settings("down=update.gamevendor.example");
        MainActivity a = launch();
        a.videoCloseButton.performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("IOException"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(text(d, R.id.txt_msg).getText().toString().startsWith("请检查网络后点击确认重试"));
        // The settings are cleared before the confirm so that the retry succeeds and reaches the
        // game view.
        System.clearProperty("standin.data");
        text(d, R.id.btn_pos).performClick();
        until(() -> a.webView != null);

        settings("broken=update.gamevendor.example"); // an error page: the same toast and dialog
        MainActivity b = launch();
        // The wait is for a dialog other than d, because ShadowDialog keeps reporting the earlier
        // one until a new one shows.
        until(() -> ShadowDialog.getLatestDialog() != d);
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.txt_msg).getText().toString().startsWith("请检查网络后点击确认重试"));
    }

    @Test
    public void aNewerResourceVersionDownloadsTheChangedFilesIntoThePatchFolder() throws Exception {
        MainActivity a = game();
        // Without a hotfix setting the local resource version is 260 and the cdn's is 261, so two
        // changed files are fetched; max and progress are both 2 once done, then the bar hides and
        // the web view shows.
        assertEquals(2, a.progressBar.getMax());
        assertEquals(2, a.progressBar.getProgress());
        assertTrue(a.progressText.getText().toString().endsWith("/" + a.totalLabel));
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals(View.VISIBLE, a.webView.getVisibility());
        assertEquals(Files.readString(Path.of("stubs/data/cdn/261/js/main.min.js")),
                Files.readString(new File(a.getPatchDirPath(), "js/main.min.js").toPath()));
        assertTrue(new File(a.getPatchDirPath(), "resource/config/levels.txt").isFile());
        // After the download the cdn version 261 is stored as rVersion/nowVersion.
        assertEquals("261", a.getSharedPreferences("rVersion", 0).getString("nowVersion", null));
    }

    @Test
    public void noHotfixConfigAnswerShowsTheNetworkDialogWhoseButtonRetries() throws Exception {
        // Without the hotfix config answer, the check shows a plain AlertDialog rather than the
        // custom dialog the update path uses.
        settings("down=config.example");
        MainActivity a = launch();
        a.videoCloseButton.performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络连接异常，请稍后再试。", shadowOf(d).getMessage().toString());
        System.clearProperty("standin.data");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> a.webView != null);

        // A non-numeric hotfix version makes the check fail as well; startCheck runs it again on
        // the activity already open.
        settings("hotfix.shilaimu=abc"); // a failing check shows the dialog too
        HotfixController.startCheck();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
        assertEquals("网络连接异常，请稍后再试。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theGameViewLoadsThePageByScreenWidthWithTheBridgeAndTheFixButton() throws Exception {
        // hotfix.shilaimu=260 equals the local version, so nothing is downloaded and the patch
        // folder stays empty.
        MainActivity a = game("hotfix.shilaimu=260");
        assertEquals(0, new File(a.getPatchDirPath()).list().length);
        // The default qualifiers give the fixedNarrow page, and the bridge is registered under an
        // empty name.
        assertEquals("file:///android_asset/game/index_shilaimu_fixedNarrow.html", shadowOf(a.webView).getLastLoadedUrl());
        assertEquals(a.jsBridge, shadowOf(a.webView).getJavascriptInterface(""));
        assertEquals(View.VISIBLE, a.fixButton.getVisibility());
        // The page's loading-done call and a SDKLog call each hide the fix button; both post to
        // the main looper, hence the idle after each.
        a.jsBridge.loadingCompleted();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.fixButton.getVisibility());
        a.fixButton.setVisibility(View.VISIBLE);
        a.jsBridge.SDKLog("loaded");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.fixButton.getVisibility());

        // Under a wider configuration the static showGameView loads the other page into the same
        // web view.
        RuntimeEnvironment.setQualifiers("w1440dp-h720dp-xxhdpi");
        MainActivity.showGameView();
        assertEquals("file:///android_asset/game/index_shilaimu.html", shadowOf(a.webView).getLastLoadedUrl());
    }

    @Test
    public void theFixButtonWipesThePatchStateOnConfirmAndKeepsItOnCancel() throws Exception {
        MainActivity a = launch();
        // A patch file, a download record and a stored version are seeded so the wipe has all
        // three to remove.
        File level = new File(a.getPatchDirPath(), "resource/level1/map.txt");
        level.getParentFile().mkdirs();
        Files.writeString(level.toPath(), "map");
        a.patchHelper.putInfo("level1", "3");
        a.getSharedPreferences("rVersion", 0).edit().putString("nowVersion", "261").commit();
        // download_info.txt is the file putInfo writes, as the DownloadInfoStore test in
        // ShellRulesTest shows.
        File info = new File(a.getFilesDir(), "download_info.txt");

        a.fixButton.performClick();
        // Cancel keeps the patch file, the record and the stored version.
        text(ShadowDialog.getLatestDialog(), R.id.btn_neg).performClick();
        assertTrue(level.exists() && info.exists());
        assertEquals("261", a.getSharedPreferences("rVersion", 0).getString("nowVersion", null));

        a.fixButton.performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("请谨慎操作，这将删除所有更新内容，完成自助修复。", text(first, R.id.txt_msg).getText().toString());
        // Confirm removes the patch folder, the record file and the version key, then opens a
        // second dialog whose confirm finishes the activity.
        text(first, R.id.btn_pos).performClick();
        assertFalse(new File(a.getPatchDirPath()).exists() || info.exists());
        assertFalse(a.getSharedPreferences("rVersion", 0).contains("nowVersion"));
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertFalse(a.isFinishing());
        text(second, R.id.btn_pos).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backShowsTheExitDialogWhoseConfirmClosesTheGame() {
        MainActivity a = launch();
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗？", text(d, R.id.txt_msg).getText().toString());
        // The negative button only dismisses; the positive one finishes the activity.
        text(d, R.id.btn_neg).performClick();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        text(ShadowDialog.getLatestDialog(), R.id.btn_pos).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void playVideoPlaysAndTellsTheGameAtItsEnd() throws Exception {
        MainActivity a = game();
        // playVideo posts to the main thread; the end clip gets a different close-button drawable
        // from the intro's.
        a.jsBridge.playVideo("pv_end");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.videoFrame.getVisibility());
        assertTrue(shadowOf(a.videoView).getVideoURIString().endsWith("/" + R.raw.pv_end));
        assertEquals(R.drawable.btn_tg1, shadowOf(a.videoCloseButton.getDrawable()).getCreatedFromResId());
        shadowOf(a.videoView).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.videoFrame.getVisibility());
        // At the end the game receives a videoCompleted event with an empty parm, as JSON escaped
        // into a javascript: callJS call.
        assertEquals("javascript:callJS(\"{\\\"event\\\":\\\"videoCompleted\\\",\\\"parm\\\":\\\"\\\"}\")", lastJs(a));
    }

    @Test
    public void startResZipUnzipsALevelIntoThePatchResourcesAndReportsToTheGame() throws Exception {
        MainActivity a = game();
        JsBridge js = a.jsBridge;
        // hasResZip answers "false" for a key with no record and the stored version string once
        // one exists.
        assertEquals("false", js.hasResZip("level1"));
        // The arguments are the level path under sel/ on the cdn (also the record key), the folder
        // under patch/resource and the version to record; the result arrives as a zipCompleted
        // event whose zipFailed is empty on success.
        js.startResZip("level1", "level1", "3");
        until(() -> lastJs(a).contains("zipCompleted"));
        assertEquals("javascript:callJS(\"{\\\"event\\\":\\\"zipCompleted\\\",\\\"zipFailed\\\":\\\"\\\",\\\"cdnPacket\\\":"
                + "\\\"level1\\\",\\\"id_version\\\":\\\"3\\\"}\")", lastJs(a));
        assertEquals(Files.readString(Path.of("stubs/data/cdn/sel/level1/map.txt")),
                Files.readString(new File(a.getFilesDir(), "patch/resource/level1/map.txt").toPath()));
        assertEquals("3", js.hasResZip("level1"));
        assertEquals(a.getFilesDir().getAbsolutePath() + "/patch/", js.getAssetCnd());
        // delResZip removes both the extracted folder and the record.
        js.delResZip("level1", "level1");
        assertFalse(new File(a.getFilesDir(), "patch/resource/level1").exists());
        assertEquals("false", js.hasResZip("level1"));

        // A level the cdn lacks fails its download: the event carries a zipFailed message and no
        // folder is left behind.
        js.startResZip("nolevel", "nolevel", "1");
        until(() -> lastJs(a).contains("nolevel"));
        assertTrue(lastJs(a).contains("\\\"zipFailed\\\":\\\"下载失败:"));
        assertFalse(new File(a.getFilesDir(), "patch/resource/nolevel").exists());
    }

    @Test
    public void theOtherBridgeCallsDoTheirParts() throws Exception {
        MainActivity a = game();
        JsBridge js = a.jsBridge;
        // getRVersion still gives 260, the version before this launch's update, while
        // getCDNVersion gives the cdn's 261.
        assertEquals("260", js.getRVersion());
        assertEquals("261", js.getCDNVersion());

        // With no activity for the view intent only a toast appears; once the package manager
        // resolves one, the URL is started.
        js.openBrowser("https://example.com/");
        assertEquals("请下载浏览器", ShadowToast.getTextOfLatestToast());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"));
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(view, browser);
        js.openBrowser("https://example.com/");
        assertEquals("https://example.com/", shadowOf(a).getNextStartedActivity().getDataString());

        // An empty URL fails with a toast; a real one becomes a DownloadManager request whose id
        // ImageSaver keeps in downloadId.
        js.saveImageWithUrl("");
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        js.saveImageWithUrl("https://cdn.gamevendor.example/a.png");
        DownloadManager dm = a.getSystemService(DownloadManager.class);
        assertEquals(Uri.parse("https://cdn.gamevendor.example/a.png"), shadowOf(shadowOf(dm).getRequest(ImageSaver.downloadId)).getUri());

        // "0" switches the web view to software layers and "1" to hardware; each switch posts to
        // the main looper.
        js.openHardwareSpeedup("0");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.LAYER_TYPE_SOFTWARE, a.webView.getLayerType());
        js.openHardwareSpeedup("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.LAYER_TYPE_HARDWARE, a.webView.getLayerType());

        js.pangolinSDK_video("first");
        js.pangolinSDK_video("second");
        // Two calls leave one log line under the tag, so the second call does no new setup.
        assertEquals(1, ShadowLog.getLogsForTag("initPangolinSD_video").size());
        // loadingLocal and showUserProtocol, which returns false, leave the activity running;
        // quitGame finishes it.
        js.loadingLocal("1");
        assertFalse(js.showUserProtocol());
        assertFalse(a.isFinishing());
        js.quitGame();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aLogoutFromTheSdkReloadsTheGamePage() throws Exception {
        MainActivity a = game();
        // init starts the SDK; sdkInitSucceeded turns true on a background answer, so it is
        // awaited.
        a.jsBridge.init();
        until(() -> a.sdkInitSucceeded);
        assertEquals(0, shadowOf(a.webView).getReloadInvocations());
        // A logout from the SDK reloads the game page once and shows a toast.
        InnerSdkManager.getInstance().logout();
        until(() -> shadowOf(a.webView).getReloadInvocations() == 1);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
    }
}
