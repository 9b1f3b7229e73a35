/*
 * Checks a remote version list, downloads the changed game files for the target build and moves
 * them into a patch folder under the app's files directory. The check (fetchCheckResult, then
 * needsUpdate) fills versionInfo and the static version fields. startDownload then fetches the
 * build's file list, counts the totals into progress and enqueues one DownloadCallback per file.
 * Each finished file comes back through onFileDownloaded on the UI thread. When all files are
 * counted, a flag file is written and finishDownloadAsync moves the downloads into the patch
 * folder, saves the new version and reports completion.
 */
package hotfix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.valrarex.shilaimu.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.shell.FileUtils;
import app.shell.UiHelper;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.io.FileSystem;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

import org.json.JSONException;
import org.json.JSONObject;

public class HotfixManager {
    /**
     * Derives filesDir/patch/ and filesDir/download/ with trailing slashes, which the later string
     * concatenations rely on. mkdir creates a single level, which is enough under the app files
     * directory. The activity goes into a static field shared by all instances and the static
     * helpers.
     */
    public HotfixManager(Activity act) {
        activity = act;
        httpClient = new OkHttpClient();

        patchDir = activity.getFilesDir().getAbsolutePath();
        if (!patchDir.endsWith("/"))
            patchDir += "/";

        downloadDir = patchDir + "download/";
        patchDir += "patch/";

        File dir = new File(patchDir);
        dir.mkdir();
        dir = new File(downloadDir);
        dir.mkdir();

        downloading = false;
        Log.i("hotfix", "patch path:" + patchDir.length());
    }

    static public void writeDownloadOkFlag(HotfixManager mgr) {
        mgr.writeDownloadOk();
    }

    static public void finishDownload(HotfixManager mgr){
        mgr.finishDownloadAsync();
    }

    static public boolean moveDownloadsToPatch(HotfixManager mgr, File dir) {
        return mgr.moveDownloadsToPatchDir(dir);
    }
    static public void saveNowVersion(HotfixManager mgr, String version) {
        mgr.saveNowVersionValue(version);
    }

    static public void onPatchCopied(HotfixManager mgr, File dir){
        mgr.onPatchDirReady(dir);
    }

    public static String getLocalVersion() {
        return localVersion;
    }

    /**
     * Falls back to a fixed build string while needsUpdate has not yet stored a target.
     */
    public static String getTargetVersion() {
        if (targetVersion == null || targetVersion.isEmpty())
            return "261";

        return targetVersion;
    }

    public static String readResourceVersion() {
        return FileUtils.readAssetText(activity, "game/resourceVersion.txt");
    }

    /**
     * Posting to the UI thread serialises these counter updates, because callbacks from many
     * download threads arrive here.
     */
    public void onFileDownloaded(final Manifest.Entry entry) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ++progress.finishedFiles;
                progress.downloadedSize += entry.size;
                Log.i("hotfix","download progress totalFile="+progress.totalFiles+", finishFile="+progress.finishedFiles
                + ", "+progress.downloadedSize+","+progress.totalSize+","+entry.fileName);
                // check if all finished
                if (progress.finishedFiles == progress.totalFiles) {
                    // downloadOk.dat records that every file arrived before the move to the patch
                    // folder starts.
                    progress.completed = true;
                    downloading = false;
                    writeDownloadOkFlag(HotfixManager.this);
                }

                if (!flagNew) {
                    // Completed is passed as false here; completion is reported only by
                    // finishDownloadAsync after the move succeeds.
                    HotfixController.reportProgress(progress.downloadedSize, progress.totalSize,
                            progress.finishedFiles, progress.totalFiles, false, progress.failed);
                    if (progress.completed) {
                        finishDownload(HotfixManager.this);
                    }
                }
            }
        });
    }

    public void retryDownload(Manifest.Entry entry) {
        try {
            // Waits two seconds on the calling thread, usually the HTTP callback thread, before
            // enqueueing the same entry again.
            Thread.sleep(2000);
        }catch (Exception e) {}
        Log.i("hotfix", "retry ---> " + entry.fileName);
        startFileDownload(entry);
    }

    public void loadJsonVersion() {
        // The build key selects this app's entry in the remote version JSON; when the asset is
        // missing, a fixed key is used.
        String value = FileUtils.readAssetText(activity, "game/jsonVersion.txt");
        if (value == null) {
            value = "shilaimu";
        }
        buildKey = value;
    }

    public void loadLocalVersion(String resVersion) {
        // Uses the higher of the saved version and the bundled asset version. The saved default
        // "-1" parses as [-1], so with asset version "5" compareVersion returns -1 and the asset
        // version wins.
        SharedPreferences sp = activity.getSharedPreferences("rVersion", activity.MODE_PRIVATE);
        String value = sp.getString("nowVersion", "-1");
        String assetVersion = FileUtils.readAssetText(activity, "game/resourceVersion.txt");

        String localVer = value;
        if (compareVersion(value, assetVersion) < 0) {
            localVer = assetVersion;
        }
        localVersion = localVer;
        // Clearing flagNew lets onFileDownloaded report progress and start the final move.
        flagNew = false;
        Log.i("hotfix", "use flagNew: "+flagNew + "\n" + " localVersion = "+ localVersion);
    }
    public void saveNowVersionValue(String value) {
        SharedPreferences sp = activity.getSharedPreferences("rVersion", activity.MODE_PRIVATE);
        // commit writes synchronously, so the version is stored before finishDownloadAsync clears
        // the download folder.
        sp.edit().putString("nowVersion", value).commit();
    }

    public void writeManifest() {
        try {
            // Saved next to the downloads so a later run can read it back in readLocalManifest and
            // tell whether a partial download belongs to the same build.
            String path = downloadDir + "project.manifest";
            Log.i("hotfix", "write " + path);

            Sink outs = Okio.sink(new File(path));
            BufferedSink buf = Okio.buffer(outs);
            buf.writeUtf8(netManifest.rawData);
            buf.close();
            // localManifest follows netManifest only when the write succeeds.
            localManifest = netManifest;
        } catch (IOException e) {
            Log.e("hotfix", "File write failed: " + e.toString());
        }
    }
    public void writeDownloadOk() {
        String file = downloadDir + "downloadOk.dat";
        try {
            Sink outs = Okio.sink(new File(file));
            BufferedSink buf = Okio.buffer(outs);
            buf.writeUtf8("1");
            Log.i("hotfix", "writeDownloadOk: ok");
            buf.close();
        } catch (Exception e) {
            Log.e("hotfix", "writeDownloadOk: fail:" + e.getMessage());
        }
    }

    /**
     * True only when the remote target for buildKey equals the version of the saved manifest,
     * meaning the files already in the download folder belong to that build. A mismatch or a
     * missing saved manifest wipes the download folder. With no versionInfo, or no entry for
     * buildKey, nothing is cleared and false is returned.
     */
    public boolean hasValidDownload() {
        boolean hasRight = false;
        if (versionInfo != null && versionInfo.has(buildKey)) {
            String targetVer = versionInfo.optString(buildKey);
            if (localManifest != null && compareVersion(targetVer, localManifest.version) == 0) {
                hasRight = true;
            } else {
                clearDownloadFolder();
            }
        }
        return hasRight;
    }

    /**
     * These fields are static so Manifest and HotfixController can read them without an instance;
     * localVersion stays null until the first check.
     */
    public static String localVersion;
    public static String targetVersion;
    public static String buildKey;
    public static Activity activity;

    public CheckResult fetchCheckResult() {
        // The local version and the saved manifest are loaded only on the first check, while the
        // static localVersion is still null.
        setServiceUrl();
        Log.i("hotfix, serviceUrl = ", serviceUrl);
        if (localVersion == null) {
            loadLocalVersion("");
            localManifest = readLocalManifest();
        }

        versionInfo = fetchVersionInfo(serviceUrl);
        CheckResult res = new CheckResult();

        Log.i("resresresres","res == " + res );
        res.versionTooLow = false;
        // Any failure inside fetchVersionInfo, including unparseable JSON, arrives here as null
        // and becomes a network error.
        if (versionInfo == null) {
            res.networkError = true;
            return res;
        } else {
            res.networkError = false;
        }

        Log.i("resresresres","res22222 == " + res );
        if (! versionInfo.has(buildKey)) {
            return res;
        }
        Log.i("resresresres","res333333 == " + res );

        return res;
    }

    /**
     * The order matters. A running download answers false so the caller does not start another. A
     * download that completed but has not yet finished answers true, so startDownload goes on to
     * finish it. Otherwise the answer is whether target is above local, and targetVersion is
     * stored as a side effect. Example: target "1.3" against local "1.2.9" gives 1, so true.
     */
    public boolean needsUpdate() {
        loadJsonVersion();
        if (downloading) { // already in updating..
            return false;
        }

        if (progress != null && progress.completed) {
            return true;
        }

        if (versionInfo == null)
            return false;

        if (!versionInfo.has(buildKey)) {
            return false;
        }

        targetVersion = versionInfo.optString(buildKey);
        int comp = compareVersion(targetVersion, localVersion);
        return (comp > 0);
    }

    public void showVersionTooLowDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("版本更新！");
                builder.setMessage("当前游戏版本过低，已停止服务，请前往相应渠道或应用商店更新为游戏最新版本，再重新进入本游戏，感谢您的支持和配合！");
                builder.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming ends the app process; this dialog offers no other button.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                builder.show();
            }
        });
    }

    public void startDownload() {
        // A download that completed but has not been moved is finished again rather than
        // downloaded again.
        if (progress != null && progress.completed) {
            HotfixController.reportProgress(progress.totalSize, progress.totalSize, progress.finishedFiles, progress.totalFiles, false, progress.failed);
            finishDownload(this);
            return;
        }

        if (downloading) {
            HotfixController.reportProgress(0,0,0,0,true, false);
            return;
        }

        // Set before the blocking fetch, so a second call in the meantime returns early.
        downloading = true;
        String pathPre = FileUtils.readAssetText(activity, "game/resPath.txt");
        String appBuild = versionInfo.optString(buildKey);
        Log.i("hotfix, appBuild", appBuild);
        // The file list lives at the resPath asset, then the build, then fileSize.json.
        String localManifestUrl = pathPre + "/" + appBuild + "/fileSize.json";
        netManifest =  fetchNetManifest(localManifestUrl, appBuild);
        // the caller shows the network error dialog when no manifest arrived
        if (netManifest == null) {
            downloading = false;
            return;
        }
        List<Manifest.Entry> diffs = netManifest.diffAssets(netManifest);
        // An empty selection counts as already up to date and is reported as completed.
        if (diffs == null || diffs.size() == 0) {
            HotfixController.reportProgress(0, 0, 0, 0, true, false);
            downloading = false;
            return;
        }

        // With a valid earlier download the existing files are kept; otherwise the new manifest is
        // saved first so a later run can resume this build.
        boolean validDownload = hasValidDownload();
        if (!validDownload) {
            writeManifest();
        }

        // Totals are summed before any download starts, so the first report already carries the
        // full size and file count.
        progress = new DownloadProgress();
        for (Manifest.Entry entry:  diffs) {
            progress.totalSize += entry.size;
            ++progress.totalFiles;
        }
        MainActivity.currentActivity.totalLabel = UiHelper.formatFileSize(progress.totalSize);
        HotfixController.reportProgress(0,progress.totalSize,0, progress.totalFiles, false, false);

        for (Manifest.Entry entry: diffs) {
            // Each file comes from the folder of its own file version, for example pathPre +
            // "/7/img/a.png" for version 7.
            entry.url = pathPre + "/" +entry.fileVersion +"/" + entry.fileName;
            if (validDownload) {
                String file = downloadDir+entry.fileName;
                File path = new File(file);
                // Files already present from a matching earlier download are counted directly
                // instead of being fetched; these calls post to the UI thread just like real
                // completions.
                if (path.exists()) {
                    onFileDownloaded(entry);
                    continue;
                }
            }
            startFileDownload(entry);
        }
    }

    public void clearDownloadFolder() {
        Log.i("hotfix", "clearDownloadFolder");
        // Only the folder's contents are removed; dropping localManifest makes the next
        // hasValidDownload fail.
        deleteRecursively(downloadDir);
        localManifest = null;
    }

    /**
     * Compares dot-separated integer segments from left to right; when one is a prefix of the
     * other, the longer one is greater. For "1.2" against "1.2.3" the prefixes match and diff is
     * -1, so the result is -1; diff / |diff| turns any length difference into 1 or -1.
     */
    public int compareVersion(String lhs, String rhs) {
        int[] lhsSegments = parseVersion(lhs);
        int[] rhsSegments = parseVersion(rhs);

        int minLength = Math.min(lhsSegments.length, rhsSegments.length);
        for (int i = 0; i < minLength; i++) {
            if (lhsSegments[i] > rhsSegments[i]) {
                return 1;
            } else if (lhsSegments[i] < rhsSegments[i]) {
                return -1;
            }
        }

        // if prefixes are equal, longer one is greater
        if (lhsSegments.length == rhsSegments.length) {
            return 0;
        } else {
            int diff = lhsSegments.length - rhsSegments.length;

            return diff / Math.abs(diff);
        }
    }

    public int[] parseVersion(String version) {
        // null or empty gives no segments, which compares below any non-empty version. A segment
        // that is not an integer makes parseInt throw.
        if ((version == null) || (version.equals(""))) {
            return new int[0];
        }
        String[] splits = version.split("\\.");
        int[] versionSegments = new int[splits.length];

        for (int i = 0; i < splits.length; i++) {
            versionSegments[i] = Integer.parseInt(splits[i]);
        }

        return versionSegments;
    }

    public void finishDownloadAsync() {
        // Runs on its own thread to keep the file moves off the UI thread. When the move fails,
        // nothing is reported, saved or cleared and progress stays completed, so a later
        // startDownload tries the move again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (moveDownloadsToPatch(HotfixManager.this, null) == true) {
                    String appBuild = versionInfo.optString(buildKey);
                    // The version is saved only after all files have moved, so an interrupted move
                    // keeps the old version.
                    saveNowVersion(HotfixManager.this, appBuild);
                    clearDownloadFolder();
                    Log.i("hotfix", "copyFilesToPatch ok");
                    onPatchCopied(HotfixManager.this, new File(patchDir));
                    HotfixController.reportProgress(progress.totalSize, progress.totalSize, progress.finishedFiles, progress.totalFiles, true, progress.failed);
                    // Dropping progress makes the next needsUpdate compare versions again instead
                    // of pointing at a pending finish.
                    progress = null;
                }
            }
        }).start();
    }

    /**
     * Deletes children depth first; the folder named by path itself remains.
     */
    public void deleteRecursively(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files == null)
            return;

        for (File child: files) {
            if (child.isDirectory()) {
                deleteRecursively(child.toString());
            }
            child.delete();
        }
    }

    /**
     * enqueue returns at once and DownloadCallback receives the result on an OkHttp thread. An
     * exception here, such as a malformed URL, is printed and no callback is made for this entry.
     */
    public void startFileDownload(Manifest.Entry entry) {
        try {
            Log.i("asset.url", "asset.url: \r" + entry.url);
            Request request = new Request.Builder()
                    .url(entry.url)
                    .build();
            DownloadCallback callback = new DownloadCallback(this, entry);
            Call call = httpClient.newCall(request);
            call.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setServiceUrl() {
        // A fixed base address; fetchVersionInfo appends the JSON file name and a timestamp.
        serviceUrl = "https://config.example/gameConfig/config/tishen_xuanze";
    }

    /**
     * Returns null when the file is missing or unreadable, as on a first run. Unparseable JSON
     * still yields a Manifest, because its constructor catches parse errors.
     */
    public Manifest readLocalManifest() {
        String path = downloadDir + "project.manifest";
        Manifest cur = null;
        try {
            Log.i("hotfix", "read file " + path);
            BufferedSource buf = Okio.buffer(FileSystem.SYSTEM.source(new File(path)));
            String data = buf.readUtf8();
            buf.close();
            cur = new Manifest(data);
        } catch (Exception e) {
            Log.e("hotfix", "Can not read file: " + e.toString());
        }

        return cur;
    }

    // downloads the file list of a build and wraps it as a manifest
    public Manifest fetchNetManifest(String localManifestUrl, String appBuild) {
        try {
            Request request = new Request.Builder()
                    .url(localManifestUrl)
                    .build();
            // execute blocks, so this runs on the check thread and not the UI thread. A
            // non-success status returns null, which makes startDownload reset downloading and
            // return.
            Response response = httpClient.newCall(request).execute();
            Manifest cur = null;
            if (response.isSuccessful()) {
                String fileSize = response.body().string();
                // The file list text is wrapped unparsed under "assets", with the build stored as
                // "version".
                String jsonStr = buildManifestJson(fileSize, appBuild);
                Log.i("newManifest", "jsonStr == " + jsonStr );
                cur = new Manifest(jsonStr);
                Log.i("newManifest", "newManifest == " + cur );
                return cur;
            }
            response.close();
        } catch (Exception e) {
            Log.e("hotfix", "getNetManifest e" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }


    public JSONObject fetchVersionInfo(String urlBase) {
        try {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            JSONObject params = new JSONObject();
            params.put("platType", "taptap");
            RequestBody body = RequestBody.create(JSON, params.toString());

            // The millisecond timestamp makes every URL distinct, so no cached response is reused.
            String serviceUrl = urlBase+"/qmxx.json?t="+System.currentTimeMillis();
            Request request = new Request.Builder()
                    .url(serviceUrl)
                    .build();
            Response response = httpClient.newCall(request).execute();
            String s = response.body().string();
            Log.i("hotfix, getVersionInfo", s);
            JSONObject data = new JSONObject(s);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Example: build "12" and list text {"a.png":...} give
     * {"version":"12","assets":"{\"a.png\":...}"}. The assets value stays a string, which matches
     * Manifest's getString("assets").
     */
    public String buildManifestJson(String fileSize, String appBuild) {
        JSONObject object = new JSONObject();
        try {
            object.put("version", appBuild);
            object.put("assets", fileSize);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return object.toString();
    }

    /**
     * Hook called after a successful move; it does nothing here.
     */
    public void onPatchDirReady(File patchDir){
    }

    /**
     * Mirrors the download tree into the patch folder. Each target path strips the downloadDir
     * prefix from the absolute path, so .../download/img/a.png becomes patchDir + "img/a.png";
     * this needs downloadDir to be the absolute prefix of every file. The first failed rename or
     * failed subfolder returns false and leaves the remaining files in place.
     */
    public boolean moveDownloadsToPatchDir(File dir) {
        if (dir == null) {
            dir = new File(downloadDir);
        }
        File[] files = dir.listFiles();
        try {
            for (int i=0; i<files.length; ++i) {
                String targetPath = patchDir + files[i].getAbsolutePath().substring(
                        downloadDir.length()
                );
                if (files[i].isFile()) {
                    File target = new File(targetPath);
                    if (target.exists()) {
                        Log.e("hotfix", "move find exist file:" + targetPath);
                        // The existing patch file is deleted so the rename can take its name.
                        target.delete();
                    }
                    if (files[i].renameTo(target)==false) {
                        Log.e("hotfix", "moveFilesToPatch fail:" + targetPath);
                        return false;
                    }
                }else if (files[i].isDirectory()) {
                    File targetDir = new File(targetPath);
                    // The subfolder is created in the patch tree before recursing; mkdir is enough
                    // because its parent was created one level up.
                    targetDir.mkdir();
                    if (moveDownloadsToPatchDir(files[i])==false) {
                        return false;
                    }
                }
            }
        }catch (Exception e) {
            Log.e("hotfix", "moveFilesToPatch fail:" + e.getMessage());
            e.printStackTrace();
        }

        return true;
    }

    public Manifest localManifest;
    public Manifest netManifest;
    public OkHttpClient httpClient;
    public String serviceUrl;
    public JSONObject versionInfo;
    public String downloadDir;
    public String patchDir;
    /**
     * Set while startDownload's files are in flight; cleared when all are counted or when the
     * start is aborted.
     */
    public boolean downloading;
    /**
     * Starts true, and while it is true finished files are counted silently and the move never
     * starts. loadLocalVersion clears it.
     */
    public boolean flagNew = true;
    /**
     * Null until startDownload sums the totals, and null again after a successful finish.
     */
    public DownloadProgress progress;
}
