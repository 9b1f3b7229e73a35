/*
 * Keeps a string-to-string map of download state and persists it as a serialized Java object in
 * download_info.txt under the app's files directory. The constructor loads the file, and every
 * putInfo rewrites the whole file, so each update is on disk as soon as putInfo returns. Lookups
 * of absent keys return the string "false".
 */
package download;

import android.content.Context;
import android.os.Build;

import app.shell.UpdateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class DownloadInfoStore {
    public Map<String, String> infoMap;
    public Context context;

    public DownloadInfoStore(Context context) {
        this.context = context;
        this.infoMap = new HashMap<>();
        loadInfo();
    }

    /**
     * Only the file is removed; infoMap keeps its entries, so the next putInfo writes them all
     * back.
     */
    public void deleteInfoFile() {
        File file = new File(context.getFilesDir(), "download_info.txt");
        UpdateManager.getInstance().deleteFileIfExists(file);
    }

    /**
     * The default is the string "false", not a boolean, so callers compare string values.
     */
    public String getInfo(String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return infoMap.getOrDefault(key, "false");
        } else {
            // Android 7.0 以下没有 Map.getOrDefault
            String value = infoMap.get(key);
            return value != null ? value : "false";
        }
    }

    /**
     * Writes synchronously on the calling thread, once for each put.
     */
    public void putInfo(String key, String value) {
        infoMap.put(key, value);
        saveInfo();
    }

    /**
     * On success the map is replaced by the stored object. If the file is missing or unreadable,
     * the empty map created in the constructor stays in place.
     */
    public final void loadInfo() {
        File file = new File(context.getFilesDir(), "download_info.txt");
        try (ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(file))) {
            infoMap = (Map<String, String>) inputStream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // 没有可读取的已保存信息时保持空表
        }
    }

    public final void saveInfo() {
        File file = new File(context.getFilesDir(), "download_info.txt");
        try (ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file))) {
            outputStream.writeObject(infoMap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
