// Stand-in for the phone sign-in service's button (no sign-in service here): a tap asks for a
// phone number in a small dialog (one at a time) and reports it as signed in, or fails when
// cancelled or empty.
package com.digits.sdk.android;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class DigitsAuthButton extends Button implements View.OnClickListener {

    private AuthCallback callback;
    private int theme;
    private AlertDialog dialog;

    public DigitsAuthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setAuthTheme(int theme) {
        this.theme = theme;
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        final EditText phone = new EditText(getContext());
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        dialog = new AlertDialog.Builder(getContext(), theme)
                .setTitle("Phone number")
                .setView(phone)
                .setPositiveButton("OK", (dialog, which) -> {
                    String number = phone.getText().toString().trim();
                    if (number.isEmpty()) {
                        callback.failure(new DigitsException("No phone number"));
                    } else {
                        // Any non-empty text counts as signed in; no SMS confirmation code is
                        // asked, unlike the real phone sign-in flow.
                        callback.success(new DigitsSession(), number);
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) ->
                        callback.failure(new DigitsException("Cancelled")))
                .show();
    }
}
