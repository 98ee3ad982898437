// Stub: the design library's Snackbar; a small replacement that shows its message as a toast.
package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

public class Snackbar {

    /**
     * Toast's short length here; the design library's Snackbar.LENGTH_SHORT is a different
     * constant, -1.
     */
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

    private final View view;
    private final CharSequence text;
    private final int duration;

    private Snackbar(View view, CharSequence text, int duration) {
        this.view = view;
        this.text = text;
        this.duration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    /** Sets an action; the toast shows none. */
    public Snackbar setAction(CharSequence actionText, View.OnClickListener action) {
        return this;
    }

    /** Shows the message. */
    public void show() {
        Toast.makeText(view.getContext(), text, duration).show();
    }
}
