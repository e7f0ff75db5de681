/*
 * Tests WriteNameActivity, the screen that writes a typed name on a chosen cake. It covers the
 * text's case, font, colour, rotation and position, the arrows that step through the pictures, the
 * first-run overlay, and saving to NameOncake/Birthday before ShareActivity opens. setUp resets
 * the static ConfigApp fields and the IsFirst setting, because every test reads them and they
 * outlive any single activity. stamp gives the clock in the fixed-width form the saved file name
 * carries. fileInPlaceOf, also used by PhotoCakeActivityTest, blocks a save folder so that writes
 * fail.
 */
package com.app.nameoncake;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WriteNameActivityTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static fields keep their values across activities, so each test starts from category 0,
        // the plain picture array and an ad count of 0.
        ConfigApp.selectedCategory = 0;
        ConfigApp.allArray = ConfigApp.picArray;
        ConfigApp.adShowCountWrite = 0;
        app.getSharedPreferences("Settings", 0).edit().putBoolean("IsFirst", false).commit();
    }

    static String stamp() {
        // Fourteen digits with the widest unit first, so the string order of two stamps matches
        // their time order.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** Puts a file where the save folder goes, so that writing an image into it fails. */
    static File fileInPlaceOf(String folder) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "NameOncake/" + folder);
        file.getParentFile().mkdirs();
        // Only NameOncake is made as a folder; the leaf is an empty regular file, so making a
        // folder or a file inside it fails.
        file.createNewFile();
        return file;
    }

    WriteNameActivity open(int pos) {
        // Pos picks the cake position the activity opens on.
        return Robolectric.buildActivity(WriteNameActivity.class,
                new Intent(app, WriteNameActivity.class).putExtra("Pos", pos)).setup().get();
    }

    @Test
    public void typedNameIsSavedAfterTheAdAndShared() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Position 31 uses a layout whose text is all capitals on three lines, as the next
        // assertion shows.
        WriteNameActivity activity = open(31);
        ((EditText) activity.findViewById(R.id.editText_name)).setText("Bob");
        assertEquals("HAPPY\nBIRTHDAY\nBOB", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());

        // One idle round before done lets work posted during setup run first.
        Loop.idle(1);
        String before = stamp();
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // The done tap moves the ad count from 0 to 1.
        assertEquals(1, ConfigApp.adShowCountWrite);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra("File"));
        assertTrue(file.length() > 0);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "NameOncake/Birthday"), file.getParentFile());
        assertTrue(file.getName().startsWith("Bob_"));
        // After "Bob_" come the 14 stamp digits, characters 4 to 17; they must fall between the
        // stamp taken before the tap and one taken at this check.
        String saved = file.getName().substring(4, 18);
        assertTrue(before.compareTo(saved) <= 0 && saved.compareTo(stamp()) <= 0);
        assertEquals(31, share.getIntExtra("Pos", -1));
        assertEquals("Birthday", share.getStringExtra("Type"));
        // Image is expected to be the resource id of c6_b as a string for position 31.
        assertEquals(String.valueOf(R.drawable.c6_b), share.getStringExtra("Image"));
        assertEquals(activity.findViewById(R.id.imageView_cake).getWidth(), share.getIntExtra("width", -1));
    }

    @Test
    public void caseRulesFollowTheCakesFontStyle() throws Exception {
        WriteNameActivity activity = open(0);
        TextView text = (TextView) activity.findViewById(R.id.textView1);
        ((EditText) activity.findViewById(R.id.editText_name)).setText("Bob");
        // Position 0's default gives title case on two lines.
        assertEquals("Happy Birthday\nBob", text.getText().toString());

        // The fontStyle of the first jsonArray entry is changed in place and writeText is run
        // again: 1 gives lower case, 0 gives upper case.
        activity.jsonArray.getJSONObject(0).put("fontStyle", 1);
        activity.writeText("Bob");
        assertEquals("happy birthday\nbob", text.getText().toString());

        activity.jsonArray.getJSONObject(0).put("fontStyle", 0);
        activity.writeText("Bob");
        assertEquals("HAPPY BIRTHDAY\nBOB", text.getText().toString());
    }

    @Test
    public void arrowsWrapAtBothEnds() {
        WriteNameActivity activity = open(0);
        ImageView cake = (ImageView) activity.findViewById(R.id.imageView_cake);
        activity.findViewById(R.id.imageView_left).performClick();
        // Left from 0 wraps to 66, and right from 66 wraps back to 0, with the cake image
        // following each time.
        assertEquals(66, activity.pos);
        assertEquals(ConfigApp.picArray[66], shadowOf(cake.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.imageView_right).performClick();
        assertEquals(0, activity.pos);
        assertEquals(ConfigApp.picArray[0], shadowOf(cake.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rotateTurnsTheTextAndOpensTempAfterTheLastTap() throws Exception {
        WriteNameActivity activity = open(0);
        View text = activity.findViewById(R.id.textView1);
        activity.findViewById(R.id.imageView_right_rotate).performClick();
        Thread.sleep(50);
        activity.findViewById(R.id.imageView_right_rotate).performClick();
        Thread.sleep(50);
        activity.findViewById(R.id.imageView_left_rotate).performClick();
        // Two right turns and one left net one step, so a 5 degree step leaves the text at 5.
        assertEquals(5f, text.getRotation(), 0.01);
        // No screen opens while taps keep coming 50 ms apart.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // About 700 ms after the last tap, Temp opens once, and nothing else is queued after it.
        Thread.sleep(700);
        assertEquals(Temp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fontColourAndDragRestyleTheText() {
        WriteNameActivity activity = open(0);
        TextView text = (TextView) activity.findViewById(R.id.textView1);

        shadowOf(activity).clickMenuItem(R.id.action_font);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.horizontalScrollView1).getVisibility());
        LinearLayout fonts = (LinearLayout) activity.findViewById(R.id.lay_font);
        // The font strip shows 36 choices; picking the sixth must replace the typeface object.
        assertEquals(36, fonts.getChildCount());
        Typeface before = text.getTypeface();
        fonts.getChildAt(5).performClick();
        assertNotSame(before, text.getTypeface());

        shadowOf(activity).clickMenuItem(R.id.action_color);
        // In the colour dialog, the fourth child of the content's first child sets red and closes
        // the dialog.
        ViewGroup swatches = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(3).performClick();
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
        int left = lp.leftMargin, top = lp.topMargin;
        View cake = activity.findViewById(R.id.rel_share);
        long now = SystemClock.uptimeMillis();
        // A press at (10, 10) and a move to (40, 60) on the cake shift the text's margins by 30
        // and 50, the move's deltas.
        cake.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        cake.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 40, 60, 0));
        assertEquals(left + 30, lp.leftMargin);
        assertEquals(top + 50, lp.topMargin);
    }

    @Test
    public void firstRunOverlayHidesTheActionBarUntilTapped() {
        // With IsFirst true, the screen shows its overlay and hides the action bar.
        app.getSharedPreferences("Settings", 0).edit().putBoolean("IsFirst", true).commit();
        WriteNameActivity activity = open(0);
        View overlay = activity.findViewById(R.id.imageView_tut);
        assertFalse(activity.getActionBar().isShowing());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(activity.getActionBar().isShowing());

        // A fresh activity opened after the tap no longer shows the overlay, so the tap's effect
        // outlasts that activity.
        assertEquals(View.GONE, open(0).findViewById(R.id.imageView_tut).getVisibility());
    }

    @Test
    public void aFailedWriteOpensNoShareScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConfigApp.adShowCountWrite = 1;
        // The Birthday folder is blocked by a plain file, so the write fails even though the
        // permission is granted.
        fileInPlaceOf("Birthday");
        WriteNameActivity activity = open(0);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals("Can't save image.", ShadowToast.getTextOfLatestToast());
        // The failure toast appears and no share screen opens.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedStoragePermissionSavesNothing() {
        ConfigApp.adShowCountWrite = 1;
        WriteNameActivity activity = open(0);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // No grant was given, so done asks for storage access.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // 112 is passed as the request code, together with a denial.
        activity.onRequestPermissionsResult(112, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to write to your storage."));
        // The only started activity is the permission request itself, recorded under the
        // platform's request-permissions action; no share screen follows.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
