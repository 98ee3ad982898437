/*
 * Drives the app through AppDriver, which launches screens, waits for them to settle and holds a
 * service whose users the tests read back. Each test walks one account path from taps to stored
 * state: the login redirect, registration with its date and phone steps, a taken username, a wrong
 * and a right password, the one-time welcome screen, and a token replaced by a second login.
 */
package com.ixvotro.groupsforu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.digits.sdk.android.DigitsAuthButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, registration, login, welcome and session expiry. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * setUp gives every test a new driver.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    private static void type(RegisterActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void loggedOutStartOpensLogin() throws Exception {
        // With no stored session, MainActivity hands straight over to LoginActivity.
        assertTrue(app.launch() instanceof LoginActivity);
    }

    @Test
    public void registerChecksTheFormThenRegistersWithThePhoneNumber() throws Exception {
        app.launch().findViewById(R.id.email_register_button).performClick();
        RegisterActivity screen = (RegisterActivity) app.settle();
        EditText dob = (EditText) screen.findViewById(R.id.txtDob);
        // The date field reformats as it is typed: eight digits gain dashes and an impossible day
        // is clamped, so 31 February 2023 becomes 28-02-2023.
        dob.setText("31022023");
        assertEquals("28-02-2023", dob.getText().toString());
        // The dot is dropped while the letter stays.
        dob.setText("12-03-200.Y");
        assertEquals("12-03-200Y", dob.getText().toString());
        type(screen, R.id.password, "secret1");
        type(screen, R.id.cpassword, "secret1");
        // Emptied first so 12031990 is formatted afresh; the service later holds it as 12-03-1990.
        dob.setText("");
        dob.setText("12031990");

        // One tap on the mobile field asks once; the phone number fills the field and
        // registration starts; the empty username shows its error and nothing is sent.
        DigitsAuthButton digits = (DigitsAuthButton) screen.findViewById(R.id.auth_button);
        // A one-element array, since the lambda can only change state through an effectively final
        // reference; the wrapper counts each ask and then runs the button's own click.
        int[] asks = {0};
        digits.setOnClickListener(v -> { asks[0]++; digits.onClick(v); });
        // A full down, move, up touch on the mobile field must open the phone prompt exactly once.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            screen.findViewById(R.id.mobile).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        assertEquals(1, asks[0]);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("+15551234");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the number reaches the form and validation runs.
        AppDriver.idle();
        assertEquals("+15551234", ((EditText) screen.findViewById(R.id.mobile)).getText().toString());
        assertEquals(screen.getString(R.string.error_field_required),
                ((EditText) screen.findViewById(R.id.username)).getError().toString());
        // After settling, the form is visible again, since validation stopped the request.
        app.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_form).getVisibility());

        type(screen, R.id.username, "alice");
        screen.findViewById(R.id.email_register_button).performClick();
        // waitFor polls until the condition holds; its result is cast to the screen the condition
        // waits for.
        WelcomeActivity welcome = (WelcomeActivity) app.waitFor(() -> app.top() instanceof WelcomeActivity);
        assertEquals("alice", AppSession.getInstance().getStringPref("username"));
        // Leaving welcome by its submit button opens NewGroupActivity and stores welcome as false.
        welcome.findViewById(R.id.btnSubmitgroup).performClick();
        assertTrue(app.settle() instanceof NewGroupActivity);
        assertFalse(AppSession.getInstance().getBooleanPrefDefaultTrue("welcome"));
        assertEquals("12-03-1990", app.service.user("alice").getString("dob"));
        assertEquals("+15551234", app.service.user("alice").getString("mobile"));
    }

    @Test
    public void registerWithATakenUsernameShowsTheServiceMessage() throws Exception {
        // bob already exists, so the service refuses the name and its message arrives as a toast
        // while registration stays open.
        app.register("bob", "01-01-1990");
        app.launch().findViewById(R.id.email_register_button).performClick();
        RegisterActivity screen = (RegisterActivity) app.settle();
        type(screen, R.id.username, "bob");
        type(screen, R.id.txtDob, "01011990");
        type(screen, R.id.password, "secret1");
        type(screen, R.id.cpassword, "secret1");
        // Tapping the auth button directly raises the same phone prompt as touching the mobile
        // field.
        screen.findViewById(R.id.auth_button).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("+1555");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        app.waitFor(() -> "This username is taken".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.top() instanceof RegisterActivity);
        assertFalse(AppSession.getInstance().isLoggedIn());
    }

    @Test
    public void loginChecksThePasswordAndLinksToRegister() throws Exception {
        app.register("carol", "01-01-1990");
        LoginActivity login = (LoginActivity) app.launch();
        login.findViewById(R.id.email_register_button).performClick();
        RegisterActivity register = (RegisterActivity) app.settle();
        // Register's login button leads back to a LoginActivity.
        register.findViewById(R.id.email_login_button).performClick();
        login = (LoginActivity) app.settle();

        ((EditText) login.findViewById(R.id.username)).setText("carol");
        ((EditText) login.findViewById(R.id.password)).setText("wrong-password");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // A wrong password keeps the session empty and shows the service's text.
        app.waitFor(() -> "Wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppSession.getInstance().isLoggedIn());

        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.email_sign_in_button).performClick();
        app.waitFor(() -> app.top() instanceof WelcomeActivity);
        // The stored token must be the one the service issued for carol.
        assertEquals(app.service.user("carol").getString("token"), AppSession.getInstance().getStringPref("token"));
    }

    @Test
    public void welcomeGreetsOnceThenTheListShows() throws Exception {
        app.register("dave", "01-01-1990");
        LoginActivity login = (LoginActivity) app.launch();
        ((EditText) login.findViewById(R.id.username)).setText("dave");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.email_sign_in_button).performClick();
        WelcomeActivity welcome = (WelcomeActivity) app.waitFor(() -> app.top() instanceof WelcomeActivity);
        assertEquals("welcome dave", ((TextView) welcome.findViewById(R.id.txtWelcome)).getText().toString());
        welcome.findViewById(R.id.skip).performClick();
        assertTrue(app.settle() instanceof MainActivity);
        assertFalse(AppSession.getInstance().getBooleanPrefDefaultTrue("welcome"));

        // A second launch skips both login and welcome.
        assertTrue(app.launch() instanceof MainActivity);
    }

    @Test
    public void anExpiredSessionReturnsToLogin() throws Exception {
        app.register("erin", "01-01-1990");
        MainActivity main = app.signIn("erin", "secret1");
        // Logging in elsewhere gives the account a new token.
        app.call("login", "username", "erin", "password", "secret1");
        // Refreshing with the old token must end the session and reopen login.
        main.onRefresh();
        app.waitFor(() -> app.top() instanceof LoginActivity);
        assertFalse(AppSession.getInstance().isLoggedIn());
    }
}
