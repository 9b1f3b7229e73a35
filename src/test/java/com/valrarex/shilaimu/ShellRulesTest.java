/*
 * Pins the rules the shell's helpers follow: version order, manifest diffs, size text, path
 * checks, the download record store, dialogs and asset text. It runs under Robolectric with the
 * Servers answers, and uses a MockWebServer where a response must be shaped exactly. It reuses
 * launch, game and until from ShellJobsTest to get an activity and to wait on background work. For
 * that reason the static HotfixManager version is reset before each test and the data property is
 * cleared after.
 */
package com.valrarex.shilaimu;

import static com.valrarex.shilaimu.ShellJobsTest.game;
import static com.valrarex.shilaimu.ShellJobsTest.launch;
import static com.valrarex.shilaimu.ShellJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import app.shell.FileUtils;
import app.shell.JsBridge;
import app.shell.UiHelper;
import app.shell.UpdateManager;
import dialog.DialogBuilder;
import download.DownloadInfoStore;
import download.Downloader;
import download.ZipDownloader;
import hotfix.DownloadCallback;
import hotfix.DownloadProgress;
import hotfix.HotfixManager;
import hotfix.Manifest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Servers;

/** The rules the shell rests on (versions, manifests, sizes, path checks, stores, dialogs, assets). */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {

    @Before
    public void setUp() throws Exception {
        Servers.start();
        HotfixManager.localVersion = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.data");
    }

    @Test
    public void versionsCompareBySegment() {
        // Equal strings give 0 even when they are not numbers, yet differing non-numeric segments
        // throw. Numeric segments compare as numbers, so 1.10 beats 1.9 (10 > 9), and a missing
        // segment counts as 0, so 1.2 equals 1.2.0.
        assertEquals(0, UpdateManager.compareVersions("beta", "beta"));
        assertEquals(1, UpdateManager.compareVersions("1.10", "1.9"));
        assertEquals(-1, UpdateManager.compareVersions("1.0.15", "1.0.16"));
        assertEquals(0, UpdateManager.compareVersions("1.2", "1.2.0"));
        assertEquals(1, UpdateManager.compareVersions("1.2.1", "1.2"));
        assertEquals(-1, UpdateManager.compareVersions("1.2", "1.2.1"));
        assertThrows(NumberFormatException.class, () -> UpdateManager.compareVersions("1.a", "1.b"));

        HotfixManager hotfix = new HotfixManager(launch());
        // compareVersion orders versions differently: once the shared segments match, the longer
        // version wins, so 1.2.0 is newer than 1.2. An empty version is older than any other, and
        // null equals empty.
        assertEquals(1, hotfix.compareVersion("261", "260"));
        assertEquals(-1, hotfix.compareVersion("-1", "260"));
        assertEquals(0, hotfix.compareVersion("1.2", "1.2"));
        assertEquals(1, hotfix.compareVersion("1.2.0", "1.2")); // the longer one is newer
        assertEquals(-1, hotfix.compareVersion("1.2", "1.10"));
        assertEquals(-1, hotfix.compareVersion("", "260")); // no version is older than any
        assertEquals(0, hotfix.compareVersion(null, ""));
    }

    @Test
    public void theManifestListsTheFilesNewerThanTheLocalVersion() {
        HotfixManager hotfix = new HotfixManager(launch());
        HotfixManager.localVersion = "260";
        // With localVersion at 260, diffAssets keeps the entries above it: js/a.js at 261 passes
        // and b.txt at 260 does not. Diffing the manifest against itself still lists the file, so
        // the local version sets the bar.
        Manifest net = new Manifest(hotfix.buildManifestJson(
                "{\"js/a.js\":{\"version\":\"261\",\"size\":5},\"b.txt\":{\"version\":\"260\",\"size\":7}}", "261"));
        assertEquals("261", net.version);
        List<Manifest.Entry> diffs = net.diffAssets(net);
        assertEquals(1, diffs.size());
        assertEquals("js/a.js", diffs.get(0).fileName);
        assertEquals("261", diffs.get(0).fileVersion);
        assertEquals(5, diffs.get(0).size);
        // A null manifest to compare against gives null, not an empty list.
        assertNull(net.diffAssets(null));
        // against an older manifest: a file the newer one raised past the local version
        Manifest old = new Manifest(hotfix.buildManifestJson("{\"js/a.js\":{\"version\":\"260\",\"size\":5}}", "260"));
        assertEquals("js/a.js", old.diffAssets(net).get(0).fileName);
    }

    @Test
    public void fileSizesAreTruncatedToTheirUnitWithThousandsCommas() {
        // Values below 1024 stay in bytes with no unit, so 1000 gives 1,000. Larger values are
        // divided down and truncated: 2047 / 1024 = 1.99 gives 1KB, 1024000 / 1024 = 1000 gives
        // 1,000KB, and 2^40 stays in GB as 1,024GB.
        assertEquals("0", UiHelper.formatFileSize(0));
        assertEquals("1,000", UiHelper.formatFileSize(1000));
        assertEquals("1KB", UiHelper.formatFileSize(2047));
        assertEquals("1,000KB", UiHelper.formatFileSize(1024000));
        assertEquals("1MB", UiHelper.formatFileSize(2000000));
        assertEquals("3GB", UiHelper.formatFileSize(3L << 30));
        assertEquals("1,024GB", UiHelper.formatFileSize(1L << 40));
    }

    @Test
    public void pathsOutsideTheirFoldersAreRefused() throws Exception {
        // JsBridge.startResZip: a level name leaving sel/ downloads nothing
        MainActivity a = game("hotfix.shilaimu=260");
        JsBridge js = a.jsBridge;
        // Both calls run at once: ../x would reach outside sel/ and is dropped, while
        // ../sel/level1 resolves back into sel/ and is extracted into patch/resource/lv.
        js.startResZip("../x", "x", "1");
        js.startResZip("../sel/level1", "lv", "2");
        until(() -> ShellJobsTest.lastJs(a).contains("zipCompleted"));
        // The pause gives the refused call time to have made a request, so an empty server log
        // really means none was made.
        Thread.sleep(300);
        assertFalse(Servers.log().stream().anyMatch(l -> l.contains("example/x ")));
        assertTrue(new File(a.getFilesDir(), "patch/resource/lv/map.txt").isFile());
        // The record key is the level path exactly as given, not its resolved form.
        assertEquals("2", js.hasResZip("../sel/level1"));

        // MainActivity.resolvePatchResource: a target or a deletion outside patch/resource is refused
        assertThrows(IOException.class, () -> js.startResZip("level1", "../../x", "1"));
        File outside = new File(a.getFilesDir(), "outside.txt");
        Files.writeString(outside.toPath(), "keep");
        // The deletion target leaves patch/resource, so neither the file nor the record is
        // touched.
        js.delResZip("../sel/level1", "../../outside.txt");
        assertTrue(outside.exists());
        assertEquals("2", js.hasResZip("../sel/level1"));

        // ZipDownloader: an entry leaving the target stops the extraction and reports it
        File target = new File(a.getFilesDir(), "zip/level");
        // The failure message names the offending entry, and nothing is written beside the target.
        assertEquals("Invalid zip entry: ../evil.txt", unzip("../evil.txt", target));
        assertFalse(new File(a.getFilesDir(), "zip/evil.txt").exists());
        // an entry in a folder that has no entry of its own
        assertEquals("k", unzip("sub/a.txt", target));
        assertEquals("a", Files.readString(new File(target, "sub/a.txt").toPath()));

        // hotfix DownloadCallback: a listed file leaving the download folder gets no file
        HotfixManager hotfix = new HotfixManager(a);
        Manifest.Entry entry = new Manifest.Entry();
        entry.fileName = "../../x.js";
        // getDownloadFile returns null for a name that leaves downloadDir; for an allowed name it
        // creates the parent folders, here js/.
        assertNull(new DownloadCallback(hotfix, entry).getDownloadFile());
        entry.fileName = "js/a.js";
        assertEquals(new File(hotfix.downloadDir, "js/a.js"), new DownloadCallback(hotfix, entry).getDownloadFile());
        assertTrue(new File(hotfix.downloadDir, "js").isDirectory());
    }

    /** Extracts a zip of one entry ("a") into target through ZipDownloader; returns the key it reports, or the failure's message. */
    private static String unzip(String entry, File target) throws Exception {
        // The one-entry zip is built in memory and served once; the future completes with the
        // callback's key or error message and is awaited for at most 10 s.
        Buffer zip = new Buffer();
        try (ZipOutputStream out = new ZipOutputStream(zip.outputStream())) {
            out.putNextEntry(new ZipEntry(entry));
            out.write('a');
        }
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(zip));
            CompletableFuture<String> done = new CompletableFuture<>();
            new ZipDownloader().download("k", server.url("/l.zip").toString(), "1", target, "", new Downloader.DownloadCallback() {
                public void onSuccess(String key, String url, String version) {
                    done.complete(key);
                }

                public void onFailure(IOException e) {
                    done.complete(e.getMessage());
                }
            });
            return done.get(10, TimeUnit.SECONDS);
        }
    }

    @Test
    public void aFailedHotfixFileDownloadIsRetried() throws Exception {
        HotfixManager hotfix = new HotfixManager(launch());
        // A fresh progress with one file to go, so completed turns true after the single retried
        // download.
        hotfix.progress = new DownloadProgress();
        hotfix.progress.totalFiles = 1;
        Manifest.Entry entry = new Manifest.Entry();
        entry.fileName = "js/main.min.js";
        entry.url = "https://cdn.gamevendor.example/261/js/main.min.js";
        // onFailure with a null call downloads the entry's URL again; the retry marks the entry
        // downloaded and writes the same bytes as stubs/data/cdn.
        new DownloadCallback(hotfix, entry).onFailure(null, new IOException("connection reset"));
        until(() -> hotfix.progress.completed);
        assertTrue(entry.downloaded);
        assertEquals(Files.readString(Path.of("stubs/data/cdn/261/js/main.min.js")),
                Files.readString(new File(hotfix.downloadDir, "js/main.min.js").toPath()));

        // an error status is not saved as the file, the download is tried again
        hotfix.progress = new DownloadProgress();
        hotfix.progress.totalFiles = 1;
        entry.downloaded = false;
        try (MockWebServer server = new MockWebServer()) {
            // A 404 and then a 200: the error body is not kept as the file, and the second attempt
            // saves "ok".
            server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
            server.enqueue(new MockResponse().setBody("ok"));
            entry.url = server.url("/main.min.js").toString();
            hotfix.startFileDownload(entry);
            until(() -> hotfix.progress.completed);
        }
        assertEquals("ok", Files.readString(new File(hotfix.downloadDir, "js/main.min.js").toPath()));
    }

    @Test
    public void downloadInfoIsKeptInTheFileUntilItIsDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadInfoStore store = new DownloadInfoStore(context);
        // An unknown key gives "false"; a stored value is seen by a new store on the same context
        // until deleteInfoFile removes the file.
        assertEquals("false", store.getInfo("level1"));
        store.putInfo("level1", "3");
        assertEquals("3", new DownloadInfoStore(context).getInfo("level1"));
        store.deleteInfoFile();
        assertFalse(new File(context.getFilesDir(), "download_info.txt").exists());
        assertEquals("false", new DownloadInfoStore(context).getInfo("level1"));
    }

    @Test
    public void dialogsShowOnlyTheirSetPartsWithDefaultTexts() {
        MainActivity a = launch();
        int[] clicks = {0};
        View.OnClickListener click = v -> clicks[0]++;

        // A bare dialog shows the default title and confirm text and hides the message and the
        // divider; its confirm dismisses it without any listener set.
        DialogBuilder bare = new DialogBuilder(a).build();
        bare.show();
        assertEquals("提示", bare.titleView.getText().toString());
        assertEquals(View.GONE, bare.messageView.getVisibility());
        assertEquals("确定", bare.positiveButton.getText().toString());
        assertEquals(View.VISIBLE, bare.rightLayout.getVisibility());
        assertEquals(View.GONE, bare.lineImage.getVisibility());
        bare.positiveButton.performClick();
        assertFalse(bare.dialog.isShowing());

        // Empty strings fall back to default texts rather than hiding a part; with both buttons
        // set, both halves and the divider show, and a button runs its listener once and then
        // dismisses.
        DialogBuilder both = new DialogBuilder(a).build().setTitle("").setMessage("")
                .setPositiveButton("", click).setNegativeButton("", click);
        both.show();
        assertEquals("标题", both.titleView.getText().toString());
        assertEquals("内容", both.messageView.getText().toString());
        assertEquals("确定", both.positiveButton.getText().toString());
        assertEquals("取消", both.negativeButton.getText().toString());
        assertEquals(View.VISIBLE, both.leftLayout.getVisibility());
        assertEquals(View.VISIBLE, both.rightLayout.getVisibility());
        assertEquals(View.VISIBLE, both.lineImage.getVisibility());
        both.negativeButton.performClick();
        assertEquals(1, clicks[0]);
        assertFalse(both.dialog.isShowing());

        // With no title set, the title is hidden; the message is read as HTML, so the tags
        // disappear. A lone negative button hides the right half and the divider.
        DialogBuilder message = new DialogBuilder(a).build().setMessage("<b>网络</b>异常").setNegativeButton("关闭", click);
        message.show();
        assertEquals(View.GONE, message.titleView.getVisibility());
        assertEquals("网络异常", message.messageView.getText().toString());
        assertEquals(View.GONE, message.rightLayout.getVisibility());
        assertEquals(View.VISIBLE, message.leftLayout.getVisibility());
        assertEquals(View.GONE, message.lineImage.getVisibility());
    }

    @Test
    public void assetTextIsReadLineByLineWithoutTheLastNewline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // readAssetText joins the lines with newlines and drops the file's last one; a missing
        // asset gives an empty string.
        assertEquals("1.0.15", FileUtils.readAssetText(context, "version.txt"));
        String page = Files.readString(Path.of("src/main/assets/game/index_shilaimu.html"));
        assertEquals(page.substring(0, page.length() - 1), FileUtils.readAssetText(context, "game/index_shilaimu.html"));
        assertEquals("", FileUtils.readAssetText(context, "game/missing.txt"));
    }
}
