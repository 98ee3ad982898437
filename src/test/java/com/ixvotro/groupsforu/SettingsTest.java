/*
 * Exercises the settings screen and the password change under Robolectric through AppDriver.
 * openSettings signs in and opens settings from the top activity's menu. Each checkbox change is
 * checked against the stored AppSession preference, and the adult choice is also checked by the
 * row count of the main list on return. The password test goes through the form's local checks
 * first, then the service's old-password check, and finally signs in with the new password.
 */
package com.ixvotro.groupsforu;

import static com.ixvotro.groupsforu.AppDriver.menu;
import static com.ixvotro.groupsforu.AppDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings and the password change. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    /**
     * Every account the tests register has the password secret1, as the stored-password assertion
     * below shows.
     */
    private SettingsActivity openSettings(String username) throws Exception {
        app.signIn(username, "secret1");
        menu(app.top()).performIdentifierAction(R.id.action_settings, 0);
        return (SettingsActivity) app.settle();
    }

    @Test
    public void settingsStoreTheAdultAndPushChoices() throws Exception {
        JSONObject admin = app.admin();
        JSONObject owner = app.register("olga", "01-01-1990");
        app.approve(admin, app.addGroup(owner, "Plain group", "1", "Friends", "0", "0"));
        // The group made with "1" as its last argument is the one hidden when adult groups are
        // off, so the main list shows 2 rows or 1.
        app.approve(admin, app.addGroup(owner, "Adult group", "5", "Dating", "0", "1"));
        // kim's date of birth makes her a minor, so her settings screen hides the adult option
        // altogether.
        app.register("kim", "01-01-2015");
        assertEquals(View.GONE, openSettings("kim").findViewById(R.id.layoutShowAdult).getVisibility());

        AppSession.getInstance().logout();
        SettingsActivity settings = openSettings("olga");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layoutShowAdult).getVisibility());
        ((CheckBox) settings.findViewById(R.id.chkShowAdult)).setChecked(true);
        // Ticking the box stores showadult as the string "1" at once, not on leaving the screen.
        assertEquals("1", AppSession.getInstance().getStringPref("showadult"));
        ((CheckBox) settings.findViewById(R.id.chkShowPush)).setChecked(true);
        assertTrue(AppSession.getInstance().getBooleanPref("notifications"));
        // Back on the main list, the list reloads with the new filter and both groups appear.
        app.back();
        app.waitFor(() -> rows(app.top()) == 2);

        menu(app.top()).performIdentifierAction(R.id.action_settings, 0);
        settings = (SettingsActivity) app.settle();
        // The push choice was kept across reopening the screen.
        assertTrue(((CheckBox) settings.findViewById(R.id.chkShowPush)).isChecked());
        ((CheckBox) settings.findViewById(R.id.chkShowAdult)).setChecked(false);
        assertEquals("0", AppSession.getInstance().getStringPref("showadult"));
        ((CheckBox) settings.findViewById(R.id.chkShowPush)).setChecked(false);
        assertFalse(AppSession.getInstance().getBooleanPref("notifications"));
        app.back();
        // With adult groups off, only Plain group remains.
        app.waitFor(() -> rows(app.top()) == 1);
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheOldPassword() throws Exception {
        app.register("olga", "01-01-1990");
        openSettings("olga").findViewById(R.id.layoutChangepassword).performClick();
        ChangePasswordActivity screen = (ChangePasswordActivity) app.settle();
        EditText old = (EditText) screen.findViewById(R.id.oldpassword);
        EditText password = (EditText) screen.findViewById(R.id.password);
        EditText confirm = (EditText) screen.findViewById(R.id.cpassword);

        old.setText("secret1");
        // Too short, so the screen's own check puts the error on the password field.
        password.setText("new");
        confirm.setText("new");
        screen.findViewById(R.id.btnChangePassword).performClick();
        assertEquals(screen.getString(R.string.error_invalid_password), password.getError().toString());
        password.setText("newpass1");
        confirm.setText("newpass2");
        screen.findViewById(R.id.btnChangePassword).performClick();
        assertEquals(screen.getString(R.string.error_password_do_not_match), confirm.getError().toString());
        // Settles so that any request sent despite the mismatch would have arrived; the stored
        // password must still be the old one.
        app.settle();
        assertEquals("secret1", app.service.user("olga").getString("password"));

        // The new fields now pass the local checks, so the service is asked, and it refuses the
        // wrong old password with a message shown as a toast.
        old.setText("wrong-old");
        confirm.setText("newpass1");
        screen.findViewById(R.id.btnChangePassword).performClick();
        app.waitFor(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));

        old.setText("secret1");
        screen.findViewById(R.id.btnChangePassword).performClick();
        app.waitFor(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast())
                && app.top() instanceof SettingsActivity);
        // Signing in with the new password shows that the service stored it.
        AppSession.getInstance().logout();
        app.signIn("olga", "newpass1");
    }
}
