// Shadow of android.webkit.WebView for the start and tests: Robolectric's ShadowWebView that also records loaded URLs, evaluated scripts and bridges.
package standin;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /** "load: URL" and "js-eval: SCRIPT" lines in order; the start prints and removes them. */
    public static final Queue<String> EVENTS = new ConcurrentLinkedQueue<>();
    /** The page's bridges by name, in the order added. */
    public final Map<String, Object> interfaces = new LinkedHashMap<>();

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        interfaces.put(name, object);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        EVENTS.add("load: " + url);
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        EVENTS.add("load: " + getLastLoadedUrl());
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        EVENTS.add("js-eval: " + script);
    }
}
