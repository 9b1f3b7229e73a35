// Stand-in for the update server (/g1/xxversion), the hotfix config (qmxx.json) and the CDN (fileSize.json, files, level zips), from the data folder.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class Cdn {
    private Cdn() {
    }

    static MockResponse answer(String host, String path, Map<String, String> args) throws IOException {
        Properties p = Servers.settings();
        if (host.startsWith("update.")) {
            // the newest app version of the posted package
            String pkg = "update." + args.get("package_name") + ".";
            if (!path.equals("/g1/xxversion") || p.getProperty(pkg + "version") == null) {
                return Servers.json(404, Servers.map("msg", "unknown package " + args.get("package_name")));
            }
            return Servers.json(200, Servers.map("version", p.getProperty(pkg + "version"),
                    "force", p.getProperty(pkg + "force", "0"), "rVersion", p.getProperty(pkg + "rVersion", "")));
        }
        if (host.startsWith("config.")) {
            // the resource version of each build key: hotfix.KEY=VERSION
            if (!path.endsWith("/qmxx.json")) {
                return Servers.json(404, Servers.map("msg", "no such config"));
            }
            Map<String, Object> versions = new TreeMap<>();
            for (String key : p.stringPropertyNames()) {
                if (key.startsWith("hotfix.")) {
                    versions.put(key.substring(7), p.getProperty(key));
                }
            }
            return Servers.json(200, versions);
        }
        File root = new File(Servers.dataDir(), "cdn");
        File file = new File(root, path);
        if (file.isFile()) {
            return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
        }
        if (file.getName().equals("fileSize.json") && file.getParentFile().getName().matches("\\d+")) {
            return Servers.json(200, fileSizes(root, Integer.parseInt(file.getParentFile().getName())));
        }
        File folder = path.endsWith(".zip") ? new File(file.getPath().replaceAll("\\.zip$", "")) : file;
        if (folder.isDirectory()) {
            Buffer zip = new Buffer();
            try (ZipOutputStream out = new ZipOutputStream(zip.outputStream())) {
                zip(folder, "", out);
            }
            return new MockResponse().addHeader("Content-Type", "application/zip").setBody(zip);
        }
        return new MockResponse().setResponseCode(404).setBody("not found: " + path);
    }

    /** Every file of the version folders up to the build, each from its newest folder: {"path":{"version","size"}}. */
    static Map<String, Object> fileSizes(File root, int build) throws IOException {
        Map<String, Object> files = new TreeMap<>();
        File[] versions = root.listFiles((dir, name) -> name.matches("\\d+") && Integer.parseInt(name) <= build);
        java.util.Arrays.sort(versions == null ? new File[0] : versions, (a, b) -> Integer.parseInt(a.getName()) - Integer.parseInt(b.getName()));
        for (File version : versions == null ? new File[0] : versions) {
            try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(version.toPath())) {
                walk.filter(Files::isRegularFile).forEach(f -> files.put(
                        version.toPath().relativize(f).toString().replace(File.separatorChar, '/'),
                        Servers.map("version", version.getName(), "size", f.toFile().length())));
            }
        }
        return files;
    }

    static void zip(File dir, String prefix, ZipOutputStream out) throws IOException {
        File[] children = dir.listFiles();
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                out.putNextEntry(new ZipEntry(prefix + child.getName() + "/"));
                out.closeEntry();
                zip(child, prefix + child.getName() + "/", out);
            } else {
                out.putNextEntry(new ZipEntry(prefix + child.getName()));
                out.write(Files.readAllBytes(child.toPath()));
                out.closeEntry();
            }
        }
    }
}
