/*
 * Walks one signed-in owner through the new-group form, checking the app's state at each step. It
 * covers validation errors, the get-link dialog with and without a resolvable chat app, a link
 * taken from the clipboard, category and language picks from their screens, a picked picture and
 * the confirmed submission. The service's own record of the submitted group is checked last.
 */
package com.ixvotro.groupsforu;

import static com.ixvotro.groupsforu.AppDriver.list;
import static com.ixvotro.groupsforu.AppDriver.menu;
import static com.ixvotro.groupsforu.AppDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Submitting a group. */
@RunWith(RobolectricTestRunner.class)
public class NewGroupTest {

    /**
     * Returns null when the view has no error set; the agreement checkbox is a TextView, so it
     * works there too.
     */
    private static String error(NewGroupActivity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Opens the get-link dialog and presses its own confirm button.
     */
    private static void getLink(NewGroupActivity screen) {
        screen.findViewById(R.id.btnGetLink).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialogButtonYes).performClick();
    }

    @Test
    public void aCheckedGroupIsSubmittedForApproval() throws Exception {
        AppDriver app = new AppDriver();
        JSONObject owner = app.register("olga", "01-01-1990");
        app.signIn("olga", "secret1");
        menu(app.top()).performIdentifierAction(R.id.action_newgroup, 0);
        NewGroupActivity screen = (NewGroupActivity) app.settle();
        assertEquals("New Group", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());

        // The checks: one error at a time among the fields, and the agreement.
        screen.findViewById(R.id.newgroup_button).performClick();
        // An empty form flags the name field first, and it also flags the agreement.
        assertEquals("Group name is required", error(screen, R.id.groupname));
        assertEquals("Must read & agree", error(screen, R.id.checkBoxAgree));
        ((EditText) screen.findViewById(R.id.groupname)).setText("Chess club");
        ((EditText) screen.findViewById(R.id.groupdesc)).setText("Games every evening");
        ((EditText) screen.findViewById(R.id.grouplink)).setText("https://example.com/chess");
        screen.findViewById(R.id.newgroup_button).performClick();
        // Once the name is filled, the error moves to the link, which is not a chat invite, and
        // the name's error is cleared.
        assertEquals("This link is note a valid whatsapp group chat link", error(screen, R.id.grouplink));
        assertNull(error(screen, R.id.groupname));

        // Without WhatsApp the get-link dialog says so; with it, WhatsApp opens.
        getLink(screen);
        assertEquals("Whatsapp not found", ShadowToast.getTextOfLatestToast());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp");
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.Main";
        // Registers a launcher activity for that package, so the second attempt resolves and
        // starts it.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(launcher, whatsapp);
        getLink(screen);
        assertEquals("com.whatsapp", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getPackageName());

        // A copied invite link fills the link field when the screen shows again.
        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", "https://chat.whatsapp.com/Chess42"));
        screen.findViewById(R.id.category_button).performClick();
        CategoryActivity categories = (CategoryActivity) app.waitFor(() ->
                app.top() instanceof CategoryActivity && rows(app.top()) == 5);
        // Row 1 is the category with id 2; picking it finishes the category screen and returns to
        // this same form.
        app.tap(list(categories), 1);
        assertTrue(app.top() == screen);
        assertEquals("Education", ((Button) screen.findViewById(R.id.category_button)).getText().toString());
        assertEquals("https://chat.whatsapp.com/Chess42",
                ((EditText) screen.findViewById(R.id.grouplink)).getText().toString());

        screen.findViewById(R.id.btnChangeLanguage).performClick();
        LanguageActivity languages = (LanguageActivity) app.waitFor(() ->
                app.top() instanceof LanguageActivity && rows(app.top()) == 4);
        // Row 2 is the language stored as langid "3".
        app.tap(list(languages), 2);
        assertEquals("Spanish", ((EditText) screen.findViewById(R.id.selectedlanguage)).getText().toString());

        screen.findViewById(R.id.choosepic).performClick();
        GroupDetailsTest.pickPicture(screen);
        // Runs the queued work that handles the picked picture.
        AppDriver.idle();

        ((CheckBox) screen.findViewById(R.id.checkBoxAgree)).setChecked(true);
        screen.findViewById(R.id.newgroup_button).performClick();
        // Submitting a valid, agreed form shows a confirmation dialog, and its positive button
        // sends the group and returns to the main screen.
        app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitFor(() -> app.top() instanceof MainActivity);

        JSONObject group = app.call("fetchgroups", "userid", owner.getString("userid"), "token",
                app.service.user("olga").getString("token"), "profileid", owner.getString("userid"))
                .getJSONArray("groups").getJSONObject(0);
        assertEquals("Chess club", group.getString("groupname"));
        // A new group waits unapproved, and its category and language ids are the ones picked
        // above.
        assertEquals("0", group.getString("approved"));
        assertEquals("2", group.getString("catid"));
        assertEquals("3", group.getString("langid"));
        // The picture is stored as a file Uri with a 100-character lowercase alphanumeric name.
        assertTrue(group.getString("grouppic").matches("file:.*/storage/groupimages/[0-9a-z]{100}\\.jpg"));
    }
}
