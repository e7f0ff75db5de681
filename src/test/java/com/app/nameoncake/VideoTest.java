/*
 * Covers the video path. AndroidVideoCaptureExample records while a chosen song plays, then opens
 * ShareVideoActivity, which plays the recording, saves it under a typed name in NameOncake/Video
 * and shares it through the app's provider. captureIntent supplies the song extras both screens
 * read. openShare writes a small recording file whose content is its own name and opens the share
 * screen on it. saveAs drives the name dialog.
 */
package com.app.nameoncake;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    Application app = RuntimeEnvironment.getApplication();
    File folder = new File(Environment.getExternalStorageDirectory(), "NameOncake/Video");
    /**
     * The song file itself is never written; the player knows it only through the media info
     * registered in the first test.
     */
    String song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3").getPath();

    Intent captureIntent() {
        return new Intent(app, AndroidVideoCaptureExample.class).putExtra("isSystemFile", true).putExtra("fileName", song);
    }

    @Test
    public void recordingWithTheSongOpensTheVideoShareScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers the song's data source with the shadow player, with a duration of 200000 ms
        // and no preparation delay, so playback can start with the recording.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song)), new ShadowMediaPlayer.MediaInfo(200000, 0));
        AndroidVideoCaptureExample activity = Robolectric.buildActivity(AndroidVideoCaptureExample.class, captureIntent()).setup().get();
        Button record = (Button) activity.findViewById(R.id.button_record);
        record.performClick();
        // The first tap starts recording, turns the button into Stop and starts the song.
        assertEquals("Stop", record.getText().toString());
        assertTrue(activity.mediaPlayer.isPlaying());

        // The second tap stops and hands off to the share screen, passing the song extras on and
        // marking the file as new.
        record.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(folder, new File(share.getStringExtra("File")).getParentFile());
        assertEquals(song, share.getStringExtra("fileName"));
        assertTrue(share.getBooleanExtra("isSystemFile", false));
        assertTrue(share.getBooleanExtra("IsNew", false));
        // The video size sent on is the camera surface's laid-out size.
        assertEquals(activity.findViewById(R.id.surface_camera).getWidth(), share.getIntExtra("videoWidth", -1));
        assertEquals(activity.findViewById(R.id.surface_camera).getHeight(), share.getIntExtra("videoHeight", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedRecordingPermissionsRecordNothing() {
        // Camera and audio are left ungranted, so a record tap must ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AndroidVideoCaptureExample activity = Robolectric.buildActivity(AndroidVideoCaptureExample.class, captureIntent()).setup().get();
        Button record = (Button) activity.findViewById(R.id.button_record);
        record.performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Both are asked for in one request, camera first.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, asked);
        // 113 is passed as the request code; one denial among the two results is enough to refuse.
        activity.onRequestPermissionsResult(113, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to use the camera"));
        // No recorder is made and the button keeps its Record label.
        assertNull(activity.mediaRecorder);
        assertEquals("Record", record.getText().toString());
    }

    ShareVideoActivity openShare(File recording) throws Exception {
        recording.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(recording);
        // The file holds its own name, so reading a shared URI later shows which recording it
        // points at.
        out.write(recording.getName().getBytes());
        out.close();
        // The share screen gets the capture extras plus the file path and a 300 by 400 size,
        // flagged as new.
        return Robolectric.buildActivity(ShareVideoActivity.class, captureIntent().setClass(app, ShareVideoActivity.class)
                .putExtra("File", recording.getPath()).putExtra("videoWidth", 300).putExtra("videoHeight", 400)
                .putExtra("IsNew", true)).setup().get();
    }

    void saveAs(ShareVideoActivity activity, String name) {
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // The save dialog is the latest one shown; its userInput field takes the name.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInput)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posts, so the toast and file
        // move are done before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoIsPlayedSavedUnderANameAndShared() throws Exception {
        File recording = new File(folder, "VID_1.mp4");
        ShareVideoActivity activity = openShare(recording);
        ImageButton play = (ImageButton) activity.findViewById(R.id.button_play);
        play.performClick();
        // Play swaps the button image to stop; a second tap swaps it back.
        assertEquals(R.drawable.stop, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // "party:" is stored as party.asf: the colon is dropped, the .asf extension is added, and
        // the file leaves VID_1.mp4.
        saveAs(activity, "party:");
        assertFalse(recording.exists());
        assertTrue(new File(folder, "party.asf").exists());
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.app.nameoncake.provider", stream.getAuthority());
        // The stream reads back "VID_1.mp4", the bytes openShare wrote, so the shared URI follows
        // the moved file.
        assertEquals("VID_1.mp4", new String(app.getContentResolver().openInputStream(stream).readAllBytes()));
    }

    @Test
    public void saveRefusesAnEmptyOrUsedName() throws Exception {
        File recording = new File(folder, "VID_2.mp4");
        ShareVideoActivity activity = openShare(recording);
        // An empty name is refused with a toast.
        saveAs(activity, "");
        assertEquals("Please enter video name", ShadowToast.getTextOfLatestToast());
        // An empty taken.asf already in the folder makes that name count as used.
        new FileOutputStream(new File(folder, "taken.asf")).close();
        saveAs(activity, "taken");
        assertEquals("A video with this name already exists. use another name", ShadowToast.getTextOfLatestToast());
        // Neither refusal touched the recording.
        assertTrue(recording.exists());
    }

    @Test
    public void saveMakesTheVideoFolderAndTellsOfAFailedMove() throws Exception {
        // This recording is under DCIM, so openShare makes that folder and not the video folder,
        // which the first save must create.
        File recording = new File(Environment.getExternalStorageDirectory(), "DCIM/VID_4.mp4");
        ShareVideoActivity activity = openShare(recording);
        saveAs(activity, "party");
        assertTrue(new File(folder, "party.asf").exists());
        assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());

        // With party.asf deleted, the recording is gone from both places it has been, so saving
        // again under a new name fails and no file appears.
        new File(folder, "party.asf").delete();
        saveAs(activity, "again");
        assertEquals("Can't save video.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, "again.asf").exists());
    }

    @Test
    public void recordAgainReturnsToTheCaptureAndDeletesTheUnsavedRecording() throws Exception {
        File recording = new File(folder, "VID_3.mp4");
        ShareVideoActivity activity = openShare(recording);
        // Record again reopens the capture screen with the same song, deletes the unsaved
        // recording and finishes.
        activity.findViewById(R.id.button_record_again).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(AndroidVideoCaptureExample.class.getName(), capture.getComponent().getClassName());
        assertEquals(song, capture.getStringExtra("fileName"));
        assertFalse(recording.exists());
        assertTrue(activity.isFinishing());
    }
}
