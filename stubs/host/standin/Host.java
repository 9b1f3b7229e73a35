// The start's host part (the phone and the game page's script): runs MainActivity under Robolectric by JOBS.md's commands and prints the events.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valrarex.shilaimu.MainActivity;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

public class Host {
    /** An activity on the back stack; only the top one is resumed (the ones below are paused, as under a translucent screen). */
    static final class Entry {
        final ActivityController<? extends Activity> controller;
        boolean resumed = true;

        Entry(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }
    }

    private final PrintStream out;
    private final List<Entry> stack = new ArrayList<>();
    private final Set<Dialog> dialogs = Collections.newSetFromMap(new IdentityHashMap<>());
    private int toasts;
    private boolean closed;
    /** The WebView calls the page's bridge methods on its own thread, not on the main thread. */
    private final ExecutorService bridge = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "JavaBridge");
        t.setDaemon(true);
        return t;
    });

    public Host(PrintStream out) {
        this.out = out;
    }

    /** Starts MainActivity; its update host is hidden in the code, so it gets the one the hosts file sends here. */
    public MainActivity launch() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        c.get().updateUrl = "update.gamevendor.example";
        stack.add(new Entry(c));
        c.setup();
        settle();
        return c.get();
    }

    public MainActivity main() {
        return (MainActivity) stack.get(0).controller.get();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** Runs one command line; false once the session is over (quit, or the game closed). */
    public boolean exec(String line) {
        line = line.trim();
        String[] w = line.split("\\s+", 3);
        String rest = line.substring(w[0].length()).trim();
        try {
            switch (w[0]) {
                case "":
                    break;
                case "js":
                    js(w[1], w.length > 2 ? w[2] : "[]");
                    break;
                case "click":
                    click(rest);
                    break;
                case "type":
                    type(w[1], w.length > 2 ? w[2] : "");
                    break;
                case "back":
                    Dialog d = frontDialog();
                    if (d != null) {
                        d.onBackPressed();
                    } else {
                        top().onBackPressed();
                    }
                    break;
                case "video-end":
                    videoEnd();
                    break;
                case "wait":
                    run((long) (Double.parseDouble(w[1]) * 1000));
                    break;
                case "screenshot":
                    screenshot(rest);
                    break;
                case "quit":
                    return false;
                default:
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

    void settle() {
        idle(0);
        poll();
    }

    void idle(long millis) {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        } catch (Throwable e) {
            out.println("crash: " + e);
            e.printStackTrace();
        }
    }

    /** Prints what happened since the last poll and starts the activities the app asked for. */
    void poll() {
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
            if (dialogs.add(d)) {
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
        for (Entry e : new ArrayList<>(stack)) {
            if (e.controller.get().isFinishing()) {
                finished(e);
            }
        }
    }

    void start(Intent intent) {
        ComponentName cn = intent.getComponent();
        Bundle extras = intent.getExtras();
        StringBuilder text = new StringBuilder("{");
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(extras.get(key));
            }
        }
        out.println("activity: " + (cn == null ? "-" : cn.getClassName()) + " " + (intent.getAction() == null ? "-" : intent.getAction())
                + (intent.getData() == null ? "" : " " + intent.getData()) + " " + text.append('}'));
        if (cn == null || !cn.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(cn.getClassName()).asSubclass(Activity.class);
            Entry below = stack.get(stack.size() - 1);
            if (below.resumed) {
                below.controller.pause();
                below.resumed = false;
            }
            Entry entry = new Entry(Robolectric.buildActivity(type, intent));
            stack.add(entry);
            entry.controller.setup();
        } catch (Throwable e) {
            out.println("crash: " + e);
            e.printStackTrace();
        }
    }

    /** A finished activity is destroyed and the one below resumes; MainActivity's finish closes the game. */
    void finished(Entry e) {
        out.println("finish: " + e.controller.get().getClass().getName());
        stack.remove(e);
        if (e.controller.get() instanceof MainActivity) {
            closed = true;
            return;
        }
        try {
            if (e.resumed) {
                e.controller.pause();
            }
            e.controller.stop().destroy();
            Entry top = stack.get(stack.size() - 1);
            if (!top.resumed) {
                top.resumed = true;
                top.controller.resume();
            }
        } catch (Throwable t) {
            out.println("crash: " + t);
            t.printStackTrace();
        }
    }

    void js(String name, String json) throws Exception {
        Object page = main().jsBridge;
        if (page == null) {
            out.println("js-return: error: the game page is not loaded");
            return;
        }
        JsonArray args = JsonParser.parseString(json).getAsJsonArray();
        Method method = null;
        for (Method m : page.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.size() && m.isAnnotationPresent(JavascriptInterface.class)) {
                method = m;
            }
        }
        if (method == null) {
            out.println("js-return: error: no bridge method " + name + " with " + args.size() + " arguments");
            return;
        }
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = value(args.get(i), method.getParameterTypes()[i]);
        }
        Method call = method;
        Future<Object> result = bridge.submit(() -> call.invoke(page, values));
        for (int t = 0; !result.isDone() && t < 60000; t += 20) {
            run(20);
        }
        if (!result.isDone()) {
            out.println("js-return: error: no return after 60 s");
            return;
        }
        try {
            out.println("js-return: " + (call.getReturnType() == void.class ? "undefined" : result.get()));
        } catch (ExecutionException e) {
            Throwable cause = e.getCause() instanceof InvocationTargetException ? e.getCause().getCause() : e.getCause();
            out.println("js-return: error: " + cause);
            cause.printStackTrace();
        }
    }

    static Object value(JsonElement e, Class<?> type) {
        if (type == String.class) {
            return e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        } else if (type == int.class || type == Integer.class) {
            return e.getAsInt();
        } else if (type == long.class || type == Long.class) {
            return e.getAsLong();
        } else if (type == boolean.class || type == Boolean.class) {
            return e.getAsBoolean();
        } else if (type == float.class || type == Float.class) {
            return e.getAsFloat();
        }
        return e.getAsDouble();
    }

    void click(String name) {
        View v = find(name, false);
        if (v == null) {
            out.println("error: no view " + name);
            return;
        }
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : v).performClick();
    }

    void type(String name, String text) {
        View v = find(name, true);
        if (v == null) {
            out.println("error: no input " + name);
            return;
        }
        ((EditText) v).setText(text);
    }

    void videoEnd() {
        for (View root : windows()) {
            for (View v : views(root)) {
                ShadowVideoView video = v instanceof VideoView ? shadowOf((VideoView) v) : null;
                if (video != null && video.getCurrentVideoState() == ShadowVideoView.START && video.getOnCompletionListener() != null) {
                    video.getOnCompletionListener().onCompletion(null);
                    return;
                }
            }
        }
        out.println("error: no video is playing");
    }

    /** The shown windows, front first. */
    static List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) {
                roots.add(0, root);
            }
        }
        return roots;
    }

    static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) all.get(i);
                for (int c = 0; c < g.getChildCount(); c++) {
                    all.add(g.getChildAt(c));
                }
            }
        }
        return all;
    }

    /** By id name, else by text (an input also by hint), front window first. */
    static View find(String name, boolean input) {
        for (View root : windows()) {
            View byText = null;
            for (View v : views(root)) {
                if (!v.isShown() || input && !(v instanceof EditText)) {
                    continue;
                }
                if (name.equals(idName(v))) {
                    return v;
                }
                if (byText == null && v instanceof TextView && (name.equals(String.valueOf(((TextView) v).getText()).trim())
                        || input && name.equals(String.valueOf(((TextView) v).getHint())))) {
                    byText = v;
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
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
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
            for (Entry e : stack) {
                if (e.controller.get().getWindow().getDecorView() == root) {
                    return null;
                }
            }
        }
        return null;
    }

    /** title | message | buttons, read from the dialog's views (ids with "title", with "msg" or "message", clickable texts). */
    static String describe(Dialog d) {
        String title = "";
        String message = "";
        List<String> buttons = new ArrayList<>();
        for (View v : views(d.getWindow().getDecorView())) {
            if (!(v instanceof TextView) || !v.isShown() || String.valueOf(((TextView) v).getText()).isEmpty()) {
                continue;
            }
            String text = String.valueOf(((TextView) v).getText()).replace('\n', ' ');
            String id = String.valueOf(idName(v)).toLowerCase();
            if (v.isClickable()) {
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
        Object text = null;
        try {
            java.lang.reflect.Field f = Shadow.extract(toast).getClass().getDeclaredField("text");
            f.setAccessible(true);
            text = f.get(Shadow.extract(toast));
        } catch (ReflectiveOperationException e) {
            // read the view below
        }
        if (text == null && toast.getView() != null) {
            StringBuilder s = new StringBuilder();
            for (View v : views(toast.getView())) {
                if (v instanceof TextView) {
                    s.append(s.length() > 0 ? " " : "").append(((TextView) v).getText());
                }
            }
            text = s;
        }
        return String.valueOf(text).replace('\n', ' ');
    }

    /** The screen as shown: every window back to front at its gravity, dimmed behind dialogs. */
    void screenshot(String file) throws Exception {
        View base = main().getWindow().getDecorView();
        int w = base.getWidth();
        int h = base.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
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
            Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("screenshot: " + file + " " + w + "x" + h);
    }
}
