/*
 * Validates a password change form and, when it passes, sends the old and new password with the
 * stored userid, token and device id to the service. attemptChange runs the checks, swaps the form
 * for a spinner and starts ChangePasswordTask, whose only job is to queue a Volley request. The
 * listeners then clear changeTask and restore the form. changeTask doubles as the busy flag that
 * blocks a second submit while one is pending.
 */
package com.ixvotro.groupsforu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
 * Checks the old, new and confirmed passwords, then posts them to changepassword.php. Success
 * shows the service's message and closes.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * Non-null while a change is in flight; only the listeners and onCancelled set it back to
     * null.
     */
    private ChangePasswordTask changeTask = null;

    private EditText oldPasswordInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private View formView;
    private View progressView;

    /**
     * Requires more than four characters: "abcd" fails, "abcde" passes.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    private void showProgress(final boolean show) {
        formView.setVisibility(show ? View.GONE : View.VISIBLE);
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void attemptChange() {
        // A tap while a request is pending is ignored.
        if (changeTask != null) {
            return;
        }

        // Errors from the last attempt are cleared, so only this attempt's failures show.
        oldPasswordInput.setError(null);
        passwordInput.setError(null);
        confirmPasswordInput.setError(null);

        String oldPassword = oldPasswordInput.getText().toString();
        String password = passwordInput.getText().toString();
        String cpassword = confirmPasswordInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // The checks run bottom-up and every failure overwrites focusView, so focus lands on the
        // topmost bad field. With an empty old password and a mismatch, both errors show and the
        // old-password field gets focus. The old password only has to be non-empty.
        if (!cpassword.equals(password)) {
            confirmPasswordInput.setError(getString(R.string.error_password_do_not_match));
            focusView = confirmPasswordInput;
            cancel = true;
        }
        if (!isPasswordValid(password)) {
            passwordInput.setError(getString(R.string.error_invalid_password));
            focusView = passwordInput;
            cancel = true;
        }
        if (TextUtils.isEmpty(oldPassword)) {
            oldPasswordInput.setError(getString(R.string.error_field_required));
            focusView = oldPasswordInput;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            // Progress shows before the task starts, so the form stays hidden while the request
            // runs.
            showProgress(true);
            changeTask = new ChangePasswordTask(oldPassword, password);
            changeTask.execute((Void) null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbar.setTitle("Change password");
            toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        }

        oldPasswordInput = (EditText) findViewById(R.id.oldpassword);
        passwordInput = (EditText) findViewById(R.id.password);
        confirmPasswordInput = (EditText) findViewById(R.id.cpassword);
        findViewById(R.id.btnChangePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptChange();
            }
        });

        formView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public class ChangePasswordTask extends AsyncTask<Void, Void, Boolean> {

        private final String oldPassword;
        private final String newPassword;

        ChangePasswordTask(String oldPassword, String newPassword) {
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Only queues the request and returns true at once. The outcome arrives later in the
            // listeners, which Volley calls on the main thread, so they may touch views.
            String url = getString(R.string.service_url) + "changepassword.php";

            GroupsApp.getInstance().getRequestQueue().add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // State is reset before parsing, so the form comes back even when the body
                    // isn't valid JSON.
                    changeTask = null;
                    showProgress(false);
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // The message is shown whether or not the change succeeded. A body without
                        // message or success throws and ends in the Error toast, and only success
                        // true closes the screen.
                        Toast.makeText(getApplicationContext(), responseObject.getString("message"), Toast.LENGTH_LONG).show();
                        if (responseObject.getBoolean("success")) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures, timeouts and error statuses land here; the form comes back
                    // and VolleyError's text is shown briefly.
                    changeTask = null;
                    showProgress(false);
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // StringRequest sends this map as the form-encoded POST body.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("changepassword", "yes");
                    params.put("deviceid", AppSession.getInstance().getDeviceId());
                    params.put("userid", AppSession.getInstance().getStringPref("userid"));
                    params.put("token", AppSession.getInstance().getStringPref("token"));
                    params.put("oldpassword", oldPassword);
                    params.put("newpassword", newPassword);
                    params.put("source", "android");
                    return params;
                }
            });
            return true;
        }

        @Override
        protected void onCancelled() {
            // Restores the form if the task is cancelled before it finishes.
            changeTask = null;
            showProgress(false);
        }
    }
}
