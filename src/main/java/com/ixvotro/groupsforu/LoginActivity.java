/*
 * Validates a username and password form, then queues a login POST whose listeners decide where
 * the user goes. attemptLogin runs the checks and starts LoginTask, which only hands a
 * StringRequest to the shared queue. The response either stores eleven session fields through
 * AppSession.saveUserSession and opens MainActivity, or toasts the service's message. loginTask
 * serves as the busy flag, and both listeners clear it and bring the form back.
 */
package com.ixvotro.groupsforu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen: validates the form, then posts the username and password to the login.php
 * endpoint under the service URL. Success saves the session and opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Non-null from the start of a login until a listener or onCancelled clears it; attemptLogin
     * returns early while it is set.
     */
    private LoginTask loginTask = null;

    private EditText usernameInput;
    private EditText passwordInput;
    private View formView;
    private View progressView;

    /**
     * Requires more than four characters, so "abcd" is rejected and "abcde" accepted.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    private void showProgress(final boolean show) {
        // The form fades over the platform's short animation time while its visibility flips at
        // once; onAnimationEnd sets the same visibility again once the fade ends.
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
    }

    private void attemptLogin() {
        if (loginTask != null) {
            return;
        }

        usernameInput.setError(null);
        passwordInput.setError(null);

        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // The else-if gives the password at most one error, required or too short. The username is
        // checked last so it wins focus: an empty username with password "abc" shows both errors
        // and focuses the username.
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.error_field_required));
            focusView = passwordInput;
            cancel = true;
        } else if (!isPasswordValid(password)) {
            passwordInput.setError(getString(R.string.error_invalid_password));
            focusView = passwordInput;
            cancel = true;
        }
        if (TextUtils.isEmpty(username)) {
            usernameInput.setError(getString(R.string.error_field_required));
            focusView = usernameInput;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            showProgress(true);
            loginTask = new LoginTask(username, password);
            loginTask.execute((Void) null);
        }
    }

    public void goToRegister() {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        // Finishing here takes login off the back stack, so back from registration doesn't return
        // to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Fires on the IME action with id R.id.login or on IME_NULL, as sent for a
                // hardware Enter; other actions return false and keep their default handling.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.email_sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        findViewById(R.id.email_register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToRegister();
            }
        });

        formView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);
    }

    public class LoginTask extends AsyncTask<Void, Void, Boolean> {

        private final String username;
        private final String password;

        LoginTask(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Only queues the request and returns true; Volley runs it on its own threads and
            // calls the listeners on the main thread.
            String url = getString(R.string.service_url) + "login.php";

            GroupsApp.getInstance().getRequestQueue().add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Cleared before parsing, so the form is usable again whatever the body holds.
                    loginTask = null;
                    showProgress(false);
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        if (responseObject.getBoolean("success")) {
                            // All eleven getString calls are evaluated before saveUserSession
                            // runs, so one missing key throws first and nothing is saved. The user
                            // then sees the Error toast and stays here.
                            AppSession.getInstance().saveUserSession(responseObject.getString("token"), responseObject.getString("username"), responseObject.getString("mobile"), responseObject.getString("userid"), responseObject.getString("verified"), responseObject.getString("grouplimit"), responseObject.getString("groupcount"), responseObject.getString("useradult"), responseObject.getString("userpic"), responseObject.getString("admin"), responseObject.getString("level"));
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            // Finishing after the start keeps back on MainActivity from reopening
                            // this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            String msg = responseObject.getString("message");
                            // An empty message shows nothing, so the form simply reappears.
                            if (msg != null && !msg.equals("")) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts, network failures and error statuses end here with VolleyError's
                    // text.
                    loginTask = null;
                    showProgress(false);
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Sent as the form-encoded POST body; login=yes and source=android go with
                    // every attempt.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("login", "yes");
                    params.put("deviceid", AppSession.getInstance().getDeviceId());
                    params.put("username", username);
                    params.put("password", password);
                    params.put("source", "android");
                    return params;
                }
            });
            return true;
        }

        @Override
        protected void onCancelled() {
            // Clears the busy flag and shows the form again if the task is cancelled.
            loginTask = null;
            showProgress(false);
        }
    }
}
