/*
 * Greets the user by the stored username and offers three exits: choose a language, submit a
 * group, or skip. Submitting and skipping both store "welcome" as false and finish this screen.
 * The language choice leaves it open, and onResume then shows the chosen language's name on the
 * button.
 */
package com.ixvotro.groupsforu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        TextView txtWelcome = (TextView) findViewById(R.id.txtWelcome);
        Button submitgroupBtn = (Button) findViewById(R.id.btnSubmitgroup);
        Button languageBtn = (Button) findViewById(R.id.btnLanguage);

        txtWelcome.setText("welcome " + AppSession.getInstance().getStringPref("username"));
        languageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, LanguageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        submitgroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, NewGroupActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                // Stored after NewGroupActivity starts; finishing here means back from that screen
                // doesn't return to this one.
                AppSession.getInstance().putBooleanPref("welcome", Boolean.FALSE);
                WelcomeActivity.this.finish();
            }
        });

        TextView skipText = (TextView) findViewById(R.id.skip);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping stores the same flag as submitting, then just closes the screen.
                AppSession.getInstance().putBooleanPref("welcome", Boolean.FALSE);
                WelcomeActivity.this.finish();
            }
        });

    }

    @Override
    protected void onResume() {
        Button languageBtn = (Button) findViewById(R.id.btnLanguage);
        // An empty langname falls back to the label "Language".
        if (!AppSession.getInstance().getStringPref("langname").equals("")) {
            languageBtn.setText(AppSession.getInstance().getStringPref("langname"));
        } else {
            languageBtn.setText("Language");
        }
        super.onResume();
    }
}
