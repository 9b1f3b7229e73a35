/*
 * Parses a build's file list into a map from file name to Entry, holding each file's version and
 * size, and selects the entries to download. The JSON has a version and an assets value that is
 * itself JSON text, and each asset value is again JSON text with version and size. diffAssets
 * reads the static local version from HotfixManager, so that version must be loaded first.
 */
package hotfix;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Manifest {
    /**
     * One downloadable file; HotfixManager.startDownload fills in url later, and DownloadCallback
     * sets downloaded.
     */
    public static class Entry {
        public String url;
        public String fileName;
        public String fileVersion;
        public long size;
        public boolean downloaded = false;
    }

    public Manifest(String data) {
        assets = new HashMap<>();
        try {
            rawData = data;
            // Null data leaves an empty map and a null version.
            if (data == null) return ;

            Log.i("newManifest", "rawData"+rawData );

            JSONObject json = new JSONObject(rawData);
            version = json.getString("version");
            Log.i("newManifest", "version"+version );


            String assetsJson = json.getString("assets");
            Log.i("newManifest", "aa"+assetsJson );

            JSONObject assets = new JSONObject(assetsJson);
            Log.i("newManifest", "assets"+assets );

            Iterator<String>  it = assets.keys();
            while (it.hasNext()) {
                String key = it.next();
                Entry entry = new Entry();
                entry.fileName = key;

                // Each asset value is parsed again from its string form, for example key
                // "img/a.png" with {"version":"7","size":1024}.
                String sub = assets.getString(key);
                JSONObject entryJson = new JSONObject(sub);
                entry.fileVersion = entryJson.getString("version");
                entry.size = entryJson.getLong("size");
                this.assets.put(key, entry);
            }
        }catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A file absent from this manifest is always selected. A file present in both is selected when
     * its version number exceeds the local version, for example file version 8 against local 7.
     * Both values must be plain integers, or parseInt throws.
     */
    public List<Entry> diffAssets(Manifest other) {
        if (other == null)
            return null;

        List<Entry> changed = new ArrayList<>();
        for (Entry entry: other.assets.values()) {
            Entry known = assets.get(entry.fileName);

            if (known == null) {
                changed.add(entry);
            }
            else {
                Integer localVer = Integer.parseInt( HotfixManager.getLocalVersion());
                Integer fileVer = Integer.parseInt(entry.fileVersion);
                if (fileVer > localVer) {
                    changed.add(entry);
                }
            }
        }
        return changed;
    }

    public Map<String, Entry> assets;
    public String rawData;
    public String version;
}
