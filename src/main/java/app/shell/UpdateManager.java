/*
 * Gathers update helpers behind one shared instance. They start an in-app game update through the
 * update SDK, ask a remote server for update info using the app's package name, delete files or
 * directory trees, read the installed version name and compare dotted version strings numerically.
 * The class has no fields, so the singleton only gives callers one access point, and
 * compareVersions is static and can be called without it.
 */
package app.shell;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zenrotor.gamesdk.listener.OnCheckUpDateListener;
import com.zenrotor.gamesdk.model.NotProguard;
import com.zenrotor.sdkmaster.https.HttpClientUtils;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;

import java.io.File;

/**
 * 更新管理类
 */
public class UpdateManager {

    /**
     * The JVM initializes the nested holder class on first use, so INSTANCE is created lazily and
     * exactly once without locking.
     */
    public static class SingletonHolder {
        public static final UpdateManager INSTANCE = new UpdateManager();

        public static UpdateManager getInstance() {
            return INSTANCE;
        }
    }

    @NotProguard
    public static UpdateManager getInstance() {
        return UpdateManager.SingletonHolder.getInstance();
    }

    /**
     * 使用 TapTap Update SDK 启动更新
     * @param activity 当前 Activity
     * @param apiServer 未使用
     */
    public void startGameUpdate(Activity activity, String apiServer) {
        // Cancelling the update triggers nothing in this class.
        TapTapUpdate.updateGame(activity, new TapTapUpdateCallback() {
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 检查更新
     */
    public void checkUpdate(Context mContext, String apiServer, OnCheckUpDateListener onCheckUpDateListener) {
        HttpClientUtils.getInstance().checkUpdate(mContext.getPackageName(), apiServer, onCheckUpDateListener);
    }

    /**
     * 删除文件
     */
    public void deleteFileIfExists(File file) {
        if(file.exists()){
            deleteRecursive(file);
        }
    }

    /**
     * For a plain file listFiles returns null, so only the final delete runs. Directories are
     * emptied child by child first because File.delete cannot remove a non-empty directory, and
     * failed deletes are ignored.
     */
    public final void deleteRecursive(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isDirectory()) {
                    deleteRecursive(child);
                } else {
                    child.delete();
                }
            }
        }
        file.delete();
    }

    /**
     * 取得版本号
     */
    public String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 比较版本号
     * @param version1 版本1
     * @param version2 版本2
     * @return 大于0：version1新(版本1比版本2新)，小于0：version2新，等于0：相同
     */
    public static int compareVersions(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        Log.d("HomePageActivity","version1Array=="+version1Array.length);
        Log.d("HomePageActivity","version2Array=="+version2Array.length);

        int diff = 0;
        // Segments are compared as integers from left to right, and the loop stops at the first
        // unequal pair. So 1.10 beats 1.9 (10 - 9 > 0), 1.02 equals 1.2, and trailing zeros do not
        // count: 1.2.0 against 1.2 gives 0. A non-numeric segment throws NumberFormatException.
        int minLen = Math.min(version1Array.length, version2Array.length);
        int index = 0;
        Log.d("HomePageActivity","verTag2=2222="+version1Array[0]);
        while (index < minLen
                && (diff = Integer.parseInt(version1Array[index])
                - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        if (diff == 0) {
            // 版本1若更长，且后续部分不全为0，则版本1大。
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0)
                    return 1;
            }
            // 版本2若更长，且后续部分不全为0，则版本2大。
            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0)
                    return -1;
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }
}
