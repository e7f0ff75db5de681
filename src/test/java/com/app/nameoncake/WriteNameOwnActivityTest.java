/*
 * Checks the own-text name-writing screen under Robolectric with the same setup as the anniversary
 * test, but with category 2 and ownPicArray. Arrow clicks must change the cake drawable with
 * wrap-around while the caption stays exactly the typed text. The save must fail with a toast
 * while a file from WriteNameActivityTest blocks it, then write a non-empty image under
 * NameOncake/Birthday whose name starts with a stamp taken during the save.
 */
package com.app.nameoncake;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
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
public class WriteNameOwnActivityTest {

    @Test
    public void typedNameShowsOnEveryCakeUpToTheLastAndIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigApp.selectedCategory = 2;
        ConfigApp.allArray = ConfigApp.ownPicArray;
        ConfigApp.adShowCountWrite = 1;
        app.getSharedPreferences("Settings", 0).edit().putBoolean("IsFirst", false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WriteNameOwnActivity activity = Robolectric.buildActivity(WriteNameOwnActivity.class,
                new Intent(app, WriteNameOwnActivity.class).putExtra("Pos", 0)).setup().get();
        TextView text = (TextView) activity.findViewById(R.id.textView1);
        ImageView cake = (ImageView) activity.findViewById(R.id.imageView_cake);

        ((EditText) activity.findViewById(R.id.editText_name)).setText("Happy Birthday Bob");
        // Left from position 0 wraps to 55; getCreatedFromResId reports the drawable resource the
        // cake view was loaded from.
        activity.findViewById(R.id.imageView_left).performClick();
        assertEquals(55, activity.pos);
        assertEquals(R.drawable.a5_b, shadowOf(cake.getDrawable()).getCreatedFromResId());
        // The typed text is shown unchanged, with no greeting line such as the anniversary screen
        // adds.
        assertEquals("Happy Birthday Bob", text.getText().toString());
        activity.findViewById(R.id.imageView_right).performClick();
        assertEquals(R.drawable.nc26_b, shadowOf(cake.getDrawable()).getCreatedFromResId());

        File folder = WriteNameActivityTest.fileInPlaceOf("Birthday");
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals("Can't save image.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        folder.delete();

        // Stamps from before and after the save must bracket the first 14 characters of the saved
        // file's name, compared as strings.
        String before = WriteNameActivityTest.stamp();
        shadowOf(activity).clickMenuItem(R.id.action_done);
        Intent share = shadowOf(activity).getNextStartedActivity();
        File file = new File(share.getStringExtra("File"));
        assertTrue(file.length() > 0);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "NameOncake/Birthday"), file.getParentFile());
        // The share intent reports type "Own" even though the file lands in the Birthday folder.
        assertEquals("Own", share.getStringExtra("Type"));
        String saved = file.getName().substring(0, 14);
        assertTrue(before.compareTo(saved) <= 0 && saved.compareTo(WriteNameActivityTest.stamp()) <= 0);
    }
}
