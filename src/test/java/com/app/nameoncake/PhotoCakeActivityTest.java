/*
 * Covers the photo cake flow. It goes from the main screen's picture grid into PhotoCakeActivity
 * and chooses a gallery photo through an ACTION_GET_CONTENT result. It then saves to
 * NameOncake/Photo before handing off to ShareActivity. A second test walks the failure branches,
 * a refused storage permission and a blocked save folder, and each must leave no share screen
 * opened. Both tests set static ConfigApp fields before their activities run.
 */
package com.app.nameoncake;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.nameoncake.greetings.PhotoCakeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoCakeActivityTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * Native graphics give real bitmaps, so the PNG written below can be decoded and the saved
     * cake file has bytes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenPhotoGoesOnThePhotoCakeWhichIsSavedAndShared() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConfigApp.googleadShowCountWrite = 0;
        BaseFragmentActivity main = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        main.findViewById(R.id.button_photo).performClick();
        // One idle round lets the click's posted work run; the grid is then filled by background
        // work, so Loop.until waits for the left column.
        Loop.idle(1);
        final LinearLayout left = (LinearLayout) main.findViewById(R.id.left_layout);
        LinearLayout right = (LinearLayout) main.findViewById(R.id.right_layout);
        Loop.until(() -> left.getChildCount() > 0);
        // Ten pictures in all, split across the two columns.
        assertEquals(10, left.getChildCount() + right.getChildCount());
        // Drops any activity started so far, so the next read returns the one started by the
        // picture tap.
        shadowOf(main).getNextStartedActivity();
        // The second child of the right column is expected to open position 3, which shows pic4.
        right.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoCakeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("Pos", -1));

        PhotoCakeActivity activity = Robolectric.buildActivity(PhotoCakeActivity.class, open).setup().get();
        ImageView cake = (ImageView) activity.findViewById(R.id.imageView_cake);
        assertEquals(R.drawable.pic4, shadowOf(cake.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.button_choose_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        // A 4 by 4 PNG is enough for the photo view to get a drawable once the result is
        // delivered.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // receiveResult hands the file URI back to the activity as if the picker had returned it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView_photo)).getDrawable());

        activity.findViewById(R.id.button_done).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra("File"));
        assertTrue(file.length() > 0);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "NameOncake/Photo"), file.getParentFile());
        assertEquals("Photo", share.getStringExtra("Type"));
        assertEquals(3, share.getIntExtra("Pos", -1));
        // Image carries the cake's drawable resource id as a string, and width and height copy the
        // cake view's laid-out size.
        assertEquals(String.valueOf(R.drawable.pic4), share.getStringExtra("Image"));
        assertEquals(cake.getWidth(), share.getIntExtra("width", -1));
        assertEquals(cake.getHeight(), share.getIntExtra("height", -1));
    }

    @Test
    public void refusedStoragePermissionOrAFailedWriteSavesNothingAndUpLeaves() throws Exception {
        // No earlier screen runs here, so the test points the shared ConfigApp.allArray at
        // ConfigApp.photoCakeArray itself before opening position 0.
        ConfigApp.allArray = ConfigApp.photoCakeArray;
        PhotoCakeActivity activity = Robolectric.buildActivity(PhotoCakeActivity.class,
                new Intent(app, PhotoCakeActivity.class).putExtra("Pos", 0)).setup().get();
        activity.findViewById(R.id.button_done).performClick();
        // Without a grant, done only asks for the permission; Robolectric records that request as
        // a started activity with the platform's request-permissions action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // 112 is passed as the request code, and the single denied result must give the toast and
        // open nothing.
        activity.onRequestPermissionsResult(112, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to write to your storage."));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A plain file now sits where the Photo folder goes, so the granted retry reaches the
        // write and fails there.
        WriteNameActivityTest.fileInPlaceOf("Photo");
        activity.onRequestPermissionsResult(112, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Can't save image.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Up in the action bar must still finish the activity after both failures.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
