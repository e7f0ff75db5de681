/*
 * Checks the anniversary name-writing screen under Robolectric: static ConfigApp fields, a stored
 * "IsFirst" flag and a granted storage permission are set up before the activity is built at
 * position 0. Arrow clicks must move the position with wrap-around while the caption keeps the
 * typed name on the line after a greeting whose case depends on the cake. Saving must fail with a
 * toast while a file from WriteNameActivityTest is in the way, then succeed once it is deleted.
 */
package com.app.nameoncake;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WriteNameAnniActivityTest {

    @Test
    public void typedNameIsWrittenInTheCakesCaseAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These fields are static, so the values outlive this test; they are set before
        // buildActivity, so any read during setup sees them.
        ConfigApp.selectedCategory = 1;
        ConfigApp.allArray = ConfigApp.anniPicArray;
        ConfigApp.adShowCountWrite = 1;
        // commit() writes synchronously, so the flag is stored before the activity starts.
        app.getSharedPreferences("Settings", 0).edit().putBoolean("IsFirst", false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WriteNameAnniActivity activity = Robolectric.buildActivity(WriteNameAnniActivity.class,
                new Intent(app, WriteNameAnniActivity.class).putExtra("Pos", 0)).setup().get();
        TextView text = (TextView) activity.findViewById(R.id.textView1);

        ((EditText) activity.findViewById(R.id.editText_name)).setText("Ann & Bob");
        // Left from position 0 wraps to 48; the right click below wraps back to 0.
        activity.findViewById(R.id.imageView_left).performClick();
        assertEquals(48, activity.pos);
        assertEquals("happy anniversary\nAnn & Bob", text.getText().toString());
        activity.findViewById(R.id.imageView_right).performClick();
        assertEquals(0, activity.pos);
        assertEquals("Happy Anniversary\nAnn & Bob", text.getText().toString());

        File folder = WriteNameActivityTest.fileInPlaceOf("Anniversary");
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals("Can't save image.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        folder.delete();

        shadowOf(activity).clickMenuItem(R.id.action_done);
        Intent share = shadowOf(activity).getNextStartedActivity();
        File file = new File(share.getStringExtra("File"));
        assertTrue(file.length() > 0);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "NameOncake/Anniversary"), file.getParentFile());
        assertEquals("Anniversary", share.getStringExtra("Type"));
        assertEquals(0, share.getIntExtra("Pos", -1));
    }
}
