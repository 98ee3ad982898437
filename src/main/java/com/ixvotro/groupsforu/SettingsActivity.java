/*
 * Shows and edits the user's settings, stored through AppSession: an adult-content toggle, push
 * notifications, and links to the language and change-password screens. bindViews finds the views
 * and wires the links, and refreshSettings copies stored values into them. Both run in onCreate
 * and again in onResume, so a language chosen in LanguageActivity appears on return. Checkbox
 * changes are saved at once through saveStringPref and saveBooleanPref. The adult toggle also sets
 * AppSession's isShowAdultChanged.
 */
package com.ixvotro.groupsforu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingsActivity extends AppCompatActivity {

    CheckBox showAdultCheckBox;
    CheckBox pushCheckBox;
    LinearLayout languageLayout;
    LinearLayout changePasswordLayout;
    LinearLayout adultLayout;
    TextView languageText;

    private void bindViews() {
        adultLayout = (LinearLayout) findViewById(R.id.layoutShowAdult);
        showAdultCheckBox = (CheckBox) findViewById(R.id.chkShowAdult);
        pushCheckBox = (CheckBox) findViewById(R.id.chkShowPush);
        // The adult row shows only when useradult is exactly "1"; any other stored value,
        // including an empty one, hides it.
        if (AppSession.getInstance().getStringPref("useradult").equals("1")) {
            adultLayout.setVisibility(View.VISIBLE);
        } else {
            adultLayout.setVisibility(View.GONE);
        }
        languageText = (TextView) findViewById(R.id.txtLangugae);
        languageLayout = (LinearLayout) findViewById(R.id.layoutLanguage);
        // Both links use CLEAR_TOP plus REORDER_TO_FRONT and leave this activity open, so onResume
        // refreshes it on return.
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, LanguageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        changePasswordLayout = (LinearLayout) findViewById(R.id.layoutChangepassword);
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SettingsActivity.this, ChangePasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

    }

    /**
     * Both helpers write one value through AppSession's shared editor and commit right after the
     * put.
     */
    public void saveBooleanPref(String param, Boolean value) {
        AppSession.getInstance().prefsEditor.putBoolean(param, value);
        AppSession.getInstance().prefsEditor.commit();
    }

    public void saveStringPref(String param, String value) {
        AppSession.getInstance().prefsEditor.putString(param, value);
        AppSession.getInstance().prefsEditor.commit();
    }


    public void refreshSettings() {
        // showadult is stored as "0" or "1"; any other value leaves the checkbox as it is.
        if (AppSession.getInstance().getStringPref("showadult").equals("0")) {
            showAdultCheckBox.setChecked(false);
        } else if (AppSession.getInstance().getStringPref("showadult").equals("1")) {
            showAdultCheckBox.setChecked(true);
        }

        if (AppSession.getInstance().getBooleanPref("notifications")) {
            pushCheckBox.setChecked(true);
        } else {
            pushCheckBox.setChecked(false);
        }

        // The label changes only when both a language id and a name are stored; otherwise it keeps
        // its layout text.
        if (!AppSession.getInstance().getStringPref("langid").equals("") && !AppSession.getInstance().getStringPref("langname").equals("")) {
            languageText.setText(AppSession.getInstance().getStringPref("langname"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // bindViews must come first, because refreshSettings writes into the views it finds.
        bindViews();
        refreshSettings();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbar.setTitle("Settings");
            toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        }
        // Attached after the first refreshSettings, so loading stored values here doesn't save
        // them back or set isShowAdultChanged.
        showAdultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Stored as the string "1" or "0", which is what refreshSettings reads back.
                    // isShowAdultChanged is set on every change, whatever the new value.
                    saveStringPref("showadult", "1");
                    AppSession.getInstance().isShowAdultChanged = true;
                } else {
                    saveStringPref("showadult", "0");
                    AppSession.getInstance().isShowAdultChanged = true;
                }
            }
        });

        pushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    saveBooleanPref("notifications", Boolean.TRUE);
                } else {
                    saveBooleanPref("notifications", Boolean.FALSE);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs again on each resume, so values changed on the language screen show up. The
        // language label check below repeats the one in refreshSettings.
        bindViews();
        refreshSettings();
        try {
            if (!AppSession.getInstance().getStringPref("langid").equals("") && !AppSession.getInstance().getStringPref("langname").equals("")) {
                languageText.setText(AppSession.getInstance().getStringPref("langname").toString());
            }
        } catch (Exception e) {
        }
        super.onResume();
    }
}
