/*
 * Covers the main list against seeded service data: paging and refresh, the menu's screens,
 * filters by category, by owner and by one's own groups, and the language choice. setUp creates an
 * admin session and one owner, and each test adds its own groups and users. Lists are checked by
 * their group names in order through names() and shows(), which wait for the main screen to match.
 */
package com.ixvotro.groupsforu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixvotro.groupsforu.AppDriver.list;
import static com.ixvotro.groupsforu.AppDriver.menu;
import static com.ixvotro.groupsforu.AppDriver.rows;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ixvotro.groupsforu.model.GroupItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The group list, its filters, the language picker, group details and group submission. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    private AppDriver app;
    private JSONObject admin;
    private JSONObject owner;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        admin = app.admin();
        owner = app.register("olga", "01-01-1990");
    }


    @Test
    public void browsePagesRefreshesAndOpensTheMenu() throws Exception {
        // Each user may list five groups.
        JSONObject[] owners = {owner, app.register("pete", "01-01-1990"), app.register("quin", "01-01-1990")};
        // i % 3 gives each owner four groups (group 3, 6, 9 and 12 go to the first), and the
        // pending one brings the third owner to five.
        for (int i = 1; i <= 12; i++) {
            app.approve(admin, app.addGroup(owners[i % 3], "Group " + i, "1", "Friends", "1", "0"));
        }
        app.addGroup(owners[2], "Waiting", "1", "Friends", "1", "0");
        app.register("vic", "01-01-1990");
        MainActivity main = app.signIn("vic", "secret1");
        // The first page holds ten rows, with the newest group first, and a pending group stays
        // hidden from other users.
        app.waitFor(() -> rows(main) == 10);
        String shown = AppDriver.texts(main);
        assertTrue(shown, shown.contains("Group 12 | About Group 12 | by: olga | Friends"));
        assertFalse(shown.contains("Waiting"));

        // The end of the list loads the next page; an empty one ends the paging.
        list(main).setSelection(9);
        app.waitFor(() -> rows(main) == 12);
        list(main).setSelection(11);
        app.waitFor(() -> list(main).getFooterViewsCount() == 0);
        assertTrue(AppSession.getInstance().isLoading);
        assertEquals(12, rows(main));

        // The new group is created after paging, so only the refresh can show it at the top of a
        // reloaded ten-row first page.
        app.approve(admin, app.addGroup(owners[1], "Group 13", "1", "Friends", "1", "0"));
        list(main).setSelection(0);
        app.settle();
        AppDriver.pullDown(main.findViewById(R.id.swipe_refresh_layout));
        app.waitFor(() -> rows(main) == 10 && ((GroupItem) list(main)
                .getItemAtPosition(0)).getGroupName().equals("Group 13"));

        // The unread count stored in the session feeds the notifications item's title.
        AppSession.getInstance().putStringPref("unread", "3");
        assertEquals("Notifications (3)", menu(main).findItem(R.id.action_notifications).getTitle().toString());
        int[] items = {R.id.action_newgroup, R.id.action_categories, R.id.action_notifications, R.id.action_settings};
        Class<?>[] screens = {NewGroupActivity.class, CategoryActivity.class, NotificationsActivity.class,
                SettingsActivity.class};
        // Each item opens its screen, and finishing that screen must bring back the same
        // MainActivity instance.
        for (int i = 0; i < items.length; i++) {
            menu(main).performIdentifierAction(items[i], 0);
            assertEquals(screens[i], app.settle().getClass());
            app.top().finish();
            assertTrue(app.settle() == main);
        }
    }

    private static List<String> names(Activity main) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(main); i++) {
            out.add(((GroupItem) list(main).getItemAtPosition(i)).getGroupName());
        }
        return out;
    }

    private static String title(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** Waits until the top screen is the list and shows these groups, newest first. */
    private Activity shows(String... groups) throws Exception {
        // The names must match exactly and in order.
        return app.waitFor(() -> app.top() instanceof MainActivity && names(app.top()).equals(Arrays.asList(groups)));
    }

    @Test
    public void filtersShowACategoryAnOwnerOrOnesOwnGroups() throws Exception {
        JSONObject pete = app.register("pete", "01-01-1990");
        app.approve(admin, app.addGroup(pete, "Pete group", "3", "Sports", "1", "0"));
        app.approve(admin, app.addGroup(owner, "Friends A", "1", "Friends", "1", "0"));
        app.approve(admin, app.addGroup(owner, "Sports A", "3", "Sports", "1", "0"));
        app.addGroup(owner, "Olga waiting", "1", "Friends", "1", "0");
        app.signIn("olga", "secret1");
        // Even for its owner, the pending group is missing from the main list.
        shows("Sports A", "Friends A", "Pete group");

        menu(app.top()).performIdentifierAction(R.id.action_categories, 0);
        CategoryActivity categories = (CategoryActivity) app.waitFor(() -> app.top() instanceof CategoryActivity && rows(app.top()) == 5);
        // Row 2 of the five categories is the one with id 3, so the list narrows to its two groups
        // under that title.
        app.tap(list(categories), 2);
        assertEquals("Sports", title(shows("Sports A", "Pete group")));
        app.back();
        assertEquals("Group Links", title(shows("Sports A", "Friends A", "Pete group")));

        // Row 2 is the other user's group, whose details offer a profile button that lists only
        // that user's groups.
        app.tap(list(app.top()), 2);
        app.top().findViewById(R.id.btnProfile).performClick();
        assertEquals("Groups by pete", title(shows("Pete group")));
        app.back();
        shows("Sports A", "Friends A", "Pete group");

        // Row 1 is the signed-in user's own group, so no profile button shows. Tapping the name
        // lists the user's own groups, the pending one included, at the top.
        app.tap(list(app.top()), 1);
        assertEquals(View.GONE, app.top().findViewById(R.id.btnProfile).getVisibility());
        app.top().findViewById(R.id.txtUsername).performClick();
        assertEquals("My groups", title(shows("Olga waiting", "Sports A", "Friends A")));
        app.back();
        shows("Sports A", "Friends A", "Pete group");
    }

    @Test
    public void aChosenLanguageFiltersTheList() throws Exception {
        app.approve(admin, app.addGroup(owner, "English group", "1", "Friends", "1", "0"));
        app.approve(admin, app.addGroup(owner, "Hindi group", "1", "Friends", "2", "0"));
        app.register("vic", "01-01-1990");
        app.signIn("vic", "secret1");
        shows("Hindi group", "English group");

        menu(app.top()).performIdentifierAction(R.id.action_settings, 0);
        app.settle().findViewById(R.id.layoutLanguage).performClick();
        // The picker lists four languages, and row 1 is the one stored as langid "2".
        LanguageActivity languages = (LanguageActivity) app.waitFor(() -> app.top() instanceof LanguageActivity && rows(app.top()) == 4);
        app.tap(list(languages), 1);
        SettingsActivity settings = (SettingsActivity) app.settle();
        assertEquals("Hindi", ((TextView) settings.findViewById(R.id.txtLangugae)).getText().toString());
        assertEquals("2", AppSession.getInstance().getStringPref("langid"));
        app.back();
        // Going back reloads the list, which now keeps only groups in the chosen language.
        shows("Hindi group");
    }
}
