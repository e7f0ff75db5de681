// Stand-in for appcompat-v7's AppCompatActivity (no registry serves it): the platform Activity,
// whose action bar comes wrapped as the support ActionBar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        // Never null here, unlike the library.
        return new ActionBar(getActionBar());
    }
}
