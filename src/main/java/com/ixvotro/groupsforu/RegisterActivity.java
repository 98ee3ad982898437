/*
 * Registers a new account. The form collects a username, a password and its confirmation, a date
 * of birth, and a mobile number verified through Digits, then posts them to the backend.
 * attemptRegister validates the fields, shows the progress view and starts a RegisterTask. The
 * task only queues a Volley POST. The Volley listeners then clear registerTask and hide the
 * progress view. On success they save the session and open MainActivity; otherwise they show the
 * server's message and log out. registerTask is the shared guard: while it is non-null, further
 * attempts are ignored. All views are bound in onCreate, which must run before any handler fires.
 */
package com.ixvotro.groupsforu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.digits.sdk.android.ad;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    private static final String[] demoAccounts = new String[]{
        "foo@example.com:hello", "bar@example.com:world"
    };

    /**
     * Set when a registration starts. It goes back to null only in the Volley response and error
     * listeners or in onCancelled. Until then, another tap, Enter press or Digits success does
     * nothing.
     */
    private RegisterTask registerTask = null;

    private DigitsAuthButton digitsButton;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText dobInput;
    private EditText usernameInput;
    private EditText mobileInput;

    /**
     * The form and the spinner that showProgress swaps between. Both are looked up at the end of
     * onCreate.
     */
    private View formView;
    private View progressView;

    /**
     * Needs at least 5 characters: "abcd" fails and "abcde" passes. Used for both the password and
     * its confirmation.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    /**
     * On API 13 and newer, cross-fades the form and the progress view over the system's short
     * animation time; older versions just swap visibility. Visibility is set at once, so the view
     * fading in is visible during the fade. It is set again when each animation ends, so the final
     * state holds once alpha reaches 0 or 1.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            formView.setVisibility(show ? View.GONE : View.VISIBLE);
            formView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    formView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            formView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    String username;
    String password;
    String dob;
    String mobile;

    /**
     * Checks run in the order password, confirmation, match, username. Each failing check
     * overwrites focusView, so focus lands on the last failing field. With an empty username and a
     * short password, both show errors but the username field gets focus. Date of birth and mobile
     * are not checked here.
     */
    private void attemptRegister() {
        if (registerTask != null) {
            return;
        }

        passwordInput.setError(null);

        // Store values at the time of the registration attempt.
        String password = passwordInput.getText().toString();
        String cpassword = confirmPasswordInput.getText().toString();
        String dob = dobInput.getText().toString();
        String username = usernameInput.getText().toString();
        String mobile = mobileInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(password) || !TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            passwordInput.setError(getString(R.string.error_invalid_password));
            focusView = passwordInput;
            cancel = true;
        }
        if (TextUtils.isEmpty(cpassword) || !TextUtils.isEmpty(cpassword) && !isPasswordValid(cpassword)) {
            confirmPasswordInput.setError(getString(R.string.error_invalid_password));
            focusView = confirmPasswordInput;
            cancel = true;
        }
        // Two empty strings are equal, so this adds nothing when both are blank. A mismatch
        // replaces any length error just set on the confirmation field, since an EditText shows
        // one error at a time.
        if (!cpassword.equals(password)) {
            confirmPasswordInput.setError(getString(R.string.error_password_do_not_match));
            focusView = confirmPasswordInput;
            cancel = true;
        }
        if (TextUtils.isEmpty(username)) {
            usernameInput.setError(getString(R.string.error_field_required));
            focusView = usernameInput;
            cancel = true;
        }
        if (cancel) {
            // focusView is non-null here, because every branch that sets cancel also sets
            // focusView.
            focusView.requestFocus();
        } else {
            // The progress view is hidden again by the Volley listeners or onCancelled, not by
            // onPostExecute.
            showProgress(true);
            registerTask = new RegisterTask(username, password, dob, mobile);
            registerTask.execute((Void) null);
        }
    }

    /**
     * Opens LoginActivity and finishes this screen.
     */
    public void goToLogin() {
        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Back leads to login: goToLogin starts LoginActivity and finishes this activity, then the
     * default back handling runs.
     */
    @Override
    public void onBackPressed() {
        goToLogin();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // An action id equal to R.id.login, or IME_NULL for the Enter key, submits the
                // form. Returning true consumes the event; other actions fall through to default
                // handling.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptRegister();
                    return true;
                }
                return false;
            }
        });
        confirmPasswordInput = (EditText) findViewById(R.id.cpassword);
        confirmPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptRegister();
                    return true;
                }
                return false;
            }
        });
        dobInput = (EditText) findViewById(R.id.txtDob);
        // Keeps the date field in the mask DD-MM-YYYY. Each change strips non-digits and fills
        // missing positions from the template letters. A complete date is clamped to a real one.
        // The result is written back and the cursor is placed.
        dobInput.addTextChangedListener(new TextWatcher() {
            // Holds the last text this watcher wrote. The check below compares against it, so the
            // setText of its own output does not trigger another reformat, which would otherwise
            // loop without end.
            private String previousText = ""; //the previos string entered in the editText
            private String template = "DDMMYYYY"; //the template for the data
            // Reused on every keystroke, only to find the length of the entered month.
            private Calendar calendar = Calendar.getInstance(); //calendar instance

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(previousText)) {
                    String cleanString = s.toString().replaceAll("[^\\d]", "");
                    String previousCleanString = previousText.replaceAll("[^\\d]", ""); //we delte all the non numerical character from s and previousText
                    int cl = cleanString.length();
                    int sl = cl;
                    // sl becomes the cursor position in the formatted text: the digit count plus
                    // one for each dash it passes. The loop adds one once there are at least 2
                    // digits and another at 4 or more, never a third. With 3 digits,
                    // selectionStart goes 2 to 4 and sl goes 3 to 4, so the cursor sits after
                    // "12-3".
                    int selectionStart = 2;
                    while (selectionStart <= cl && selectionStart < 6) { //move the cursor past each dash that precedes it
                        selectionStart += 2;
                        sl++;
                    }
                    // If the digits did not change, for example a letter was typed, sl is pulled
                    // back one. With one digit entered and a letter typed, sl goes from 1 to 0. A
                    // negative result is raised to 0 below.
                    if (cleanString.equals(previousCleanString)) { //if the user press any key that is not a number nothin gon ti is cahnged
                        sl--;
                    }

                    String dateString = cleanString;
                    if (cleanString.length() < 8) {
                        // Missing positions are filled from the template at the same offsets:
                        // "123" becomes "123MYYYY" and is shown as "12-3M-YYYY".
                        dateString = dateString + String.copyValueOf(template.toCharArray(), cleanString.length(), 8 - cleanString.length());
                    } else {

                        // With 8 or more digits, only the first eight are read as DDMMYYYY. Any
                        // further digits are dropped, because the text is rebuilt from day, month
                        // and year.
                        int year = Integer.parseInt(cleanString.substring(4, 8));
                        int month = Integer.parseInt(cleanString.substring(2, 4));
                        int day = Integer.parseInt(cleanString.substring(0, 2));

                        if (month > 12) {
                            month = 12;
                        }
                        // Month and year go into the calendar before the day is checked, because
                        // getActualMaximum depends on both (29 for February 2024, 28 for February
                        // 2023). The day goes to 1 first, so today's day cannot roll the month over.
                        calendar.set(Calendar.DATE, 1);
                        calendar.set(Calendar.MONTH, month - 1);

                        // The year is clamped to 1900..2100: 1850 becomes 1900 and 2300 becomes
                        // 2100.
                        if (year < 1900) {
                            year = 1900;
                        } else if (year > 2100) {
                            year = 2100;
                        }
                        calendar.set(Calendar.YEAR, year);

                        // A day past the month's end is lowered: "31022023" gives day 28, and
                        // "30022024" gives 29.
                        if (day > calendar.getActualMaximum(Calendar.DATE)) {
                            day = calendar.getActualMaximum(Calendar.DATE);
                        }
                        // %02d pads day and month to two digits. The clamped year always has four,
                        // so the result is 8 characters, e.g. "28022023".
                        dateString = String.format("%02d%02d%02d", day, month, year);
                    }

                    // Inserts the dashes: "28022023" becomes "28-02-2023", and "123MYYYY" becomes
                    // "12-3M-YYYY".
                    dateString = String.format("%s-%s-%s", dateString.substring(0, 2), dateString.substring(2, 4), dateString.substring(4, 8));
                    if (sl < 0) {
                        sl = 0;
                    }
                    previousText = dateString;
                    dobInput.setText(previousText);
                    // The cursor is clamped to the text length. With 8 digits, sl is 10, which is
                    // exactly the end of the 10-character text.
                    dobInput.setSelection(sl < previousText.length() ? sl : previousText.length()); ///set hte current selection
                }
            }
        });
        usernameInput = (EditText) findViewById(R.id.username);
        Button registerButton = (Button) findViewById(R.id.email_register_button);

        mobileInput = (EditText) findViewById(R.id.mobile);
        //***********************DIGITS CODE START**********************//
        digitsButton = (DigitsAuthButton) findViewById(R.id.auth_button);
        digitsButton.setAuthTheme(android.R.style.Theme_Material);
        // On failure, the number is cleared and the register button disabled; the Digits button
        // and mobile field are re-enabled for another try. On success, the verified number fills
        // the field, and the register button is enabled and shown. The Digits button and field are
        // locked, so the number can't be edited, and registration is attempted at once. If other
        // fields fail validation, the user fixes them and taps register.
        digitsButton.setCallback(new AuthCallback() {
            @Override
            public void failure(DigitsException exception) {
                Log.d("Digits", "Sign in with Digits failure", exception);
                mobileInput.setText("");
                registerButton.setEnabled(false);
                digitsButton.setEnabled(true);
                mobileInput.setEnabled(true);
            }

            @Override
            public void success(DigitsSession digitsSession, String phoneNumber) {
                mobileInput.setText(phoneNumber);
                registerButton.setEnabled(true);
                registerButton.setVisibility(View.VISIBLE);
                digitsButton.setEnabled(false);
                mobileInput.setEnabled(false);
                attemptRegister();

            }
        });

        mobileInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the mobile field opens Digits verification. Returning false lets the
                // field still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    digitsButton.callOnClick();
                }
                return false;
            }
        });
        //***********************DIGITS CODE END**********************//
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the inputs into the activity fields before attemptRegister, which reads
                // the inputs again itself.
                username = usernameInput.getText().toString();
                mobile = mobileInput.getText().toString();
                dob = dobInput.getText().toString();
                password = passwordInput.getText().toString();
                attemptRegister();
            }
        });

        TextView loginButton = (TextView) findViewById(R.id.email_login_button);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLogin();
            }
        });

        // Looked up last; showProgress relies on these two views.
        formView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);

    }

    @Override
    protected void onDestroy() {
        ad.d();
        super.onDestroy();
    }

    /**
     * Runs the registration. Its background step only queues a Volley request, so the outcome
     * arrives later through the request's listeners rather than through onPostExecute.
     */
    public class RegisterTask extends AsyncTask<Void, Void, Boolean> {

        private final String username;
        private final String password;
        private final String dob;
        private final String mobile;

        /**
         * Values captured when the task is created. getParams reads these task fields, which
         * shadow the activity's, so edits made after submitting don't change what is sent.
         */
        RegisterTask(String username, String password, String dob, String mobile) {
            this.username = username;
            this.password = password;
            this.dob = dob;
            this.mobile = mobile;
        }

        //To register the user in the backend
        protected Boolean registerUser(Void... params) {
            //Getting URL from resources string.xml and concatenate with register.php
            String url = getString(R.string.service_url) + "register.php";

            // Builds a new request queue on the application context and POSTs to the service_url
            // string with "register.php" appended. Volley delivers both listeners on the main
            // thread, so they may touch views.
            Volley.newRequestQueue(RegisterActivity.this.getApplicationContext()).add(new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Cleared first, so attemptRegister works again whatever the response
                            // contains.
                            registerTask = null;
                            showProgress(false);
                            //If response from backend indicate registeration is successful
                            //Move to Main Activity
                            //Else show the message from the backend and log out
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                // On success, all eleven keys must be present. A missing one makes
                                // getString throw before saveUserSession runs, so nothing is saved
                                // and the user stays on this screen.
                                if (responseObject.getBoolean("success")) {
                                    AppSession.getInstance().saveUserSession(responseObject.getString("token"), responseObject.getString("username"), responseObject.getString("mobile"), responseObject.getString("userid"), responseObject.getString("verified"), responseObject.getString("grouplimit"), responseObject.getString("groupcount"), responseObject.getString("useradult"), responseObject.getString("userpic"), responseObject.getString("admin"), responseObject.getString("level"));
                                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // A missing "message" key throws here and goes to the catch,
                                    // which also skips the logout below. An empty message shows no
                                    // toast but still logs out.
                                    String msg = responseObject.getString("message");
                                    if (msg != null && !msg.equals("")) {
                                        Toast.makeText(RegisterActivity.this.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                                    }
                                    AppSession.getInstance().logout();
                                }

                            } catch (JSONException e) {
                                // Covers a body that isn't JSON or lacks a key: prints the stack
                                // trace and shows the exception text. Progress was already hidden
                                // above.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error, the same reset as a response: the guard is
                    // cleared, the form is shown again and the error text is toasted.
                    registerTask = null;
                    showProgress(false);
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();

                }
            }) {
                // Sent as form fields: register=yes and source=android, plus the device id from
                // AppSession and the four values captured by this task.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> parms = new HashMap<String, String>();
                    parms.put("register", "yes");
                    parms.put("deviceid", AppSession.getInstance().getDeviceId().toString());
                    parms.put("username", username);
                    parms.put("password", password);
                    parms.put("dob", dob);
                    parms.put("mobile", mobile);
                    parms.put("source", "android");
                    return parms;
                }
            });
            // Returns true as soon as the request is queued, before the server answers.
            return true;
        }

        // Queue the registration request and return its result
        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on the AsyncTask worker thread, where it only queues the request.
            return registerUser(params);
        }

        // Receives the task's result; nothing is done with it
        protected void onRegisterResult(final Boolean success) {

        }

        /**
         * Cancellation resets the guard and restores the form, as a response would.
         */
        @Override
        protected void onCancelled() {
            registerTask = null;
            showProgress(false);
        }

        /**
         * Called right after the request is queued, with true, the only value registerUser
         * returns.
         */
        @Override
        protected void onPostExecute(final Boolean success) {
            onRegisterResult(success);
        }
    }
}
