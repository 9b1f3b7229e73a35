// The start's host part (the phone and the game page's script): runs MainActivity under Robolectric, carries out the start's commands (README) and prints the events.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valrarex.shilaimu.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVideoView;

public class Host {
    private final PrintStream out;
    /** The back stack; only the top activity is resumed, the ones below are paused (as under a translucent screen). */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    private int toasts;
    private boolean closed;
    /** The WebView calls the page's bridge methods on its own looper thread, "JavaBridge". */
    private Handler bridge;

    public Host(PrintStream out) {
        this.out = out;
    }

    /** Starts MainActivity; its update host is hidden in the code, so it gets the one the hosts file sends here. */
    public void launch() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        c.get().updateUrl = "update.gamevendor.example";
        browser();
        stack.add(c);
        c.setup();
        settle();
    }

    public MainActivity main() {
        return (MainActivity) stack.get(0).get();
    }

    /** Runs one command line; false once the session is over (quit, or the game closed). */
    public boolean exec(String line) {
        String[] w = line.trim().split("\\s+", 3);
        String rest = line.trim().substring(w[0].length()).trim();
        try {
            if (w[0].equals("js")) {
                js(w[1], w.length > 2 ? w[2] : "[]");
            } else if (w[0].equals("click")) {
                click(rest);
            } else if (w[0].equals("type")) {
                View input = find(w[1], true);
                if (input == null) {
                    out.println("error: no input " + w[1]);
                } else {
                    ((EditText) input).setText(w.length > 2 ? w[2] : "");
                }
            } else if (w[0].equals("back")) {
                // A back press here calls onBackPressed directly on the front dialog or the top
                // activity, unlike Android, which first dispatches a KEYCODE_BACK key event to the
                // focused window, so views that handle that key themselves never see it.
                Dialog d = frontDialog();
                if (d != null) {
                    d.onBackPressed();
                } else {
                    stack.get(stack.size() - 1).get().onBackPressed();
                }
            } else if (w[0].equals("video-end")) {
                videoEnd();
            } else if (w[0].equals("wait")) {
                run((long) (Double.parseDouble(w[1]) * 1000));
            } else if (w[0].equals("screenshot")) {
                screenshot(rest);
            } else if (w[0].equals("quit")) {
                return false;
            } else if (!w[0].isEmpty()) {
                out.println("error: unknown command " + w[0]);
            }
        } catch (Throwable e) {
            out.println("error: " + e);
            e.printStackTrace();
        }
        settle();
        return !closed;
    }

    /** Runs the main looper for the given time, clock and real time together, printing events as they come. */
    public void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis && !closed; t += 20) {
            Thread.sleep(20);
            idle(20);
            poll();
        }
    }

    /** After each command: the posted work and the next frame (layout) run. */
    void settle() {
        idle(20);
        poll();
    }

    void idle(long millis) {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        } catch (Throwable e) {
            crash(e);
        }
    }

    void crash(Throwable e) {
        out.println("crash: " + e);
        e.printStackTrace();
    }

    /** Prints what happened since the last poll and starts the activities the app asked for. */
    void poll() {
        downloads();
        String s;
        while ((s = Servers.log().poll()) != null) {
            out.println(s);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            start(intent);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (seen.add(d)) {
                out.println("dialog: " + describe(d));
            }
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            out.println("toast: " + toastText(shown.get(toasts)));
        }
        while ((s = RecordingWebView.EVENTS.poll()) != null) {
            out.println(s);
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                finished(c);
            }
        }
    }

    /** The phone's browser: an activity of another package that views http and https links. */
    static void browser() {
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addCategory(Intent.CATEGORY_BROWSABLE);
        links.addDataScheme("http");
        links.addDataScheme("https");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        try {
            packages.addActivityIfNotPresent(browser);
            packages.addIntentFilterForActivity(browser, links);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The phone's DownloadManager: each request the app enqueued is fetched (through the stand-in servers) into its
     * destination, then the app hears ACTION_DOWNLOAD_COMPLETE with its id, as after a real download, failed or not.
     * The ids run from 0; a request's status stays 0 until the phone has carried it out.
     */
    void downloads() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = 0; id < manager.getRequestCount(); id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (shadowOf(request).getStatus() != 0) {
                continue;
            }
            String url = String.valueOf(shadowOf(request).getUri());
            File file = new File(shadowOf(request).getDestination().getPath());
            try (InputStream in = new URL(url).openStream()) {
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
                Servers.log().add("download: " + url + " -> " + file);
            } catch (Exception e) {
                shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
                Servers.log().add("download: " + url + " -> failed: " + e);
            }
            // The file is fetched in full on the calling thread during poll, and the completion
            // broadcast follows at once, unlike Android's DownloadManager, which downloads in the
            // background and moves the request through its own pending and running statuses.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            idle(0);
        }
    }

    void start(Intent intent) {
        ComponentName cn = intent.getComponent();
        Bundle extras = intent.getExtras();
        StringBuilder text = new StringBuilder();
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            text.append(text.length() > 0 ? ", " : "").append(key).append('=').append(extras.get(key));
        }
        out.println("activity: " + (cn == null ? "-" : cn.getClassName()) + " " + (intent.getAction() == null ? "-" : intent.getAction())
                + (intent.getData() == null ? "" : " " + intent.getData()) + " {" + text + "}");
        // Only activities of the app's own package are built and started; others, such as the
        // browser registered in browser(), are only printed, unlike Android, which would open them
        // over the game.
        if (cn != null && cn.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            try {
                stack.get(stack.size() - 1).pause();
                ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent);
                stack.add(c);
                c.setup();
            } catch (Throwable e) {
                crash(e);
            }
        }
    }

    /** A finished activity is destroyed and the one below resumes; MainActivity's finish closes the game (its onDestroy ends the process). */
    void finished(ActivityController<? extends Activity> c) {
        out.println("finish: " + c.get().getClass().getName());
        boolean top = stack.indexOf(c) == stack.size() - 1;
        stack.remove(c);
        closed |= c.get() instanceof MainActivity;
        try {
            if (!closed && top) {
                c.pause().stop().destroy();
                stack.get(stack.size() - 1).resume();
            } else if (!closed) {
                c.stop().destroy();
            }
        } catch (Throwable e) {
            crash(e);
        }
    }

    /** Calls a bridge method of the page in front (a WebView of the front windows), else of the game page, on the bridge thread. */
    void js(String name, String json) throws Exception {
        JsonArray args = JsonParser.parseString(json).getAsJsonArray();
        List<Object> pages = new ArrayList<>();
        for (View root : windows()) {
            for (View v : views(root)) {
                if (v instanceof WebView && v.isShown() && Shadow.extract(v) instanceof RecordingWebView) {
                    pages.addAll(((RecordingWebView) Shadow.extract(v)).interfaces.values());
                }
            }
        }
        pages.add(main().jsBridge);
        Object page = null;
        Method method = null;
        for (Object p : pages) {
            for (Method m : p == null || method != null ? new Method[0] : p.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.size() && m.isAnnotationPresent(JavascriptInterface.class)) {
                    method = m;
                    page = p;
                }
            }
        }
        if (method == null) {
            out.println("js-return: error: no page with a bridge method " + name + "/" + args.size());
            return;
        }
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = value(args.get(i), method.getParameterTypes()[i]);
        }
        if (bridge == null) {
            HandlerThread thread = new HandlerThread("JavaBridge");
            thread.start();
            bridge = new Handler(thread.getLooper());
        }
        Method call = method;
        Object target = page;
        FutureTask<Object> result = new FutureTask<>(() -> call.invoke(target, values));
        bridge.post(result);
        for (int t = 0; !result.isDone() && t < 60000; t += 20) {
            run(20);
        }
        try {
            out.println("js-return: " + (!result.isDone() ? "error: no return after 60 s"
                    : call.getReturnType() == void.class ? "undefined" : result.get()));
        } catch (ExecutionException e) {
            Throwable cause = e.getCause() instanceof InvocationTargetException ? e.getCause().getCause() : e.getCause();
            out.println("js-return: error: " + cause);
            cause.printStackTrace();
        }
    }

    static Object value(JsonElement e, Class<?> type) {
        if (type == String.class) {
            return e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return type == int.class ? e.getAsInt() : type == long.class ? e.getAsLong() : type == boolean.class ? e.getAsBoolean()
                : type == float.class ? e.getAsFloat() : e.getAsDouble();
    }

    /** The view (or its nearest clickable parent) is clicked; one that takes no click gets a tap through its window. */
    void click(String name) {
        View v = find(name, false);
        View target = v;
        while (target != null && !target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (v == null) {
            out.println("error: no view " + name);
        } else if (target.isClickable()) {
            // A clickable view gets performClick directly, with no touch events, unlike a real
            // tap, which Android delivers as MotionEvents through the window so that touch
            // listeners see it too.
            target.performClick();
        } else {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Both events carry the same timestamp and follow each other at once, while on a
                // real screen the up event comes some time after the down.
                MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
                v.getRootView().dispatchTouchEvent(e);
                e.recycle();
            }
        }
    }

    /** The playing video (in any window) completes. */
    void videoEnd() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            for (View v : views(root)) {
                ShadowVideoView video = v instanceof VideoView ? shadowOf((VideoView) v) : null;
                if (video != null && video.getCurrentVideoState() == ShadowVideoView.START && video.getOnCompletionListener() != null) {
                    // The listener is given null, whereas Android passes the MediaPlayer that
                    // finished playing.
                    video.getOnCompletionListener().onCompletion(null);
                    return;
                }
            }
        }
        out.println("error: no video is playing");
    }

    /** The shown windows, front first, down to the first opaque activity window (it hides the ones below). */
    List<View> windows() {
        List<View> roots = new ArrayList<>();
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = all.size() - 1; i >= 0; i--) {
            View root = all.get(i);
            if (root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) {
                roots.add(root);
                Activity a = activityOf(root);
                if (a != null) {
                    TypedArray t = a.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
                    boolean opaque = !t.getBoolean(0, false) && !t.getBoolean(1, false);
                    t.recycle();
                    if (opaque) {
                        return roots;
                    }
                }
            }
        }
        return roots;
    }

    Activity activityOf(View root) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getWindow().getDecorView() == root) {
                return c.get();
            }
        }
        return null;
    }

    static List<View> views(View root) {
        List<View> all = new ArrayList<>(List.of(root));
        for (int i = 0; i < all.size(); i++) {
            for (int c = 0; all.get(i) instanceof ViewGroup && c < ((ViewGroup) all.get(i)).getChildCount(); c++) {
                all.add(((ViewGroup) all.get(i)).getChildAt(c));
            }
        }
        return all;
    }

    /** By id name, else by text (an input also by hint), front window first. */
    View find(String name, boolean input) {
        for (View root : windows()) {
            View byText = null;
            for (View v : views(root)) {
                if (v.isShown() && (!input || v instanceof EditText)) {
                    if (name.equals(idName(v))) {
                        return v;
                    }
                    if (byText == null && v instanceof TextView && (name.equals(String.valueOf(((TextView) v).getText()).trim())
                            || input && name.equals(String.valueOf(((TextView) v).getHint())))) {
                        byText = v;
                    }
                }
            }
            if (byText != null) {
                return byText;
            }
        }
        return null;
    }

    static String idName(View v) {
        try {
            return v.getId() <= 0 ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The showing dialog in front of every activity window, null when an activity is in front. */
    Dialog frontDialog() {
        for (View root : windows()) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow().getDecorView() == root) {
                    return d;
                }
            }
            if (activityOf(root) != null) {
                return null;
            }
        }
        return null;
    }

    /** title | message | buttons, from the dialog's views: ids with "title", with "msg" or "message", clickable texts. */
    static String describe(Dialog d) {
        String title = "";
        String message = "";
        List<String> buttons = new ArrayList<>();
        for (View v : views(d.getWindow().getDecorView())) {
            String text = v instanceof TextView && v.isShown() ? String.valueOf(((TextView) v).getText()).replace('\n', ' ') : "";
            String id = String.valueOf(idName(v)).toLowerCase();
            if (text.isEmpty()) {
                continue;
            } else if (v.isClickable()) {
                buttons.add(text);
            } else if (id.contains("title") && title.isEmpty()) {
                title = text;
            } else if ((id.contains("msg") || id.contains("message")) && message.isEmpty()) {
                message = text;
            }
        }
        return title + " | " + message + " | " + String.join(", ", buttons);
    }

    static String toastText(Toast toast) {
        StringBuilder s = new StringBuilder();
        Object shadow = Shadow.extract(toast);
        try {
            java.lang.reflect.Field text = shadow.getClass().getDeclaredField("text");
            text.setAccessible(true);
            s.append(text.get(shadow) == null ? "" : text.get(shadow));
        } catch (ReflectiveOperationException e) {
            // a custom view: its texts below
        }
        for (View v : s.length() > 0 || toast.getView() == null ? List.<View>of() : views(toast.getView())) {
            s.append(v instanceof TextView ? ((TextView) v).getText() : "");
        }
        return s.toString().replace('\n', ' ');
    }

    /** The screen as shown: the windows back to front at their gravity, dimmed behind dialogs. */
    void screenshot(String file) throws Exception {
        View base = main().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        List<View> roots = windows();
        Collections.reverse(roots);
        for (View root : roots) {
            WindowManager.LayoutParams lp = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? (WindowManager.LayoutParams) root.getLayoutParams() : new WindowManager.LayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, root.getWidth(), root.getHeight(),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("screenshot: " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
