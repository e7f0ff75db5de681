/*
 * Tests ShareActivity against a small file that setUp writes under NameOncake/Birthday, opened
 * through open with the extras the editors pass. The tests check that the image is shown at the
 * passed width and that saving broadcasts a media scan. They check that sharing hands out a
 * content URI under the app's provider that reads back the same bytes. A messaging item must
 * appear only when its package is installed, back must delete an unsaved file, and pausing must
 * start a foreground service that resuming stops.
 */
package com.app.nameoncake;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    Application app;
    File file;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The file holds the four bytes "cake", which lets a test confirm through a content URI
        // that it reached this very file.
        file = new File(Environment.getExternalStorageDirectory(), "NameOncake/Birthday/Bob_1.png");
        // mkdirs makes the whole folder chain, so setUp can run again inside a test after the file
        // was deleted.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write("cake".getBytes());
        out.close();
    }

    ActivityController<ShareActivity> open() {
        // width 200 and height 150 set the image size; the first test reads the width back from
        // the image's layout params.
        return Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class)
                .putExtra("File", file.getPath()).putExtra("Pos", 3).putExtra("Type", "Birthday")
                .putExtra("width", 200).putExtra("height", 150).putExtra("Image", "42")).setup();
    }

    @Test
    public void savedImageIsShownSavedAndSharedAsAContentUri() throws Exception {
        ShareActivity activity = open().get();
        ImageView image = (ImageView) activity.findViewById(R.id.imageView_share);
        assertNotNull(image.getDrawable());
        assertEquals(200, image.getLayoutParams().width);
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // No package of that name is installed here, so the item stays hidden.
        assertFalse(menu.findItem(R.id.action_whatsapp).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_save);
        // The save's first broadcast is a media scanner request carrying the saved file's URI.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent; the stream inside it is what a receiving app
        // would get.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.app.nameoncake.provider", uri.getAuthority());
        // Reading the URI through the content resolver gives "cake", so the provider maps it to
        // the file from setUp.
        InputStream in = app.getContentResolver().openInputStream(uri);
        assertEquals("cake", new String(in.readAllBytes()));
        in.close();
    }

    @Test
    public void whatsAppReceivesTheImageWhenInstalled() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing a bare PackageInfo with that package name is enough for the menu item to
        // show.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        ShareActivity activity = open().get();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_whatsapp).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_whatsapp);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The send intent is aimed at that package and still carries a content URI, not a file
        // URI.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void backDeletesTheImageUnlessItWasSaved() throws Exception {
        ShareActivity activity = open().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back without a save removes the file.
        assertFalse(file.exists());

        // setUp recreates the file, so the second half starts from the same state.
        setUp();
        activity = open().get();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // One idle round lets work posted by the save finish before back is pressed.
        Loop.idle(1);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(file.exists());
    }

    @Test
    public void leavingTheScreenRunsTheForegroundServiceUntilItComesBack() {
        ActivityController<ShareActivity> controller = open();
        // Pausing alone starts the service; Robolectric only records started services, so the test
        // builds it from the recorded intent.
        controller.pause();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.example.android.apis.FOREGROUND", start.getAction());
        ForegroundService service = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The foreground notification must be ongoing, and tapping it must lead back to the main
        // screen.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(BaseFragmentActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        controller.resume();
        // Resuming stops the same service class.
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
