/*
 * Collects a new group's name, description, invite link, adult flag, category, language and
 * optional picture, checks them, and posts them to the server's group-creation script. initViews
 * wires the widgets and creates one random image name per activity; picking a picture uploads it
 * to Firebase Storage under that name and stores the download URL in picUrl. The category chosen
 * in CategoryActivity comes back through AppSession fields that onResume reads. onResume also
 * fills the link field from the clipboard. submitGroup copies the form into plain String fields,
 * which CreateGroupTask's request reads when Volley builds the POST body. A success reply leads
 * back to MainActivity; a failure reply logs the session out.
 */
package com.ixvotro.groupsforu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.ixvotro.groupsforu.util.RandomStringGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGroupActivity extends AppCompatActivity {

    /**
     * Form snapshot taken by submitGroup; catId and catName are set by onResume instead. getParams
     * reads all of these only when Volley builds the request body, so they must hold the submitted
     * values until then.
     */
    String groupName;
    String groupDesc;
    String groupLink;
    /**
     * Sent to the server as the string "1" when the adult box is checked, otherwise "0".
     */
    String groupAdult;
    String catId;
    String catName;
    private EditText groupNameField;
    private EditText groupDescField;
    private EditText groupLinkField;
    private EditText languageField;
    private CheckBox adultCheckBox;
    private CheckBox agreeCheckBox;
    private Button categoryButton;
    private Button submitButton;
    /**
     * Non-null while a submission is in flight, and submitGroup returns early during that time.
     * The Volley response and error listeners clear it, and so does onCancelled. onPostExecute
     * does not, so it stays set until the server answers.
     */
    private CreateGroupTask createTask = null;
    private View formView;
    private View progressView;
    private LinearLayout choosePicLayout;
    private ImageView groupPicView;
    /**
     * Declared final with a constant value so it can serve as the case label in onActivityResult's
     * switch.
     */
    private final int pickImageRequest = 1;
    private Uri picUri;
    private Button linkButton;
    private Button languageButton;
    /**
     * Empty until a picture upload succeeds. Submitting before that sends an empty grouppic. A
     * later successful upload replaces it.
     */
    private String picUrl;
    private StorageReference storageRef;
    private RandomStringGenerator imageNameGenerator;
    /**
     * Fixed for the life of this activity, so picking a second picture uploads to the same storage
     * path as the first.
     */
    private String imageName;

    private boolean isWhatsAppLink(String link) {
        return link.startsWith("https://chat.whatsapp.com");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Both views have their visibility set before the fade and again in onAnimationEnd, so
            // each one ends in the state that matches show.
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
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            formView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The name, description and link checks form an else-if chain, so at most one of those fields
     * gets an error per attempt. The agree box is checked separately and is assigned focusView
     * last. For example, with an empty name and the agree box unchecked, both errors are shown and
     * focus goes to the agree box.
     */
    private void submitGroup() {
        // Stops a second tap from queuing a duplicate create request while the first is pending.
        if (createTask != null) {
            return;
        }

        // Reset errors.
        groupNameField.setError(null);
        groupDescField.setError(null);
        groupLinkField.setError(null);

        // Store values at the time of the submit attempt.
        groupName = groupNameField.getText().toString();
        groupDesc = groupDescField.getText().toString();
        groupLink = groupLinkField.getText().toString();
        if (adultCheckBox.isChecked()) {
            groupAdult = "1";
        } else {
            groupAdult = "0";
        }

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(groupName)) {
            groupNameField.setError("Group name is required");
            focusView = groupNameField;
            cancel = true;
        } else if (TextUtils.isEmpty(groupDesc)) {
            groupDescField.setError("Group description is required");
            focusView = groupDescField;
            cancel = true;
        } else if (TextUtils.isEmpty(groupLink)) {
            groupLinkField.setError("Group link is required");
            focusView = groupLinkField;
            cancel = true;
        } else if (!TextUtils.isEmpty(groupLink) && !TextUtils.isEmpty(groupLink) && !isWhatsAppLink(groupLink)) {
            groupLinkField.setError("This link is note a valid whatsapp group chat link");
            focusView = groupLinkField;
            cancel = true;
        }
        if (!agreeCheckBox.isChecked()) {
            agreeCheckBox.setError("Must read & agree");
            focusView = agreeCheckBox;
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so focusView is non-null here.
        if (cancel) {
            // There was an error; don't submit and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // create the group.
            showProgress(true);
            // The task's background step only queues a Volley request. The server's answer arrives
            // later on the main thread through the listeners in createGroup.
            createTask = new CreateGroupTask();
            createTask.execute((Void) null);
        }
    }

    /**
     * Called from onCreate before formView and progressView are looked up. Nothing here uses those
     * two views.
     */
    public void initViews() {
        groupNameField = (EditText) findViewById(R.id.groupname);
        groupDescField = (EditText) findViewById(R.id.groupdesc);
        groupLinkField = (EditText) findViewById(R.id.grouplink);
        adultCheckBox = (CheckBox) findViewById(R.id.checkBoxUseradult);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBoxAgree);
        categoryButton = (Button) findViewById(R.id.category_button);
        submitButton = (Button) findViewById(R.id.newgroup_button);
        choosePicLayout = (LinearLayout) findViewById(R.id.choosepic);
        groupPicView = (ImageView) findViewById(R.id.imageView2);
        linkButton = (Button) findViewById(R.id.btnGetLink);
        languageField = (EditText) findViewById(R.id.selectedlanguage);
        languageButton = (Button) findViewById(R.id.btnChangeLanguage);
        // The stored language name is shown only when both langid and langname are non-empty.
        if (!(AppSession.getInstance().getStringPref("langid").equals("") || AppSession.getInstance().getStringPref("langname").equals(""))) {
            languageField.setText(AppSession.getInstance().getStringPref("langname"));
        }
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent idx = new Intent(NewGroupActivity.this, LanguageActivity.class);
                idx.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                idx.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(idx);
            }
        });
        // The adult option appears only when both session prefs are "1". Otherwise the box is
        // hidden, disabled and unchecked, although onResume can still check it from the category's
        // adult flag.
        if (AppSession.getInstance().getStringPref("useradult").equals("1") && AppSession.getInstance().getStringPref("showadult").equals("1")) {
            adultCheckBox.setVisibility(View.VISIBLE);
        } else {
            adultCheckBox.setVisibility(View.GONE);
            adultCheckBox.setEnabled(false);
            adultCheckBox.setChecked(false);
        }
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category choice comes back through AppSession: onResume reads
                // newGroupCategoryName and newGroupCategoryId.
                AppSession.getInstance().appTag = "newgroup";
                final Intent idx = new Intent(NewGroupActivity.this, CategoryActivity.class);
                idx.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                idx.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(idx);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitGroup();
            }
        });
        choosePicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickIntent = new Intent(Intent.ACTION_PICK);
                photoPickIntent.setType("image/*");
                // The chosen image comes back to onActivityResult under pickImageRequest.
                startActivityForResult(photoPickIntent, pickImageRequest);
            }
        });
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Info dialog about getting the link. Its yes button opens the chat app by package
                // name, and its no button only closes the dialog.
                final Dialog dialog = new Dialog(NewGroupActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custominfodialog);
                Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonYes);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // getLaunchIntentForPackage returns null when the package is not installed
                        // or has no launcher entry, and that case shows the snackbar instead.
                        Intent waintent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                        if (waintent != null) {
                            startActivity(waintent);
                        } else {
                            Snackbar.make(v, "Whatsapp not found", Snackbar.LENGTH_SHORT).setAction("", null).show();
                        }
                    }
                });
                dialog.findViewById(R.id.dialogButtonNo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Resets the URL and prepares the storage reference and image name. The pick handler in
        // onActivityResult depends on these being ready.
        picUrl = "";
        imageNameGenerator = new RandomStringGenerator(100);
        imageName = imageNameGenerator.nextString() + ".jpg";
        storageRef = FirebaseStorage.getInstance().getReference();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case pickImageRequest: {
                if (resultCode == RESULT_OK) {
                    try {
                        // data is used only when the result is RESULT_OK.
                        picUri = data.getData();
                        InputStream imageStream = getContentResolver().openInputStream(picUri);
                        // The bitmap is decoded only to preview the choice; the upload below sends
                        // the picked file's URI itself.
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                        BitmapDrawable background = new BitmapDrawable(getResources(), selectedImage);
                        groupPicView.setBackground(background);
                        // The upload runs asynchronously to groupimages/<imageName>. Until
                        // onSuccess fires, picUrl keeps its previous value.
                        storageRef.child("groupimages/" + imageName).putFile(picUri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                // Get a URL to the uploaded content
                                Uri downloadUrl = taskSnapshot.getDownloadUrl();
                                picUrl = downloadUrl.toString();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                // On failure picUrl is left unchanged, so a submit sends either an
                                // empty string or the URL of an earlier upload.
                                Toast.makeText(NewGroupActivity.this, "Picture upload failed",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (IOException e) {
                        // If the stream cannot be opened or closed, the exception is caught here,
                        // so the preview is not replaced and no upload starts.
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbar.setTitle("New Group");
        }
        initViews();
        // Looked up after initViews; showProgress needs these, and it is only reached through the
        // submit button after onCreate finishes.
        formView = findViewById(R.id.newgroup_form);
        progressView = findViewById(R.id.newgroup_progress);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared category choice so the next new-group screen starts with "Select
        // Category" instead of this one's selection.
        AppSession.getInstance().newGroupCategoryName = "";
        AppSession.getInstance().newGroupCategoryId = "";
        AppSession.getInstance().newGroupCategoryAdult = "";
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // A category counts as chosen only when both its name and id are non-empty. Otherwise the
        // button and fields fall back to the empty state below.
        if (!AppSession.getInstance().newGroupCategoryName.equals("") && !AppSession.getInstance().newGroupCategoryId.equals("")) {
            categoryButton.setText(AppSession.getInstance().newGroupCategoryName);
            catId = AppSession.getInstance().newGroupCategoryId;
            catName = AppSession.getInstance().newGroupCategoryName;
            // newGroupCategoryAdult "1" checks the adult box. This runs even when initViews has hidden it.
            if (AppSession.getInstance().newGroupCategoryAdult.equals("1")) {
                adultCheckBox.setChecked(true);
            } else {
                adultCheckBox.setChecked(false);
            }
        } else {
            categoryButton.setText("Select Category");
            catId = "";
            catName = "";
        }
        if (!(AppSession.getInstance().getStringPref("langid").equals("") || AppSession.getInstance().getStringPref("langname").equals(""))) {
            languageField.setText(AppSession.getInstance().getStringPref("langname"));
        }
        // Each resume, including a return from the category or language screens, can overwrite the
        // link field with the clipboard text.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        String cliptext = "";
        try {
            // A missing clip, an empty clip or a clip without text throws here. The catch leaves
            // cliptext empty, so no prefill happens.
            cliptext = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        } catch (Exception e) {
        }
        if (cliptext.startsWith("https://chat.whatsapp.com")) {
            ClipData abc = clipboard.getPrimaryClip();
            ClipData.Item item = abc.getItemAt(0);
            CharSequence sequence = item.getText();
            groupLinkField.setText(sequence);
        }
        super.onResume();
    }

    /**
     * The background step only queues the request. Its result reflects the queuing, not the
     * server's answer.
     */
    public class CreateGroupTask extends AsyncTask<Void, Void, Boolean> {

        CreateGroupTask() {
        }

        /**
         * Always returns true once the request is queued. Volley sends it on its own threads and
         * delivers both listeners on the main thread, which lets them touch the views.
         */
        protected Boolean createGroup(Void... params) {
            String urlString = getString(R.string.service_url) + "creategroup.php";
            Volley.newRequestQueue(getApplicationContext()).add(new StringRequest(Request.Method.POST,
                    urlString, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Cleared before parsing, so submitting again is possible whether or not the
                    // reply parses.
                    createTask = null;
                    showProgress(false);
                    try {
                        JSONObject result = new JSONObject(response);
                        // The reply is expected to be JSON with a boolean "success" and a string
                        // "message". On success, the dialog's Ok button returns to MainActivity
                        // and finishes this screen.
                        if (result.getBoolean("success")) {
                            Toast.makeText(NewGroupActivity.this, result.getString("message"), Toast.LENGTH_LONG).show();
                            AlertDialog.Builder builder = new AlertDialog.Builder(NewGroupActivity.this);
                            builder.setMessage(result.getString("message"));
                            builder.setCancelable(true);
                            builder.setPositiveButton(
                                    "Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            final Intent idx = new Intent(NewGroupActivity.this, MainActivity.class);
                                            idx.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            idx.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(idx);
                                            finish();
                                        }
                                    }
                            );
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            // Any reply with success false shows its message when there is one,
                            // then calls AppSession's logout.
                            String message = result.getString("message");
                            if (message != null && !message.equals("")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }
                            AppSession.getInstance().logout();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "Error: " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure also frees createTask and brings back the form, so
                    // the user can retry.
                    createTask = null;
                    showProgress(false);
                    Toast.makeText(getApplicationContext(),
                            error.toString(), Toast.LENGTH_SHORT).show();
                }
            }) {

                // Called by Volley when it builds the body, so it sends the snapshot from
                // submitGroup plus the current picUrl, category and language.
                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("create", "yes");
                    params.put("deviceid", AppSession.getInstance().getDeviceId().toString());
                    params.put("userid", AppSession.getInstance().getStringPref("userid"));
                    params.put("groupname", groupName);
                    params.put("groupdesc", groupDesc);
                    params.put("grouplink", groupLink);
                    // An empty string here means no upload had finished by the time the request
                    // was built.
                    params.put("grouppic", picUrl);
                    params.put("groupadult", groupAdult);
                    params.put("catid", catId);
                    params.put("catname", catName);
                    params.put("token", AppSession.getInstance().getStringPref("token"));
                    params.put("source", "android");
                    params.put("langid", AppSession.getInstance().getLangId());
                    return params;
                }

            });
            // Returned without waiting for the network, so onPostExecute runs before the server
            // replies.
            return true;
        }

        protected void onCreateFinished(Boolean response) {
            if (response) {

            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return createGroup(params);
        }

        /**
         * Cancelling the task frees it and brings back the form, the same way the response
         * listeners do.
         */
        @Override
        protected void onCancelled() {
            createTask = null;
            showProgress(false);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            onCreateFinished(success);
        }
    }
}
