/*
 * Drives the app's push-notification path under Robolectric. setUp opens the main screen and
 * builds its options menu to find the notification toggle. push hands a message intent to
 * whichever service the manifest registers for the messaging action and returns the posted
 * notifications. The tests then follow a notification's content intent into the name editor. The
 * toggle's state and the click flag live in the "apprater" preferences, which the tests read
 * directly.
 */
package com.app.nameoncake;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    Application app;
    SharedPreferences prefs;
    BaseFragmentActivity main;
    MenuItem toggle;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("apprater", 0);
        // Committed before the activity is built, so the main screen already reads IsFirst as
        // false when it is created.
        app.getSharedPreferences("Settings", 0).edit().putBoolean("IsFirst", false).commit();
        main = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        // onCreateOptionsMenu fills a RoboMenu, so the toggle item can be looked up and passed to
        // onOptionsItemSelected like a real tap.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        toggle = menu.findItem(R.id.action_notification);
    }

    // Delivers the push as the messaging library does: to the service the app declares for its action.
    List<Notification> push(String name) throws Exception {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("message", "Make a cake").putExtra("name", name);
        // Exactly one service must answer the action; if none or several match, the test fails
        // here rather than silently posting nothing.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(message, 0);
        assertEquals(1, found.size());
        // The service class is loaded by the name the package manager reports, so the test never
        // names it directly.
        Class<? extends Service> service = Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class);
        Robolectric.buildService(service, message.setClass(app, service)).create().startCommand(0, 1);
        // The shadow returns every notification posted since the test began, not only the one from
        // this push, so the sizes the tests check are cumulative.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushWithANameOpensTheEditorWithThatName() throws Exception {
        main.findViewById(R.id.button_photo).performClick();
        assertFalse(toggle.isChecked());
        main.onOptionsItemSelected(toggle);
        assertTrue(toggle.isChecked());
        assertTrue(prefs.getBoolean("isNotificationOn", false));

        List<Notification> posted = push("Bob");
        assertEquals(1, posted.size());
        assertEquals("Make a cake", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(WriteNameActivity.class.getName(), open.getComponent().getClassName());
        int pos = open.getIntExtra("Pos", -1);
        // The position is chosen by the app, so only its range is checked: from 0 up to
        // picArray.length - 2.
        assertTrue(pos >= 0 && pos < ConfigApp.picArray.length - 1);

        // NotificationClick must still be false here and turn true only once the editor is built
        // from the notification's intent.
        assertFalse(prefs.getBoolean("NotificationClick", false));
        WriteNameActivity editor = Robolectric.buildActivity(WriteNameActivity.class, open).setup().get();
        ImageView cake = (ImageView) editor.findViewById(R.id.imageView_cake);
        assertEquals(ConfigApp.picArray[pos], shadowOf(cake.getDrawable()).getCreatedFromResId());
        assertTrue(prefs.getBoolean("NotificationClick", false));
        assertEquals("Bob", ((EditText) editor.findViewById(R.id.editText_name)).getText().toString());
        assertEquals(pos, editor.pos);
        assertTrue(((TextView) editor.findViewById(R.id.textView1)).getText().toString().toLowerCase().endsWith("bob"));
    }

    @Test
    public void pushWithoutANameOpensTheDefaultEditorAndNothingIsPostedWhenOff() throws Exception {
        main.onOptionsItemSelected(toggle);
        // An empty name is expected to give an intent flagged IsNotification with no Name extra at
        // all.
        List<Notification> posted = push("");
        assertEquals(1, posted.size());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertTrue(open.getBooleanExtra("IsNotification", false));
        assertFalse(open.hasExtra("Name"));

        main.onOptionsItemSelected(toggle);
        assertFalse(prefs.getBoolean("isNotificationOn", true));
        // Still 1: the list already holds the first notification, so with the toggle off this
        // second push posts nothing new.
        assertEquals(1, push("Bob").size());
    }

    @Test
    public void startStoresTheAppVersionForItsTopic() {
        // AppVersion is already "1.0" after setUp alone, with no push or tap.
        assertEquals("1.0", prefs.getString("AppVersion", null));
    }
}
