/*
 * Each test gets a fresh driver, an admin session and a registered owner with one approved group
 * and one pending group, whose id is kept. The tests sign in through the screens, open the pending
 * or approved group from the list, and check the service's stored state with direct calls.
 * pickPicture is shared with NewGroupTest to answer an image pick.
 */
package com.ixvotro.groupsforu;

import static com.ixvotro.groupsforu.AppDriver.list;
import static com.ixvotro.groupsforu.AppDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixvotro.groupsforu.model.GroupItem;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A group's details: join, delete, approve and a new picture. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailsTest {

    private AppDriver app;
    private JSONObject admin;
    private JSONObject owner;
    /**
     * The second, still pending group; only the tests that need it approve it.
     */
    private String groupId;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        admin = app.admin();
        owner = app.register("olga", "01-01-1990");
        // With the first group approved, approving the second later gives the list two rows, and
        // the newer one comes first.
        app.approve(admin, app.addGroup(owner, "Old group", "1", "Friends", "1", "0"));
        groupId = app.addGroup(owner, "Chess club", "2", "Education", "1", "0");
    }

    /**
     * Uses the token the service currently holds for the owner, not the one returned at
     * registration.
     */
    private JSONObject group() throws Exception {
        return app.call("loadgroupinfo", "userid", owner.getString("userid"), "token",
                app.service.user("olga").getString("token"), "groupid", groupId);
    }

    /** Answers the screen's picture pick with a small image file. */
    static void pickPicture(Activity screen) throws Exception {
        // Must run right after the click that asks for a picture, because it takes the next
        // started intent and checks that it is an image pick.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        File picture = new File(screen.getCacheDir(), "picked.png");
        // Three bytes are enough; only the file's presence is checked later.
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        // Delivers RESULT_OK with the file's Uri to the activity, as if the user had chosen it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void aRowOpensItsGroupWhichJoinsThroughWhatsApp() throws Exception {
        app.approve(admin, groupId);
        app.register("vic", "01-01-1990");
        app.signIn("vic", "secret1");
        // Both groups show once the second is approved, and the newer one is row 0.
        app.waitFor(() -> rows(app.top()) == 2);
        app.tap(list(app.top()), 0);
        GroupDetailsActivity details = (GroupDetailsActivity) app.top();
        // The age may read "1 second" or "N seconds", so a regex is used; on failure the message
        // shows the texts.
        assertTrue(AppDriver.texts(details), AppDriver.texts(details).matches(
                "Group Details \\| Chess club \\| About Chess club \\| by olga \\d+ seconds? ago in Education .*"));
        // The delete button is hidden from someone who doesn't own the group.
        assertEquals(View.GONE, details.findViewById(R.id.btnDel).getVisibility());

        details.findViewById(R.id.btnJoin).performClick();
        // This VIEW intent has no component, so settle() leaves it queued for this check.
        Intent join = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        assertEquals("com.whatsapp", join.getPackage());
        assertEquals("https://chat.whatsapp.com/Chessclub", join.getDataString());

        // Opened by id, it loads the group from the service.
        details.startActivity(new Intent(details, GroupDetailsActivity.class)
                .putExtra("groupid", groupId).putExtra("grouploadagain", true));
        // Waits for a second details screen, distinct from the first, that has loaded the group by
        // id.
        app.waitFor(() -> app.top() != details && AppDriver.texts(app.top()).contains("About Chess club"));
    }

    @Test
    public void theOwnerChangesThePictureThenDeletesTheGroup() throws Exception {
        app.approve(admin, groupId);
        app.signIn("olga", "secret1");
        app.waitFor(() -> rows(app.top()) == 2);
        app.tap(list(app.top()), 0);
        GroupDetailsActivity details = (GroupDetailsActivity) app.top();

        details.findViewById(R.id.imgGroupimage).performClick();
        pickPicture(details);
        app.waitFor(() -> "Group picture updated".equals(ShadowToast.getTextOfLatestToast()));
        // The stored picture must be a file Uri that points to a file that exists.
        Uri stored = Uri.parse(group().getString("grouppic"));
        assertEquals("file", stored.getScheme());
        assertTrue(new File(stored.getPath()).isFile());

        details.findViewById(R.id.btnDel).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete is confirmed, the list returns with only the approved older group.
        app.waitFor(() -> app.top() instanceof MainActivity && rows(app.top()) == 1);
        assertEquals("Old group", ((GroupItem) list(app.top()).getItemAtPosition(0)).getGroupName());
        assertEquals("This group is not available", group().getString("message"));
    }

    @Test
    public void anAdminApprovesAndTheOwnerIsTold() throws Exception {
        // The group is not approved in this test, yet the admin's list has two rows, so the
        // pending group shows to the admin.
        app.signIn("admin", "admin123");
        app.waitFor(() -> rows(app.top()) == 2);
        app.tap(list(app.top()), 0);
        app.top().findViewById(R.id.btnApprove).performClick();
        app.waitFor(() -> "Group approved".equals(ShadowToast.getTextOfLatestToast())
                && app.top() instanceof MainActivity);
        // The service marks the group approved as "1", and the owner's first notification points
        // to this group.
        assertEquals("1", group().getString("approved"));
        JSONObject told = app.call("fetchnotification", "userid", owner.getString("userid"),
                "token", owner.getString("token")).getJSONArray("notifications").getJSONObject(0);
        assertEquals("SHOWGROUP", told.getString("not_action"));
        assertEquals(groupId, told.getString("not_actionid"));
    }
}
