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
            if (data == null) return ;

            Log.i("newManifest", "rawData"+rawData );

            JSONObject js = new JSONObject(rawData);
            version = js.getString("version");
            Log.i("newManifest", "version"+version );


            String aa = js.getString("assets");
            Log.i("newManifest", "aa"+aa );

            JSONObject assets = new JSONObject(aa);
            Log.i("newManifest", "assets"+assets );

            Iterator<String>  it = assets.keys();
            while (it.hasNext()) {
                String key = it.next();
                Entry ae = new Entry();
                ae.fileName = key;

                String sub = assets.getString(key);
                JSONObject jsub = new JSONObject(sub);
                ae.fileVersion = jsub.getString("version");
                ae.size = jsub.getLong("size");
                this.assets.put(key, ae);
            }
        }catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public List<Entry> diffAssets(Manifest other) {
        if (other == null)
            return null;

        List<Entry> aa = new ArrayList<>();
        for (Entry a: other.assets.values()) {
            Entry b0 = assets.get(a.fileName);

            if (b0 == null) {
                aa.add(a);
            }
            else {
                Integer localVer = Integer.parseInt( HotfixManager.getLocalVersion());
                Integer fileVer = Integer.parseInt(a.fileVersion);
                if (fileVer > localVer) {
                    aa.add(a);
                }
            }
        }
        return aa;
    }

    public Map<String, Entry> assets;
    public String rawData;
    public String version;
}
