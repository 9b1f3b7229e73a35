/*
 * Hosts a WebView game in a full-screen landscape activity and connects it to native services: the
 * YLSDK account and payment SDK, TapTap, crash reporting, local video playback and hot-update
 * patch files. On launch it plays an intro video the first time, tracked in the "isFirst"
 * preferences under firstRunKey, and then runs checkUpdate, which either shows a forced app-update
 * dialog or hands over to the hotfix loader. When permissions are granted, onGranted initializes
 * the SDKs and loads the game page. From then on the page calls in through the registered JsBridge
 * interface, and native code answers through callJs, payResult and the login notifier. A static
 * currentActivity reference lets static helpers reach the live instance, and patch download,
 * delete and reset all work on the patch/ directory under app files plus the DownloadInfoStore
 * record of version states.
 */
package com.valrarex.shilaimu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.zenrotor.gamesdk.YLSDK;
import com.zenrotor.gamesdk.listener.OnCheckPhoneBoundCallback;
import com.zenrotor.gamesdk.listener.OnCheckUpDateListener;
import com.zenrotor.gamesdk.listener.OnDialogListener;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PangolinSDKVideo;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import dialog.DialogBuilder;
import app.shell.DialogCallback;
import app.shell.FileUtils;
import app.shell.JsBridge;
import app.shell.UiHelper;
import app.shell.UpdateManager;
import download.DownloadInfoStore;
import download.Downloader;
import download.ZipDownloader;
import hotfix.HotfixController;
import hotfix.HotfixManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements OnInitSdkListener, OnLoginListener, OnLogoutListener, PermissionUtils.FullCallback
{
    /**
     * Set to true in checkUpdate when the server's asset version compares as newer than the
     * bundled version.txt; it is never reset here.
     */
    public boolean hasNewVersion;
    public String appVersion;
    public String localVersion; // 本地 version.txt 中的版本
    /**
     * Set by initSdk; initTapSdk reads it and skips TapTap setup when the SDK path already ran.
     */
    public boolean sdkInitialized = false;
    /**
     * Playback position in milliseconds, captured in onPause only while the video is playing and
     * used by onResume to seek back.
     */
    public int savedVideoPosition = 0;
    public JsBridge jsBridge;
    public RelativeLayout videoFrame;
    public VideoView videoView;
    public WebView webView;
    public ImageButton videoCloseButton; // 视频关闭按钮
    public Handler handler;
    public boolean sdkInitSucceeded;
    public boolean uiReady;
    public YLSDK sdk;
    public String loginType;
    public String headlineToken;
    public String channelName;
    public Context appContext;
    public String gameUrl;

    public ImageButton fixButton;
    public String userUuid;
    public String tapClientId;
    public String tapClientToken;
    public String updateUrl = "";

    public String updateServerUrl;

    /**
     * Maps a video name passed from the page (see playVideo) to a raw resource id; entries that
     * share a key replace one another, so the last put for a key wins.
     */
    public Map<String, Integer> videoResourceMap;

    /**
     * Static handle used by showGameView, updateDownloadProgress and showRetryToast, which have no
     * instance of their own; it holds whichever instance ran onCreate last.
     */
    public static MainActivity currentActivity; // 在onCreate中赋值

    public ProgressBar progressBar;
    public TextView progressText;
    /**
     * Keeps per-version patch state: deleteResource stores "false" for an id_version, and a
     * successful download stores the map version under the reported level.
     */
    public DownloadInfoStore patchHelper; // mapVersion 文件存储辅助类

    /**
     * Preference key for the first-run flag; a new value makes every install count as a first run
     * again and replay the intro video.
     */
    public String firstRunKey;

    public String totalLabel;
    public WebSettings webSettings;
    /**
     * Retry counter for checkTapInstalled; it is volatile because the retries run on the scheduler
     * thread while the first call runs on the caller's thread.
     */
    public volatile int retryCount;
    /**
     * Single-thread scheduler that runs delayed retries of checkTapInstalled without blocking the
     * UI thread.
     */
    public ScheduledExecutorService scheduler;

    /**
     * Fills videoResourceMap; it must run before the first getVideoResId call, which onCreate
     * makes right after this.
     */
    public final void initVideoMap(){
        videoResourceMap.put("", R.raw.ck1);
        videoResourceMap.put("", R.raw.ck2);
        videoResourceMap.put("", R.raw.ck3);
        videoResourceMap.put("", R.raw.ck4);
        videoResourceMap.put("", R.raw.ck5);
        videoResourceMap.put("", R.raw.ck6);
        videoResourceMap.put("", R.raw.pv);
        videoResourceMap.put("pv_end", R.raw.pv_end);
    }
    /**
     * 初始化参数设置
     */
    public MainActivity() {
        // Runs before onCreate, so the map and scheduler exist before any lifecycle code uses
        // them.
        tapClientId = "";
        tapClientToken = "";
        updateServerUrl = "";
        videoResourceMap = new HashMap<>();
        firstRunKey = "version1.1";
        retryCount = 0;
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void attachBaseContext(Context base) {

        super.attachBaseContext(base);
    }


    /**
     * UI初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Assigned first so that static helpers called during startup already see this instance.
        currentActivity = this;
        // The Handler is created on the main thread, so runnables posted to it from SDK callbacks
        // such as initSuccess and initError run on the UI thread.
        handler = new Handler();
        hideSystemUi();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        appContext = this;
        // Must exist before any patch download, delete or reset, since all of them read or write
        // through it.
        patchHelper = new DownloadInfoStore(this);
        // 创建资源映射表
        initVideoMap();

        videoFrame = findViewById(R.id.videoFrame);
        videoCloseButton = findViewById(R.id.video_close);
        fixButton = findViewById(R.id.fixButton);

        sdk = YLSDK.getInstance();
        progressBar = findViewById(R.id.bigprogressBar);
        progressText = findViewById(R.id.progressTextView);
        uiReady = true;

        videoView = findViewById(R.id.video_view);
        // 让VideoView铺满父布局
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // 底部对齐
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);    // 顶部对齐
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);   // 左对齐
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  // 右对齐

        videoView.setLayoutParams(layoutParams);
        // Skipping acts only while the video is actually playing. On a first run it starts the
        // update check and clears the first-run flag; otherwise the video came from playVideo and
        // the page is told it has completed.
        videoCloseButton.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoFrame.setVisibility(View.GONE); // 隐藏视频区域
                boolean firstRun = getSharedPreferences("isFirst",MODE_PRIVATE).getBoolean(firstRunKey, true);
                if(firstRun){
                    checkUpdate(updateUrl);
                    // commit() writes synchronously, so the flag is already stored if the process
                    // is killed right after skipping.
                    getSharedPreferences("isFirst",MODE_PRIVATE).edit().putBoolean(firstRunKey, false).commit();
                }else {
                    notifyVideoCompleted();
                }
                videoView.stopPlayback(); // 释放视频资源
            }
        });

        videoView = findViewById(R.id.video_view);
        // The default of true means a missing key, as on a fresh install or after firstRunKey
        // changes, counts as a first run.
        boolean firstRun = getSharedPreferences("isFirst",MODE_PRIVATE).getBoolean(firstRunKey, true);
        if (firstRun)
        {
            videoCloseButton.setImageResource(R.drawable.btn_tg);
            // 从raw资源加载视频URI
            String rawUri = buildRawUri(getVideoResId(""));
            videoView.setVideoURI(Uri.parse(rawUri)); // 本地视频
            videoFrame.setVisibility(View.VISIBLE); // 显示视频区域

            // Natural end of the intro video follows the same path as skipping it: hide the frame,
            // check for updates, clear the first-run flag.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    // Hops to the UI thread before touching views and starting checkUpdate.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            videoFrame.setVisibility(View.GONE);
                            checkUpdate(updateUrl);
                            getSharedPreferences("isFirst",MODE_PRIVATE).edit().putBoolean(firstRunKey, false).commit();
                            videoView.stopPlayback();
                        }
                    });
                }
            });

            videoView.start(); // 开始播放视频

        }else{
            // Later launches skip the video and go straight to the update check.
            checkUpdate(updateUrl);
        }

        // The listener puts immersive mode back whenever the system shows the navigation bar
        // again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                // A cleared HIDE_NAVIGATION bit means the bar is showing, so the flags are applied
                // again.
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
                {
                    hideSystemUi();
                }
            }
        });


        Log.i("", "video Type = "+ getVideoResId(""));
        // Self-repair flow: after the first confirmation all patch content is wiped, and the
        // second dialog's confirm closes the activity, whose onDestroy ends the process, so the
        // next launch starts from the bundled assets.
        fixButton.setOnClickListener(v -> {
            UiHelper.showConfirmDialog(MainActivity.this, "", "请谨慎操作，这将删除所有更新内容，完成自助修复。", "", "", new DialogCallback() {
                @Override
                public void onCancel() {
                    Log.d("cancelAction", "cancelAction");
                }

                @Override
                public void onConfirm() {
                    Log.d("comfitAction","comfitAction");
                    resetPatchState();
                    UiHelper.showConfirmDialog(MainActivity.this, "", "", "", "", new DialogCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                }
            });

        });
    }

    /**
     * The name must be a key in videoResourceMap; an absent key gives null, which cannot be
     * unboxed to the int return type.
     */
    public final int getVideoResId(String name) {
        int resId = videoResourceMap.get(name);
        Log.i("ckVideo ==", "backType" + resId);
        return resId;
    }


    /**
     * 补丁删除队列里 等待删除的资源  ID  版本号  ， zip
     */

    public void deleteResource(String idVersion, String itemName) {
        // The file is resolved inside patch/resource; a rejected name returns early, without
        // deleting anything or changing the stored state.
        File file = resolvePatchResource(itemName);
        if (file == null) {
            return;
        }
        UpdateManager.getInstance().deleteFileIfExists(file);
        // 将对应版本号的资源标记为未下载
        patchHelper.putInfo(idVersion, "false");
    }

    /**
     * Resolves itemName against files/patch/resource and returns the file only if its canonical
     * path stays inside that directory, or is the directory itself, as it is for a null or empty
     * name.
     */
    private File resolvePatchResource(String itemName) {
        File base = new File(getFilesDir().getAbsolutePath(), "patch/resource");
        // A null name becomes "", which resolves to the base directory itself.
        File file = new File(base, itemName == null ? "" : itemName);
        try {
            // Canonical paths collapse ".." and symbolic links before the comparison. For example,
            // "maps/a.zip" resolves to patch/resource/maps/a.zip and is returned, while "../x"
            // resolves to patch/x and yields null.
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator keeps a sibling such as patch/resource2 from matching by
            // prefix alone.
            if (filePath.equals(basePath) || filePath.startsWith(basePath + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached both when the path falls outside the base and when canonicalization throws.
        return null;
    }

    /**
     * 原生执行弹出框
     */
    public final void confirmExit(String message)
    {
        // Confirming closes the activity, and its onDestroy then ends the whole process; cancel
        // leaves everything as it was.
        sdk.showExitDialog(this, message, new OnDialogListener()
        {
            @Override
            public void onConfirm()
            {
                finish();
            }

            @Override
            public void onCancel()
            {

            }
        });
    }


    /**
     * 修复
     */
    public final void resetPatchState() {
        Log.d("fixButtonAction", "onClick");

        // Removes the whole patch/ tree, the DownloadInfoStore file and the stored nowVersion, so
        // no downloaded content or recorded version survives the reset.
        String patchDirPath = getPatchDirPath();
        File patchDir = new File(patchDirPath);
        FileUtils.deleteRecursive(patchDir);
        patchHelper.deleteInfoFile();

        // apply() saves asynchronously, unlike the first-run flag, which uses commit().
        SharedPreferences.Editor editor = getSharedPreferences("rVersion", MODE_PRIVATE).edit();
        editor.remove("nowVersion");
        editor.apply();

    }

    /**
     * 补丁文件下载
     */
    public void downloadPatch(final String cdnPacket,
                              String zUrl,
                              String itemName,
                              final String idVersion) throws IOException {
        String patchDirPath = getPatchDirPath();
        String filePath = patchDirPath + "resource/assets/scene3";
        Log.d("gameMapDownload", "zUrl == : " + zUrl);

        // A name that resolves outside patch/resource is turned into an IOException for the
        // caller, and no download starts.
        File targetFile = resolvePatchResource(itemName);
        if (targetFile == null) {
            throw new IOException("Invalid resource name: " + itemName);
        }

        ZipDownloader downloader = new ZipDownloader();

        // The result always reaches the page as a zipCompleted event, on success and on failure.
        downloader.download(cdnPacket, zUrl, idVersion,
                targetFile, "", new Downloader.DownloadCallback() {
                    @Override
                    public void onSuccess(String level, String url, String mapVersion) {

                            Log.d("DownloadAndUnzip", ""+url);
                            Log.d("DownloadAndUnzip", "level:" + level);
                            Log.d("DownloadAndUnzip", "mapVersion:" + mapVersion);
                            // Records the downloaded map version under the level reported by the
                            // downloader, which getPatchResource later returns for that key.
                            patchHelper.putInfo(level, mapVersion);
                            // On success the level takes the cdnPacket slot of the event.
                            sendZipCompleted("", level, idVersion);

                    }

                    @Override
                    public void onFailure(IOException e) {
                        Log.d("DownloadAndUnzip", "" +e.getMessage());
                        String zipFailed = "" + e.getMessage();
                        // On failure the exception message goes in the zipFailed field, and the
                        // original cdnPacket is echoed back with the same idVersion.
                        sendZipCompleted(zipFailed, cdnPacket, idVersion);

                    }
                });
    }

    /**
     * Builds the patch root path with exactly one slash before "patch/"; for example "/x/files"
     * and "/x/files/" both give "/x/files/patch/".
     */
    public String getPatchDirPath() {
        StringBuilder sb = new StringBuilder();
        String absolutePath = getFilesDir().getAbsolutePath();
        if (!absolutePath.endsWith("/")) {
            absolutePath = absolutePath + "/";
        }
        sb.append(absolutePath);
        sb.append("patch/");
        return sb.toString();
    }

    /**
     * Toast
     */
    public final void showRetryToast() {
        Toast.makeText(currentActivity, "", Toast.LENGTH_SHORT).show();

    }

    public void hideFixButton() {
        // The button may be hidden from a non-UI thread, so the visibility change is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fixButton.setVisibility(View.GONE);
            }
        });
    }

    public final void initHeadlineSdk() {
        headlineToken = "";
        channelName = "qingke";
        sdk.initHeadlineSDK(this, "", "qingke");
    }



    /**
     * Reads the name of process pid from /proc/<pid>/cmdline; it returns null if the file can't be
     * read.
     */
    public static String readProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline separates its arguments with NUL characters rather than newlines, so
            // readLine returns the whole content.
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim() strips characters up to U+0020, which removes the trailing NUL padding
                // and leaves the bare process name.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public final void initAnalytics() {
        // Uses the application context so the crash reporter does not hold this activity.
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        String processName = readProcessName(myPid);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // 只在主进程上报
        boolean isMainProcess = processName == null || processName.equals(packageName);
        // Uploads are enabled when the process name matches the package name; if the name can't be
        // read, the process is assumed to be the main one.
        strategy.setUploadProcess(isMainProcess);
        CrashReport.initCrashReport(context,"", false, strategy);
    }


    /**
     * TapTap SDK 初始化
     */
    public final boolean initTapSdk() {
        // Always returns true; when initSdk has already set sdkInitialized, the direct TapTap init
        // is skipped.
        if (sdkInitialized) {
            // 避免重复初始化
            return true;
        }
        TapTapSdkOptions options = new TapTapSdkOptions(tapClientId, tapClientToken, 0);
        TapTapSdk.init(this, options);
        return true;
    }

    @SuppressLint("JavascriptInterface")
    public final void initWebView() {
        // 获取 Display 对象
        WindowManager windowManager = getWindow().getWindowManager();
        // getRealMetrics gives the full physical size, including system bars, so the width check
        // below does not change with immersive mode.
        Display display = windowManager.getDefaultDisplay();

        // 创建 DisplayMetrics 对象来存储屏幕属性
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);

        // 获取宽度
        int widthPixels = metrics.widthPixels;

        // Picks the game page by real screen width: 3200 pixels loads the wide page, while 2400
        // pixels loads the fixedNarrow page.
        if (widthPixels > 2800) {
            gameUrl  = "file:///android_asset/game/index_shilaimu.html";
        } else {
            gameUrl  = "file:///android_asset/game/index_shilaimu_fixedNarrow.html";
        }
        webView = findViewById(R.id.web_view);
        try {
            // The setter is looked up by reflection and any reflection failure is printed and
            // skipped, so the page still loads without universal file access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                Method setAllowUniversalAccessFromFileURLs = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (setAllowUniversalAccessFromFileURLs != null)
                {
                    setAllowUniversalAccessFromFileURLs.invoke(webView.getSettings(), true);
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        // The second call replaces this transparent colour with the huo_black_0 resource.
        webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        webView.setBackgroundResource(R.color.huo_black_0);

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The app cache is limited to 8 * 1024 * 1024 = 8,388,608 bytes and stored in the app's
        // cache directory.
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024); // 8M
        String cacheDirPath = getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAllowFileAccess(true);

        // Starts with a hardware layer; the page can switch it later through setHardwareLayer.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebViewClient webViewClient = new WebViewClient()
        {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
            {
                return super.shouldInterceptRequest(view, request);
            }
        };
        webView.setWebViewClient(webViewClient);
        WebChromeClient webChromeClient = new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
            }
        };
        webView.setWebChromeClient(webChromeClient);

        // 通过JS调用原生时需要在这里添加一个JS接口
        jsBridge = new JsBridge(this);
        // Registered before loadUrl so the interface object is already present when the page
        // starts running its scripts.
        webView.addJavascriptInterface(jsBridge, "");
        webView.loadUrl(gameUrl);
        // The repair button appears only once the game view has been set up.
        fixButton.setVisibility(View.VISIBLE);
    }

    public String getPatchResource(String idVersion) {
        // Returns what DownloadInfoStore holds for idVersion: a map version after a successful
        // download, or "false" after deleteResource.
        return patchHelper.getInfo(idVersion);
    }

    public void logPangolinVideo(PangolinSDKVideo data) {
        Log.i("initPangolinSD_video",""+data.getExtra());
    }

    /**
     * 显示游戏画面
     */
    public static void showGameView() {
        // Needs currentActivity to be set, which happens in onCreate; it builds the WebView again
        // through initWebView and then shows it.
        MainActivity activity = currentActivity;
        activity.progressBar.setVisibility(View.GONE);
        activity.initWebView();
        activity.webView.setVisibility(View.VISIBLE);
    }

    /**
     * Advances the bar by one step per call up to total, whatever the byte count. For example,
     * with total 100 and current 42 the bar moves to 43, and the label shows the formatted byte
     * count, "/", and totalLabel.
     */
    public static void updateDownloadProgress(long progress, int total) {
        String sizeText = UiHelper.formatFileSize(progress);
        int current = currentActivity.progressBar.getProgress();
        currentActivity.progressBar.setMax(total);
        // Once the bar reaches total, further calls change neither the bar nor the label.
        if(current < total) {
            current = current + 1;
            currentActivity.progressBar.setProgress(current);

            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentActivity.progressText.setText(sizeText + "/" + currentActivity.totalLabel);
                }
            });
        }
    }

    public String checkPhoneBound() {

        // loginType and userUuid come from loginSuccess, so this method needs a completed login
        // before it is called.
        if(loginType.equals("")) {
            return "true";
        } else {
            String[] isBound = new String[1];
            // The latch turns the SDK's callback into a blocking call: the calling thread waits
            // until checkSuccess or checkError counts it down.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            sdk.checkPhoneBound(userUuid, new OnCheckPhoneBoundCallback() {
                @Override
                public void checkSuccess(String bound) {
                    isBound[0] = bound;
                    countDownLatch.countDown();
                }
                @Override
                public void checkError() {
                    countDownLatch.countDown();
                }
            });

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                // An interrupt while waiting is rethrown unchecked instead of returning a result.
                throw new RuntimeException(e);
            }
            Log.d("aa", "isBound = " + isBound[0]);
            // After checkError the array slot is never filled, so the result is null.
            return isBound[0];
        }
    }

    /**
     * Sends an event object to the page's callJS function; the work is posted to the WebView
     * because evaluateJavascript must run on the UI thread.
     */
    public final void callJs(JSONObject obj) {
        // 将obj转换为js
        final String json = obj.toString();
        webView.post(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote turns the serialized JSON into a JavaScript string literal, so
                // callJS gets a string to parse. For example, an object with event
                // "videoCompleted" arrives as callJS("{\"event\":\"videoCompleted\",...}").
                webView.evaluateJavascript("javascript:callJS(" + JSONObject.quote(json) + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }
    /**
     * Builds the zipCompleted event that downloadPatch sends, carrying the failure text, the
     * packet or level and the id_version.
     */
    public final void sendZipCompleted(String zipFailed, String cdnPacket, String idVersion){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event", "zipCompleted");
            jsonObject.put("zipFailed", zipFailed);
            jsonObject.put("cdnPacket", cdnPacket);
            jsonObject.put("id_version", idVersion);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJs(jsonObject);
    }
    public void setHardwareLayer(String layerType){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "0" selects software rendering; any other value, including
                // null, selects the hardware layer.
                if("0".equals(layerType)){
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                }else{
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
                }
            }
        });
    }


    //原生 登录接口
    public void openLogin()
    {
        sdk.openLogin();
    }

    /**
     * @param params 支付的参数 类型为CustomPayParam
     */
    public void startPay(CustomPayParam params)
    {
        // The order id is captured before the async call, so either callback can report the result
        // for this exact order through payResult.
        String orderId = params.getCp_order_id();
        sdk.openPay(params, new OnPaymentListener()
        {
            @Override
            public void paymentSuccess(PaymentCallbackInfo callbackInfo)
            {
                Log.d("paymentSuccess--", "" + callbackInfo.money);
                UiHelper.showLongToast(MainActivity.this, "");
                webView.evaluateJavascript("javascript:payResult('" + orderId + "','true')", new ValueCallback<String>()
                {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }

            @Override
            public void paymentError(PaymentErrorMsg error)
            {
                Log.d("paymentError--", "" + error.money);
                UiHelper.showLongToast(MainActivity.this, error.msg);
                webView.evaluateJavascript("javascript:payResult('" + orderId + "','false')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s)
                    {

                    }
                });
            }
        });
    }

    public final String buildRawUri(int resourceId) {
        // Builds an android.resource URI from the package name and the numeric id, which VideoView
        // can open as a raw resource.
        return "android.resource://" + getPackageName() + "/" + resourceId;
    }

    // 外部调用播放视频的方法
    public void playVideo(String data) {
        // Called from outside the UI thread, so all view and player work is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoCloseButton.setImageResource(R.drawable.btn_tg1);

                // 从raw资源加载视频URI
                String rawUri = buildRawUri(getVideoResId(data));
                videoView.setVideoURI(Uri.parse(rawUri)); // 本地视频
                videoFrame.setVisibility(View.VISIBLE); // 显示视频区域

                // Replaces any earlier completion listener, so from here on the end of any video
                // goes back to the page instead of the first-run update path.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        videoFrame.setVisibility(View.GONE);

                        videoView.stopPlayback(); // 释放视频资源

                        // 发送回调，继续游戏流程
                        notifyVideoCompleted();
                    }
                });
                videoView.start(); // 开始播放视频
            }
        });
    }

    /**
     * Sends a videoCompleted event through callJs; both the natural end of a video and the skip
     * button on later runs use it.
     */
    public final void notifyVideoCompleted() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event", "videoCompleted");
            jsonObject.put("parm", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJs(jsonObject);
    }

    public void exitApp() {
        finish();
    }

    public void initSdk()
    {
        // Listeners are registered before initSDK so the SDK's init and login results reach this
        // activity.
        sdk.setScreenOrientation(Configuration.ORIENTATION_LANDSCAPE);
        sdk.addLoginListener(this);
        sdk.addLogoutListener(this);
        sdk.initSDK(this, this);
        sdk.initTapSDK(this, tapClientId, tapClientToken);
        // Set only after both SDK init calls so that a later initTapSdk skips its own TapTap
        // setup.
        sdkInitialized = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Crash reporting setup is posted to the UI thread.
                initAnalytics();
            }
        });
    }

    /**
     * 用共用SDK的绑定手机号页面
     */
    public void showBindPhone()
    {
        sdk.showBingPhoneView();
    }

    /**
     * 进行角色信息的上报/区的建立
     */
    public void uploadRoleInfo(RoleInfo roleInfo)
    {
        // Only failures are shown to the user, as a toast with the SDK's error text.
        sdk.uploadRole(roleInfo, new SubmitRoleInfoCallBack()
        {
            @Override
            public void submitSuccess()
            {

            }

            @Override
            public void submitFail(String error)
            {
                UiHelper.showLongToast(MainActivity.this, error + "");
            }

        });
    }

    /**
     * Starts the game update on the UI thread. If posting throws, it re-runs initTapSdk and
     * retries every 500 ms; with retryCount starting at 0 there are five retries, and after that a
     * toast is shown instead.
     */
    public final void checkTapInstalled() {
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UpdateManager.getInstance().startGameUpdate(MainActivity.this,updateServerUrl);
                    Log.d("checkUpdate", "checkTapInstalled");
                }
            });
        }catch (Exception e){
            // 重新调用
            initTapSdk();
            Log.d("checkUpdate", "taptapInitStatus" + e.getMessage());

            if (retryCount < 5){
                retryCount++;
                // Retries run on the scheduler thread and call this method again, which posts back
                // to the UI thread.
                scheduler.schedule(() -> {
                    checkTapInstalled();
                },500, TimeUnit.MILLISECONDS);
            }else {
                showRetryToast();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back press never closes the game directly; it goes through the SDK's exit dialog.
        confirmExit("确定要退出游戏吗？");
    }

    /**
     * 检查更新
     */
    public final void checkUpdate(String serviceUrl)
    {
        // Reads the installed app version and the bundled asset version.txt first, because both
        // version checks in the callback compare against them.
        appVersion = UpdateManager.getInstance().getVersionName(appContext);
        localVersion = FileUtils.readAssetText(appContext, "version.txt");
        UpdateManager.getInstance().checkUpdate(this, serviceUrl, new OnCheckUpDateListener() {
            @Override
            public void checkError(String message) {
                // The error dialog can't be closed by touching outside it, and its button calls
                // checkUpdate again with the updateUrl field.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();

                        // 显示无网络 / 弹出框：
                        DialogBuilder builder = new DialogBuilder(appContext);
                        builder.build();
                        builder.setTitle("");
                        builder.setMessage("请检查网络后点击确认重试！如有问题，请联系客服：800000000");
                        builder.setPositiveButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkUpdate(updateUrl);
                            }
                        });
                        builder.setCanceledOnTouchOutside(false);
                        builder.show();
                    }
                });
            }

            @Override
            public void checkSuccess(String newVersion, String forceFlag, String assetVersion) {

                // An empty version name falls back to "1.0.15" so that compareVersions always gets
                // a value.
                if (appVersion.isEmpty()) {
                    appVersion = "1.0.15";
                }

                // 需要跟当前版本进行对比
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A result of 1 is read as the first argument being newer.
                        int appCompare = UpdateManager.getInstance().compareVersions(newVersion, appVersion);
                        if(UpdateManager.getInstance().compareVersions(assetVersion, localVersion) == 1){
                            Log.i("checkVersion", "");
                            hasNewVersion = true;
                        }

                        // A forced update needs both forceFlag "1" and a newer app version; every
                        // other case, including a newer optional version, goes on to the hotfix
                        // loader.
                        if ((forceFlag.equals("1")) && (appCompare == 1))
                        {
                            showUpdateDialog(appContext, "检测到新版本", "");
                        }
                        else
                        {
                            // 资源更新处理
                            setupPatchLoader();

                        }
                    }
                });
            }
        });
    }

    public void showUpdateDialog(Context context, String title, String content) {
        // 检查Activity是否仍在运行
        if (!((MainActivity) context).isFinishing()) {
            DialogBuilder builder = new DialogBuilder(context);
            builder.build();
            builder.setTitle(title);
            builder.setMessage(content);

            builder.setPositiveButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("", "");
                    // Confirming leads through checkTapInstalled to UpdateManager.startGameUpdate
                    // with updateServerUrl.
                    checkTapInstalled();
                }
            });

            // With no cancel button and no outside-touch dismissal, the user can only leave the
            // dialog by starting the update.
            builder.setCanceledOnTouchOutside(false);
            builder.show();
        }
    }


    @Override
    public void onGranted(List<String> permissionsGranted)
    {
        // The order matters: the SDKs are set up before the WebView, so the game page loads after
        // the SDK init calls have been made.
        initHeadlineSdk();
        initSdk();
        initWebView();
        webView.setVisibility(View.VISIBLE);

    }


    @Override
    public void onDenied(List<String> deniedForever, List<String> denied)
    {
        // Denial does not end the game at once; the user decides in the exit dialog.
        confirmExit("游戏须权限，您拒绝了，是否退出");

    }

    public void onReserved(String param)
    {

    }

    @Override
    public void onDestroy()
    {
        // Releases the WebView, SDK and bridge, then ends the process so that static state such as
        // currentActivity is not left behind.
        super.onDestroy();
        if (webView != null)
        {
            // Clearing history before destroy() drops the back stack before the WebView is
            // released.
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        if (sdk != null)
        {
            sdk.onDestroy();
        }
        sdk = null;
        // 清除JavaScript接口的内存
        if (jsBridge != null) {
            jsBridge.detach();
        }
        jsBridge = null;

        // System.exit(0) means no later activity or service code in this process gets to run.
        System.exit(0);
    }

    /**
     * 界面退到后台
     */
    @Override
    public void onPause()
    {
        // The position is saved only while playing, so a paused or finished video keeps its
        // earlier value.
        super.onPause();
        // 检查视频是否在播放
        if (videoView.isPlaying()) {
            // 保存当前播放位置
            savedVideoPosition = videoView.getCurrentPosition();
            // 暂停播放
            videoView.pause();
        }
        // The WebView is null until initWebView runs after permissions are granted.
        if (webView != null) {
            webView.onPause();
        }
        sdk.onPause();
    }

    /**
     * 界面由后台到前台
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // 如果视频帧是可见的，从保存的位置恢复播放
        if (videoFrame.getVisibility() == View.VISIBLE) {
            // Playback resumes only while the video frame is still shown, starting at the position
            // saved in onPause.
            videoView.seekTo(savedVideoPosition);
            videoView.start();
        }
        if (webView != null) {
            webView.onResume();
        }
        sdk.onResume();
        // Immersive mode is applied again on every resume.
        hideSystemUi();
    }

    public final void hideSystemUi()
    {
        View decorView = getWindow().getDecorView();
        // Sticky immersive mode hides the status and navigation bars, and the layout flags keep
        // content full size when the bars reappear.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // 允许内容延伸到刘海区域
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and up, requests short-edges cutout mode so content can extend into the
            // notch area.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    // 分享
    public void shareContent(String text)
    {
        Log.i("share","");
        sdk.share(text);
    }


    //原生 登陆回调
    @Override
    public void loginError(LoginErrorMsg error)
    {
        Log.i("MainActivity", "" + error.code + " msg=" + error.msg);

    }

    @Override
    public void loginSuccess(LogincallBack loginCallBack)
    {
        Log.i("", loginCallBack.uuid);
        String userId = loginCallBack.mem_id;
        // Only a login with a non-empty mem_id is passed on to the page.
        if (!TextUtils.isEmpty(userId))
        {
            Log.i("",loginCallBack.mem_id);
            // The user fields are set on the UI thread just before the page is notified;
            // checkPhoneBound reads them later.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    userUuid = loginCallBack.uuid;
                    loginType = loginCallBack.loginType;
                    notifyLoginJs(userId);
                }
            });
            UiHelper.showLongToast(this, "");
        }
        else
        {
            UiHelper.showLongToast(this, "");
        }
    }

    //响应网页
    public final void notifyLoginJs(String data)
    {
        // Passes the member id to the page's login notifier as the first, single-quoted argument.
        webView.evaluateJavascript("javascript:LoginServerLayer.prototype.loginNotifierS9SDK('" + data + "','')", new ValueCallback<String>()
        {
            @Override
            public void onReceiveValue(String s)
            {

            }
        });
    }

    //原生 登出回调
    @Override
    public void logoutError(int type, String code, String msg)
    {
        Log.i("MainActivity", "登出失败，类型type=" + type + " code=" + code + " msg=" + msg);
        UiHelper.showLongToast(this, "");
    }

    /**
     * 用户退出登录成功
     */
    @Override
    public void logoutSuccess(int type, String code, String msg)
    {
        UiHelper.showLongToast(this, msg);
        // Reloading the page sends the game back to its start after logout.
        webView.reload();
    }

    /**
     * SDK初始化成功
     */
    @Override
    public void initSuccess(String code, String msg)
    {
        // Login is posted to the main-thread handler, so it starts after this callback returns.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                //登录
                openLogin();
            }
        });
        sdkInitSucceeded = true;
        // If the bridge is enabled, the page is reloaded so it starts again with the SDK ready.
        if (jsBridge.enabled)
        {
            webView.reload();
        }
        Log.i("MainActivity", "初始化成功了  " + msg);

    }
    /**
     * SDK初始化失败
     */
    @Override
    public void initError(String code, String msg)
    {
        sdkInitSucceeded = false;
        Log.i("MainActivity", "" + code + "==msg=" + msg);
        UiHelper.showShortToast(this, "");
        // Each failure schedules another attempt 3 seconds later, so retries go on until init
        // succeeds.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                sdk.initSDK(MainActivity.this, MainActivity.this);
            }
        }, 3000);
    }
    public final void setupPatchLoader()
    {
        // Binds a new HotfixManager to this activity, then starts the patch check; checkUpdate
        // calls this when no forced app update is needed.
        HotfixController.manager = new HotfixManager(this);
        HotfixController.startCheck();
    }

}
