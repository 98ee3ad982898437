/*
 * Runs the app's activities the way the Android system would, and seeds the in-process web service
 * for the tests. The list of ActivityControllers is the back stack, and its last entry is the top.
 * start() pushes an activity. settle() runs the main looper, starts queued explicit intents and
 * pops finished activities, and repeats until nothing changes. waitFor() repeats settle() until a
 * condition holds. call(), register(), addGroup() and approve() talk to the service directly, and
 * the static helpers read lists, menus, texts and screenshots. Build a driver before anything
 * else, because its constructor starts the service and resets the shared session.
 */
package com.ixvotro.groupsforu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import webservice.WebService;

/**
 * Runs the app under Robolectric as Android would: starts the activities it asks for, keeps them
 * on a back stack with their lifecycle, and waits for the web service replacement's answers.
 */
public class AppDriver {

    /**
     * Every call() goes to its answer method, and tests also read a user's current record from it.
     */
    public final WebService service;
    /**
     * Each controller owns its activity's lifecycle, and an entry removed from this list is always
     * destroyed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public AppDriver() throws Exception {
        service = WebService.start();
        // A device has an id; Robolectric's has none until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
        // AppSession is reached through getInstance(), so it is cleared here to keep an earlier
        // driver's session and tag out of this one.
        AppSession.getInstance().resetSession();
        AppSession.getInstance().appTag = "";
    }

    /** Calls the web service directly, with fields given as key, value, key, value... */
    public JSONObject call(String name, String... fields) throws Exception {
        // Reads the fields as pairs, so ("a","1","b","2") gives {a=1, b=2}; an odd count throws at
        // fields[i + 1], and a repeated key keeps its last value.
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        return service.answer(name, params);
    }

    /** Registers an account on the service and returns its session. */
    public JSONObject register(String username, String dob) throws Exception {
        // Every account gets the same fixed password, so signIn must be given that same value.
        return call("register", "username", username, "password", "secret1", "dob", dob, "mobile", "+1555");
    }

    /** Logs the seeded admin in on the service and returns the session. */
    public JSONObject admin() throws Exception {
        return call("login", "username", "admin", "password", "admin123");
    }

    /** Submits a group on the service for the owner's session and returns its id. */
    public String addGroup(JSONObject owner, String name, String catid, String catname, String langid, String adult)
            throws Exception {
        // Returns the id of the first group in the owner's own list, which is listed with
        // showadult on, and the tests take that first entry to be the newest group.
        String userid = owner.getString("userid");
        String token = owner.getString("token");
        // The group link is the group name with its spaces removed, so "Chess club" becomes
        // "Chessclub", as the details test expects.
        call("creategroup", "userid", userid, "token", token, "groupname", name, "groupdesc", "About " + name,
                "grouplink", "https://chat.whatsapp.com/" + name.replace(" ", ""), "catid", catid,
                "catname", catname, "langid", langid, "groupadult", adult, "grouppic", "");
        return call("fetchgroups", "userid", userid, "token", token, "profileid", userid, "showadult", "1")
                .getJSONArray("groups").getJSONObject(0).getString("id");
    }

    /** Approves the group as the admin. */
    public void approve(JSONObject admin, String groupid) throws Exception {
        call("approve", "userid", admin.getString("userid"), "token", admin.getString("token"), "groupid", groupid);
    }

    /** Launches the app and logs in through the login screen, past the welcome screen. */
    public MainActivity signIn(String username, String password) throws Exception {
        // The cast assumes the launcher activity is the login screen.
        LoginActivity login = (LoginActivity) launch();
        // Set after launch but before the click, so that a successful login goes straight to
        // MainActivity.
        AppSession.getInstance().putBooleanPref("welcome", false);
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        // The login reply arrives asynchronously, so the method polls until the main screen is on
        // top.
        return (MainActivity) waitFor(() -> top() instanceof MainActivity);
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Starts the manifest's launcher activity. */
    public Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launcher);
        return settle();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        // Needs an explicit component, so settle() only hands over intents that have one.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // With CLEAR_TOP, the lowest activity of the same class and everything above it are
        // destroyed before a new instance is pushed; with stack [Main, Settings, Language] and an
        // intent for Main, all three go and a fresh Main is added.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == type) {
                    while (stack.size() > i) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    break;
                }
            }
        }
        // A finishing top is left alone, because the loop in settle() pauses, stops and destroys
        // it.
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        // setup() takes the new activity through create, start and resume, so it is visible on
        // top.
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** The activity on top of the back stack. */
    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main thread, starting the activities that were asked for and closing finished ones,
     * until the top activity is steady. An intent for another app stays for the test to read.
     */
    public Activity settle() throws Exception {
        // Each pass starts at most one queued explicit intent and then pops every finishing
        // activity. It stops after a pass that changes nothing. Intents without a component, such
        // as a VIEW intent for another app, stay queued for the test to take.
        idle();
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next = app().peekNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(app().getNextStartedActivity());
                changed = true;
            }
            // The loop walks downward so that removing index i doesn't shift entries it has yet to
            // check. Only a finishing top gets pause and stop, since lower activities were already
            // stopped when they were covered. The activity it uncovers is restarted and resumed.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    ActivityController<? extends Activity> gone = stack.remove(i);
                    if (wasTop) {
                        gone.pause().stop();
                    }
                    gone.destroy();
                    if (wasTop && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    changed = true;
                }
            }
            idle();
        }
        // Returns null once every activity has finished.
        return stack.isEmpty() ? null : top();
    }

    /** Presses back on the top activity. */
    public Activity back() throws Exception {
        top().onBackPressed();
        return settle();
    }

    public static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.listView);
    }

    public static int rows(Activity screen) {
        // Leaves out the paging footer, so 10 groups plus the loading footer, a count of 11, gives
        // 10.
        return list(screen).getCount() - list(screen).getFooterViewsCount();
    }

    /** The toolbar's menu, as the user opens it. */
    public static Menu menu(Activity screen) {
        // The menu is rebuilt and the looper idled, so values such as the unread count in a title
        // are current.
        screen.invalidateOptionsMenu();
        AppDriver.idle();
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
    }

    /** Pulls the layout down from its top. */
    public static void pullDown(View layout) {
        // Drags from y=10 to y=400 over 20 ms, far enough for a swipe-to-refresh layout to
        // trigger.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** Taps the list's row at pos, as laid out on screen. */
    public void tap(ListView list, int pos) throws Exception {
        // settle() first lays out the list, and setSelection scrolls pos into view. getChildAt
        // counts only the visible rows, so with the first visible row at 3, pos 5 is child 2.
        settle();
        list.setSelection(pos);
        settle();
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        settle();
    }

    public static void idle() {
        // Runs every task already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, running the main thread, until the condition holds; fails after ten seconds. */
    public Activity waitFor(BooleanSupplier condition) throws Exception {
        // Each pass checks the deadline, idles, sleeps 10 ms so the service's replies on other
        // threads can arrive, then settles. It returns the top activity, which may differ from the
        // one the condition inspected.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            Thread.sleep(10);
            settle();
        }
        return top();
    }

    /** The texts (or hints, where empty) of the views shown on the activity's screen. */
    public static String texts(Activity activity) {
        // Walks the views depth first and joins the texts with " | ", the format the tests'
        // regexes match.
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(out.length() > 0 ? " | " : "").append(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target folders on the first run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
