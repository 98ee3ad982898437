// Stub: the support library's activity base; a small replacement over the platform Activity and
// its ActionBar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /**
     * Sets the toolbar as this activity's action bar. Its title starts as the activity's and is the
     * toolbar's own from then on, so a title the code sets on the toolbar stays.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        getActionBar().setTitle(getTitle());
    }

    /** The action bar, or null when there is none. */
    public ActionBar getSupportActionBar() {
        // Gives the platform ActionBar, not the support library's own ActionBar type.
        return getActionBar();
    }
}
