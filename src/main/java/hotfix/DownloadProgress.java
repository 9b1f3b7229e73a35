/*
 * Mutable download counters, updated on the UI thread by HotfixManager.
 */
package hotfix;

public class DownloadProgress {
    public boolean failed=false;
    public boolean completed=false;
    public long totalSize=0;
    public long downloadedSize=0;
    public int totalFiles=0;
    public int finishedFiles=0;
}
