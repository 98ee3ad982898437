/*
 * Drives the app's notification screen under Robolectric through AppDriver against the web
 * service. setUp registers olga and pete, and the admin approves a group for each, so each owner
 * already holds one approval notification. The tests open the screen from the top activity's menu
 * and wait on list or session state instead of sleeping. They check the unread count by calling
 * fetchnotification directly. One test covers paging, pull-to-refresh and a tapped link row, one
 * covers where group and profile notifications lead, and one covers opening a notification from a
 * push intent.
 */
package com.ixvotro.groupsforu;

import static com.ixvotro.groupsforu.AppDriver.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification list, and where a notification leads. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private AppDriver app;
    /**
     * olga's registration answer; its userid addresses every notification the tests send her.
     */
    private JSONObject owner;
    private JSONObject pete;
    private String groupId;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        JSONObject admin = app.admin();
        owner = app.register("olga", "01-01-1990");
        pete = app.register("pete", "01-01-1990");
        // Approving pete's group notifies pete, not olga, so it adds nothing to olga's unread
        // count; it gives the profile test one group to list for pete.
        app.approve(admin, app.addGroup(pete, "Pete group", "1", "Friends", "0", "0"));
        groupId = app.addGroup(owner, "Chess club", "2", "Education", "0", "0");
        // This approval leaves olga one SHOWGROUP notification for Chess club, the oldest entry in
        // her list.
        app.approve(admin, groupId);
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.listNotView);
    }

    private static int color(View row) {
        // Rows are expected to have a plain colour background; any other drawable would throw
        // ClassCastException here.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    /**
     * Opens the screen from the options menu of whatever activity is on top, then waits until the
     * first page has arrived, so callers always get a filled list.
     */
    private NotificationsActivity open() throws Exception {
        menu(app.top()).performIdentifierAction(R.id.action_notifications, 0);
        return (NotificationsActivity) app.waitFor(() -> app.top() instanceof NotificationsActivity
                && list(app.top()).getCount() > 0);
    }

    /**
     * Counts the live Volley NetworkDispatcher threads in the process.
     */
    private static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /**
     * Reads the token the service holds now rather than one from registration, because each
     * sign-in replaces it and an old token would get a 401.
     */
    private String unread() throws Exception {
        return app.call("fetchnotification", "userid", owner.getString("userid"), "token",
                app.service.user("olga").getString("token")).getString("unread");
    }

    @Test
    public void theListPagesRefreshesAndMarksATappedOneRead() throws Exception {
        // Eleven link notifications plus the approval make twelve: pages of ten give 10 rows on
        // page one, 2 on page two, and none on page three.
        for (int i = 1; i <= 11; i++) {
            app.service.notify(owner.getString("userid"), "News " + i, "OPENBROWSER", "", "https://example.com/" + i, pete);
        }
        app.signIn("olga", "secret1");
        NotificationsActivity screen = open();
        assertEquals(10, list(screen).getCount());
        long threads = requestThreads();
        // Unread rows are drawn dark gray; after the tap the same row must turn light gray.
        int dark = screen.getResources().getColor(R.color.darkgray);
        assertEquals(dark, color(list(screen).getChildAt(0)));

        // Showing the last row of page one makes the list load page two, bringing it to 12 rows.
        list(screen).setSelection(9);
        app.waitFor(() -> list(screen).getCount() == 12);
        // Reaching the end again asks for page three, which is empty, so the session must end up
        // on page 3 with loading done or last page and the count still 12.
        list(screen).setSelection(11);
        app.waitFor(() -> AppSession.getInstance().pageNo == 3 && AppSession.getInstance().isLoadingOrLastPage);
        assertEquals(12, list(screen).getCount());

        // Pull-to-refresh only starts when the list can't scroll up, so the list goes back to the
        // top and the UI settles before the pull.
        list(screen).setSelection(0);
        app.settle();
        AppDriver.pullDown(screen.findViewById(R.id.swipe_refresh_layout));
        // A refresh restarts from page one, so only ten rows remain.
        app.waitFor(() -> AppSession.getInstance().pageNo == 1 && list(screen).getCount() == 10);
        // The refresh must reuse the existing request queue: a new queue would start more
        // dispatcher threads and change the count.
        assertEquals(threads, requestThreads());

        // The list is newest first, so row 0 is News 11, and tapping an OPENBROWSER row starts a
        // VIEW intent on its uri.
        app.tap(list(screen), 0);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/11", browser.getDataString());
        // The session's unread value changes only after the read-mark answer comes back: 12
        // notifications less the tapped one gives 11.
        app.waitFor(() -> "11".equals(AppSession.getInstance().getStringPref("unread")));
        assertEquals("11", unread());
        assertEquals(screen.getResources().getColor(R.color.lightgray), color(list(screen).getChildAt(0)));
    }

    @Test
    public void aNotificationOpensItsGroupOrItsSendersGroups() throws Exception {
        // A SHOWPROFILE notification whose action id is pete's userid; with the approval, olga now
        // has two unread.
        app.service.notify(owner.getString("userid"), "pete follows you", "SHOWPROFILE", pete.getString("userid"), "", pete);
        app.signIn("olga", "secret1");
        assertEquals("2", unread());

        // Row 1 is the older one, the Chess club approval, which opens that group's details and is
        // marked read.
        app.tap(list(open()), 1);
        app.waitFor(() -> app.top() instanceof GroupDetailsActivity
                && AppDriver.texts(app.top()).contains("About Chess club"));
        assertEquals("1", unread());
        app.back();

        // Row 0 is pete's profile notification; it leads to MainActivity listing pete's groups,
        // which is only Pete group.
        app.tap(list(open()), 0);
        app.waitFor(() -> app.top() instanceof MainActivity && AppDriver.rows(app.top()) == 1
                && AppDriver.texts(app.top()).contains("Groups by pete | Pete group"));
        assertEquals("0", unread());
    }

    @Test
    public void aPushOpensItsNotification() throws Exception {
        app.signIn("olga", "secret1");
        // olga's only notification, the Chess club approval; its fields are copied into an intent
        // shaped like a push.
        JSONObject push = app.call("fetchnotification", "userid", owner.getString("userid"), "token",
                app.service.user("olga").getString("token")).getJSONArray("notifications").getJSONObject(0);
        Intent intent = new Intent(app.top(), NotificationsActivity.class);
        for (String key : new String[] {"not_actionid", "not_type", "not_action", "userid2", "username2", "userpic2"}) {
            intent.putExtra(key, push.getString(key));
        }
        app.top().startActivity(intent.putExtra("not_id", push.getString("id")).putExtra("not_uri", ""));
        app.waitFor(() -> app.top() instanceof GroupDetailsActivity
                && AppDriver.texts(app.top()).contains("About Chess club"));
        // unread() throws checked exceptions, so the lambda rethrows them as AssertionError to
        // fail the wait.
        app.waitFor(() -> {
            try {
                return unread().equals("0");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(app.top().getIntent().getBooleanExtra("grouploadagain", false));
    }
}
