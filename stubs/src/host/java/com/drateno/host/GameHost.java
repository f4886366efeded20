package com.drateno.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game engine and the player's touch (not the engine's code): the start command
 * {@code mvn -q test -Dtest=GameHost -Dcalls=stubs/calls/<file>.txt}. It starts the server
 * stand-in, creates the manifest's content providers and runs the call file line by line on the main
 * looper, printing each line as {@code > <line>}:
 * <pre>
 * # comment
 * config KEY VALUE              basic config value (Yodo1PropertiesUtils.putBasicConfigValue)
 * start [activity class]        the manifest's launcher, or the named activity; started activities follow
 *                               (after home, start alone brings the game back)
 * home                          the player leaves the game: its top activity pauses and stops
 * call pkg.Class.method(args)   static call, or an instance method on the class's one object (made at first
 *                               use, as the engine makes its bridge objects); args "text", numbers, true/false,
 *                               null, $activity, $application
 * click ID | type ID TEXT       on the view with that id name in the showing dialog or the top activity
 *                               (type on a slider sets its value)
 * button positive|negative|neutral   on the showing dialog
 * back                          back press: the showing dialog, else the top activity
 * wait SECONDS                  runs the main looper and background threads that long, and fires
 *                               the alarms due by then (the app counts as in the background after home)
 * show                          the top activity's (and showing dialog's) shown texts and buttons, and
 *                               the posted notifications (id, title, text)
 * </pre>
 * Without -Dcalls it does nothing. A line that throws is reported with {@code !!} and the run goes
 * on; the test fails at the end if any line failed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    private static final String PROPERTIES_UTILS = "com.drateno.sdk.kit.Yodo1PropertiesUtils";
    private static final Pattern CALL = Pattern.compile("([\\w.$]+)\\.([\\w$]+)\\s*\\((.*)\\)\\s*;?");

    /** Activities created, oldest first; the top is the newest one not finishing. */
    private final List<Running> stack = new ArrayList<Running>();
    private Application app;
    private int failed;
    /** The player left the game with home; start brings it back. */
    private boolean background;

    private static final class Running {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        Activity caller;
        int requestCode;
        boolean resumed;
        boolean stopped;
    }

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null || calls.trim().isEmpty()) {
            return;
        }
        app = RuntimeEnvironment.getApplication();
        HostTestSupport.startServer();
        createProviders();
        play(Files.readAllLines(Paths.get(calls.trim()), StandardCharsets.UTF_8).toArray(new String[0]));
        System.out.flush();
        if (failed > 0) {
            Assert.fail(failed + " line(s) of " + calls + " failed");
        }
    }

    /** Runs call-file lines, as the start command does (tests drive the program through it too); returns the lines that failed. */
    public int play(String... lines) {
        if (app == null) {
            app = RuntimeEnvironment.getApplication();
            HostTestSupport.startServer();
        }
        int before = failed;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            if (line.startsWith("#")) {
                continue;
            }
            try {
                exec(line);
                shadowOf(Looper.getMainLooper()).idle();
                follow();
            } catch (Throwable t) {
                failed(t);
            }
        }
        return failed - before;
    }

    /** As Android does when the process starts: the manifest's content providers (Robolectric creates none). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void createProviders() throws Exception {
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider((Class) Class.forName(info.name)).create(info);
        }
    }

    private void exec(String line) throws Throwable {
        String[] w = line.split("\\s+", 2);
        String cmd = w[0];
        String rest = w.length > 1 ? w[1].trim() : "";
        if (cmd.equals("config")) {
            String[] kv = rest.split("\\s+", 2);
            config(kv[0], kv.length > 1 ? kv[1] : "");
        } else if (cmd.equals("start")) {
            start(rest);
        } else if (cmd.equals("home")) {
            home();
        } else if (cmd.equals("call")) {
            call(rest);
        } else if (cmd.equals("click")) {
            click(rest);
        } else if (cmd.equals("type")) {
            String[] it = rest.split("\\s+", 2);
            type(it[0], it.length > 1 ? unquote(it[1]) : "");
        } else if (cmd.equals("button")) {
            button(rest);
        } else if (cmd.equals("back")) {
            back();
        } else if (cmd.equals("wait")) {
            HostTestSupport.runUntil(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return false;
                }
            }, Double.parseDouble(rest), new Runnable() {
                @Override
                public void run() {
                    fireAlarms();
                    follow();
                }
            });
        } else if (cmd.equals("show")) {
            show();
        } else {
            throw new IllegalArgumentException("unknown command: " + cmd);
        }
    }

    // ---- config ----

    private void config(String key, String value) throws Exception {
        Class<?> c = Class.forName(PROPERTIES_UTILS);
        Object utils = c.getMethod("getInstance").invoke(null);
        c.getMethod("initProperties", Context.class).invoke(utils, app);
        Object ok = c.getMethod("putBasicConfigValue", String.class, String.class).invoke(utils, key, value);
        if (!Boolean.TRUE.equals(ok)) {
            throw new IllegalStateException("putBasicConfigValue(" + key + ") answered " + ok);
        }
    }

    // ---- activities ----

    private void start(String className) throws Exception {
        Intent intent;
        if (className.isEmpty() && background && top() != null) {
            background = false; // the launcher icon brings the running game back
            reap();
            return;
        }
        if (className.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            if (found == null || found.isEmpty()) {
                throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
            }
            ActivityInfo info = found.get(0).activityInfo;
            intent = new Intent(main).setPackage(null).setClassName(info.packageName, info.name);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).setClassName(app.getPackageName(), className);
        }
        launch(intent, null, -1);
    }

    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String REQUEST_PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private String[] pendingPermissions;
    private Activity permissionCaller;
    private int permissionRequestCode;

    /** Creates the activities the code started, in the order it started them, and ends finished ones. */
    private void follow() {
        ShadowApplication shadowApp = shadowOf(app);
        // Android follows any chain of started activities to its end. Here the chain is given up
        // after 20 rounds that still change the stack.
        for (int round = 0; round < 20; round++) {
            List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
            ShadowActivity.IntentForResult next;
            while ((next = shadowApp.getNextStartedActivityForResult()) != null) {
                shadowApp.getNextStartedActivity();
                started.add(next);
            }
            Collections.reverse(started); // the shadow hands out the newest first
            boolean changed = !started.isEmpty();
            Running top = top();
            for (ShadowActivity.IntentForResult s : started) {
                try {
                    launch(s.intent, top == null ? null : top.activity, s.requestCode);
                } catch (Throwable t) {
                    failed(t);
                }
            }
            changed |= reap();
            shadowOf(Looper.getMainLooper()).idle();
            if (!changed && shadowApp.peekNextStartedActivity() == null) {
                return;
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void launch(Intent intent, Activity caller, int requestCode) throws Exception {
        if (REQUEST_PERMISSIONS.equals(intent.getAction()) && caller != null) {
            // the system's permission dialog: the player answers it with button positive|negative
            pendingPermissions = intent.getStringArrayExtra(REQUEST_PERMISSIONS_NAMES);
            permissionCaller = caller;
            permissionRequestCode = requestCode;
            System.out.println("  (permission dialog: " + Arrays.toString(pendingPermissions) + ")");
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            Intent send = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : null;
            // Android shows its chooser here and lets the player pick an app. Here, when no
            // activity of this app handles the chooser, the shared content is only printed and
            // nothing is sent.
            if ((ri == null || ri.activityInfo == null) && send != null) {
                System.out.println("  (share sheet: " + send.getType() + ", subject " + send.getStringExtra(Intent.EXTRA_SUBJECT)
                        + ", text " + send.getStringExtra(Intent.EXTRA_TEXT) + ", image " + send.getParcelableExtra(Intent.EXTRA_STREAM) + ")");
                return;
            }
            // When no activity handles an intent, Android's startActivity throws
            // ActivityNotFoundException. Here the start was already recorded without an error
            // reaching the app, so it is only printed and dropped.
            if (ri == null || ri.activityInfo == null) {
                System.out.println("  (no activity of this app handles " + intent + ")");
                return;
            }
            component = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        Class<?> cls;
        try {
            cls = Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("  (not in this app: " + component.getClassName() + ")");
            return;
        }
        if (!Activity.class.isAssignableFrom(cls)) {
            throw new IllegalArgumentException(cls.getName() + " is not an Activity");
        }
        background = false;
        Running previous = top();
        if (previous != null && previous.resumed) {
            previous.controller.pause();
            previous.resumed = false;
        }
        // Intent flags and manifest launch modes are never read. Every start builds a new activity
        // on top, where Android could reuse or clear existing ones (singleTop, singleTask,
        // FLAG_ACTIVITY_CLEAR_TOP).
        Running r = new Running();
        r.controller = Robolectric.buildActivity((Class) cls, intent);
        r.activity = r.controller.get();
        r.intent = intent;
        r.caller = caller;
        r.requestCode = requestCode;
        stack.add(r);
        System.out.println("  activity " + cls.getName());
        try {
            r.controller.setup();
        } catch (Throwable t) {
            stack.remove(r);
            throw t;
        }
        r.resumed = true;
        if (isUnityActivity(component)) {
            UnityPlayer.currentActivity = r.activity;
        }
        if (previous != null && !previous.stopped && top() == r) {
            previous.controller.stop();
            previous.stopped = true;
        }
    }

    /** Ends the activities that finished, hands results back, and resumes the one now on top. */
    private boolean reap() {
        boolean changed = false;
        for (Running r : new ArrayList<Running>(stack)) {
            if (!r.activity.isFinishing() && !r.activity.isDestroyed()) {
                continue;
            }
            changed = true;
            stack.remove(r);
            System.out.println("  finished " + r.activity.getClass().getName());
            try {
                if (r.resumed) {
                    r.controller.pause();
                }
                if (!r.stopped) {
                    r.controller.stop();
                }
                if (!r.activity.isDestroyed()) {
                    r.controller.destroy();
                }
            } catch (Throwable t) {
                failed(t);
            }
            if (r.requestCode >= 0 && r.caller != null && !r.caller.isDestroyed()) {
                ShadowActivity finished = shadowOf(r.activity);
                shadowOf(r.caller).receiveResult(r.intent, finished.getResultCode(), finished.getResultIntent());
            }
        }
        Running top = top();
        if (top != null && !top.resumed && !background) {
            try {
                if (top.stopped) {
                    top.controller.restart();
                    top.stopped = false;
                }
                top.controller.resume();
                top.resumed = true;
            } catch (Throwable t) {
                failed(t);
            }
            changed = true;
        }
        return changed;
    }

    private void home() {
        Running r = top();
        if (r == null) {
            throw new IllegalStateException("no activity is running (start one first)");
        }
        background = true;
        // Only pause and stop are driven here. onUserLeaveHint, which Android calls on the leaving
        // activity when the player presses home, is never called.
        if (r.resumed) {
            r.controller.pause();
            r.resumed = false;
        }
        if (!r.stopped) {
            r.controller.stop();
            r.stopped = true;
        }
    }

    private Running top() {
        for (int k = stack.size() - 1; k >= 0; k--) {
            Running r = stack.get(k);
            if (!r.activity.isFinishing() && !r.activity.isDestroyed()) {
                return r;
            }
        }
        return null;
    }

    /** The newest activity created and not finishing. */
    public Activity topActivity() {
        Running r = top();
        if (r == null) {
            throw new IllegalStateException("no activity is running (start one first)");
        }
        return r.activity;
    }

    private boolean isUnityActivity(ComponentName component) {
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta != null && (meta.getBoolean("unityplayer.UnityActivity")
                    || "true".equals(String.valueOf(meta.get("unityplayer.UnityActivity"))));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ---- calls ----

    /** The engine's objects of bridge classes, one per class for the whole run. */
    private final Map<Class<?>, Object> objects = new HashMap<Class<?>, Object>();

    private void call(String text) throws Throwable {
        Matcher m = CALL.matcher(text);
        if (!m.matches()) {
            throw new IllegalArgumentException("expected pkg.Class.method(args): " + text);
        }
        Class<?> cls = loadClass(m.group(1));
        String name = m.group(2);
        List<Object[]> args = parseArgs(m.group(3));
        Set<Method> candidates = new LinkedHashSet<Method>(Arrays.asList(cls.getMethods()));
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            candidates.addAll(Arrays.asList(c.getDeclaredMethods()));
        }
        boolean named = false;
        List<Method> ordered = new ArrayList<Method>(candidates);
        Collections.sort(ordered, (a, b) -> Boolean.compare(!Modifier.isStatic(a.getModifiers()), !Modifier.isStatic(b.getModifiers())));
        for (Method method : ordered) { // a static method first, as before
            if (!method.getName().equals(name)) {
                continue;
            }
            named = true;
            Class<?>[] types = method.getParameterTypes();
            if (types.length != args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            boolean fits = true;
            for (int k = 0; k < types.length && fits; k++) {
                try {
                    values[k] = convert(args.get(k), types[k]);
                } catch (IllegalArgumentException e) {
                    fits = false;
                }
            }
            if (!fits) {
                continue;
            }
            method.setAccessible(true);
            Object target = null;
            if (!Modifier.isStatic(method.getModifiers())) {
                target = objects.get(cls);
                if (target == null) {
                    target = cls.getConstructor().newInstance();
                    objects.put(cls, target);
                }
            }
            Object result;
            try {
                result = method.invoke(target, values);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (method.getReturnType() != void.class) {
                System.out.println("=> " + format(result));
            }
            return;
        }
        throw new IllegalArgumentException(named
                ? "no " + cls.getName() + "." + name + " takes " + args.size() + " argument(s) of these kinds"
                : "no method " + name + " in " + cls.getName());
    }

    private static Class<?> loadClass(String name) throws ClassNotFoundException {
        String n = name;
        while (true) {
            try {
                return Class.forName(n);
            } catch (ClassNotFoundException e) {
                int dot = n.lastIndexOf('.');
                if (dot < 0) {
                    throw new ClassNotFoundException(name);
                }
                n = n.substring(0, dot) + "$" + n.substring(dot + 1); // nested class
            }
        }
    }

    /** Each argument as {kind, text}: kind is '"' text, 'n' number, 'b' boolean, '0' null, 'a' activity, 'p' application. */
    private static List<Object[]> parseArgs(String s) {
        List<Object[]> out = new ArrayList<Object[]>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c) || c == ',') {
                i++;
                continue;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                i++;
                while (i < s.length() && s.charAt(i) != '"') {
                    char ch = s.charAt(i++);
                    if (ch == '\\' && i < s.length()) {
                        char e = s.charAt(i++);
                        b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
                    } else {
                        b.append(ch);
                    }
                }
                if (i >= s.length()) {
                    throw new IllegalArgumentException("unterminated string in (" + s + ")");
                }
                i++;
                out.add(new Object[]{'"', b.toString()});
                continue;
            }
            int start = i;
            while (i < s.length() && s.charAt(i) != ',') {
                i++;
            }
            String t = s.substring(start, i).trim();
            char kind;
            if (t.equals("true") || t.equals("false")) {
                kind = 'b';
            } else if (t.equals("null")) {
                kind = '0';
            } else if (t.equals("$activity")) {
                kind = 'a';
            } else if (t.equals("$application")) {
                kind = 'p';
            } else if (t.matches("[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?[lLfFdD]?")) {
                kind = 'n';
            } else {
                throw new IllegalArgumentException("argument " + t + ": use \"text\", a number, true/false, null, $activity or $application");
            }
            out.add(new Object[]{kind, t});
        }
        return out;
    }

    private Object convert(Object[] arg, Class<?> type) {
        char kind = (Character) arg[0];
        String t = (String) arg[1];
        switch (kind) {
            case '0':
                if (type.isPrimitive()) {
                    throw new IllegalArgumentException();
                }
                return null;
            case '"':
                if (type == String.class || type == CharSequence.class || type == Object.class) {
                    return t;
                }
                if ((type == char.class || type == Character.class) && t.length() == 1) {
                    return t.charAt(0);
                }
                throw new IllegalArgumentException();
            case 'b':
                if (type == boolean.class || type == Boolean.class || type == Object.class) {
                    return Boolean.valueOf(t);
                }
                throw new IllegalArgumentException();
            case 'a':
                return instance(topActivity(), type);
            case 'p':
                return instance(app, type);
            default:
                return number(t.replaceAll("[lLfFdD]$", ""), type);
        }
    }

    private static Object instance(Object value, Class<?> type) {
        if (type.isInstance(value)) {
            return value;
        }
        throw new IllegalArgumentException();
    }

    private static Object number(String t, Class<?> type) {
        try {
            if (type == int.class || type == Integer.class) {
                return Integer.valueOf(t);
            }
            if (type == long.class || type == Long.class) {
                return Long.valueOf(t);
            }
            if (type == short.class || type == Short.class) {
                return Short.valueOf(t);
            }
            if (type == byte.class || type == Byte.class) {
                return Byte.valueOf(t);
            }
            if (type == double.class || type == Double.class) {
                return Double.valueOf(t);
            }
            if (type == float.class || type == Float.class) {
                return Float.valueOf(t);
            }
            if (type == Object.class || type == Number.class) {
                return t.contains(".") || t.contains("e") || t.contains("E") ? (Object) Double.valueOf(t) : (Object) Long.valueOf(t);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(e);
        }
        throw new IllegalArgumentException();
    }

    private static String format(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof Object[]) {
            return Arrays.deepToString((Object[]) v);
        }
        if (v.getClass().isArray()) {
            return Arrays.deepToString(new Object[]{v}).replaceAll("^\\[|\\]$", "");
        }
        return String.valueOf(v);
    }

    // ---- touch ----

    private Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int k = shown.size() - 1; k >= 0; k--) {
            Dialog d = shown.get(k);
            // a dialog goes with the window of the activity that showed it
            Activity owner = ownerOf(d);
            if (d.isShowing() && (owner == null || !owner.isDestroyed())) {
                return d;
            }
        }
        return null;
    }

    private static Activity ownerOf(Dialog d) {
        Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private View find(String idName) {
        String pkg = app.getPackageName();
        String name = idName;
        if (name.startsWith("android:id/")) {
            pkg = "android";
            name = name.substring("android:id/".length());
        }
        int id = app.getResources().getIdentifier(name, "id", pkg);
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + idName);
        }
        Dialog dialog = showingDialog();
        View v = null;
        if (dialog != null && dialog.getWindow() != null) {
            v = dialog.getWindow().getDecorView().findViewById(id);
        }
        if (v == null && top() != null) {
            v = topActivity().getWindow().getDecorView().findViewById(id);
        }
        if (v == null) {
            throw new IllegalStateException("no view " + idName + " in the showing dialog or the top activity");
        }
        return v;
    }

    private static void touchable(View v, String what) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE) {
                throw new IllegalStateException(what + " is not shown");
            }
        }
        if (!v.isEnabled()) {
            throw new IllegalStateException(what + " is disabled");
        }
    }

    private void click(String idName) {
        View v = find(idName);
        touchable(v, idName);
        // performClick skips the touch path, so an OnTouchListener or an onTouchEvent override on
        // the view never runs as it would for a real tap.
        v.performClick();
    }

    private void type(String idName, String text) {
        View v = find(idName);
        touchable(v, idName);
        if (v instanceof android.widget.SeekBar) {
            // the player drags the slider to that value
            ((android.widget.SeekBar) v).setProgress(Integer.parseInt(text.trim()));
            return;
        }
        if (!(v instanceof TextView)) {
            throw new IllegalArgumentException(idName + " is a " + v.getClass().getSimpleName() + ", not a text field");
        }
        // The whole text arrives in one setText call, so text watchers see a single change instead
        // of one per key, and no key events or input method are involved.
        v.requestFocus();
        ((TextView) v).setText(text);
    }

    private void button(String which) throws Exception {
        int code;
        if (which.equals("positive")) {
            code = DialogInterface.BUTTON_POSITIVE;
        } else if (which.equals("negative")) {
            code = DialogInterface.BUTTON_NEGATIVE;
        } else if (which.equals("neutral")) {
            code = DialogInterface.BUTTON_NEUTRAL;
        } else {
            throw new IllegalArgumentException("button positive|negative|neutral");
        }
        Dialog dialog = showingDialog();
        if (dialog == null && pendingPermissions != null && code != DialogInterface.BUTTON_NEUTRAL) {
            answerPermissions(code == DialogInterface.BUTTON_POSITIVE);
            return;
        }
        if (dialog == null) {
            throw new IllegalStateException("no dialog is showing");
        }
        Method getButton;
        try {
            getButton = dialog.getClass().getMethod("getButton", int.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("the showing " + dialog.getClass().getName() + " has no buttons");
        }
        View b = (View) getButton.invoke(dialog, code);
        if (b == null) {
            throw new IllegalStateException("the dialog has no " + which + " button");
        }
        touchable(b, which + " button");
        b.performClick();
    }

    private void answerPermissions(boolean allow) {
        String[] permissions = pendingPermissions;
        Activity caller = permissionCaller;
        pendingPermissions = null;
        permissionCaller = null;
        int[] results = new int[permissions.length];
        // Android's dialog lets the player answer each requested permission separately. Here one
        // answer grants or denies the whole set, and onRequestPermissionsResult is called directly
        // on the requesting activity.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(permissions);
        }
        caller.onRequestPermissionsResult(permissionRequestCode, permissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    @SuppressWarnings("deprecation")
    private void back() {
        Dialog dialog = showingDialog();
        if (dialog != null) {
            // onBackPressed is called directly. On Android a back key first passes through
            // dispatchKeyEvent and onKeyDown, so key listeners set on the dialog or activity are
            // never reached here.
            dialog.onBackPressed();
        } else {
            topActivity().onBackPressed();
        }
    }

    // ---- show ----

    private void show() {
        Running r = top();
        System.out.println("  activity " + (r == null ? "(none)" : r.activity.getClass().getName()) + (background ? " (in the background)" : ""));
        if (r != null) {
            print(r.activity.getWindow().getDecorView(), "    ");
        }
        Dialog dialog = showingDialog();
        if (dialog != null) {
            System.out.println("  dialog " + dialog.getClass().getName());
            if (dialog.getWindow() != null) {
                print(dialog.getWindow().getDecorView(), "    ");
            }
        }
        for (StatusBarNotification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            Bundle extras = n.getNotification().extras;
            System.out.println("  notification " + n.getId() + " " + extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private void fireAlarms() {
        // the system tells receivers whether the player left the game
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next;
        // Alarms fire only when a wait line checks them, each as soon as its trigger time has
        // passed. Android may defer and batch inexact alarms instead.
        while ((next = alarms.peekNextScheduledAlarm()) != null
                && next.getTriggerAtMs() <= (next.getType() <= AlarmManager.RTC ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
            alarms.fireAlarm(next);
        }
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String kind = v instanceof CompoundButton ? v.getClass().getSimpleName() + (((CompoundButton) v).isChecked() ? " [x]" : " [ ]")
                    : v instanceof Button ? "Button" : v instanceof EditText ? "EditText" : "Text";
            CharSequence text = t.getText();
            if ((text != null && text.length() > 0) || !kind.equals("Text")) {
                System.out.println(indent + kind + id + (v.isEnabled() ? "" : " (disabled)") + ": " + text);
            }
        } else if (v instanceof WebView) {
            System.out.println(indent + "WebView" + id + ": " + ((WebView) v).getUrl());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) {
                print(g.getChildAt(k), indent);
            }
        }
    }

    // ---- output ----

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private void failed(Throwable t) {
        failed++;
        report(t);
    }

    /** The exception and its frames down to the host's own (which only say which line ran). */
    private static void report(Throwable t) {
        System.out.println("!! " + t);
        StackTraceElement[] trace = t.getStackTrace();
        for (int k = 0; k < Math.min(10, trace.length); k++) {
            if (trace[k].getClassName().startsWith("com.drateno.host.")) {
                break;
            }
            System.out.println("!!   at " + trace[k]);
        }
        Throwable cause = t.getCause();
        if (cause != null && cause != t) {
            System.out.println("!! caused by:");
            report(cause);
        }
    }
}
