/*
 * Static file helpers: one removes a file or a whole directory tree depth-first, the other reads a
 * text asset bundled with the app into one string. The two methods do not call each other and keep
 * no state.
 */
package app.shell;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * Children are deleted before their parent because File.delete only removes an empty
     * directory. listFiles returns null for a plain file or on an I/O error, which skips the loop,
     * and a failed delete is not reported.
     */
    public static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 读取assets中的文件
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 文件内容
     */
    public static String readAssetText(Context context, String fileName) {
        AssetManager am = context.getAssets();
        StringBuffer stringBuffer = new StringBuffer();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = am.open(fileName);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            // The first line is appended before the loop so that each later line can be prefixed
            // with a newline; asset text "a\nb\n" comes back as "a\nb", with no trailing newline.
            stringBuffer.append(br.readLine());
            String line = "";
            while ((line = br.readLine()) != null) {
                stringBuffer.append("\n" + line);
            }
            br.close();
            isr.close();
            is.close();
        } catch (IOException e) {
            // On an IOException the stack trace is printed and the text read so far is still
            // returned.
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuffer.toString();
    }
}
