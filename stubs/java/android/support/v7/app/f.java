// Stub: the support library's activity base under its shortened name; a small replacement over
// the platform Activity and its ActionBar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class f extends Activity {

    /**
     * Sets the toolbar as this activity's action bar. Its title starts as the activity's and is the
     * toolbar's own from then on, so a title the code sets on the toolbar stays.
     */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
        getActionBar().setTitle(getTitle());
    }

    /** The action bar, or null when there is none. */
    public a_2 g() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a_2(bar);
    }

    public static class a_2 {

        private final ActionBar bar;

        a_2(ActionBar bar) {
            this.bar = bar;
        }

        /** Enables the home button. */
        public void a(boolean enabled) {
            bar.setHomeButtonEnabled(enabled);
        }

        /** Shows home as an up arrow. */
        public void b(boolean showUp) {
            bar.setDisplayHomeAsUpEnabled(showUp);
        }
    }
}
