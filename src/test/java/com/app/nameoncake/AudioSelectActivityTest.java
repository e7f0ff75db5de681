package com.app.nameoncake;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioSelectActivityTest {

    Application app = RuntimeEnvironment.getApplication();

    void insertSong(String file, String mime, String title, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file);
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        values.put(MediaStore.Audio.Media.MIME_TYPE, mime);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, "Band");
        values.put(MediaStore.Audio.Media.DURATION, duration);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    int icon(ListView list, int row) {
        ImageView play = (ImageView) list.getChildAt(row).findViewById(R.id.playButton);
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsPlayableSongsAndOpensTheCaptureWithTheChosenOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        insertSong("song.mp3", "audio/mpeg", "Song", 200000);
        insertSong("short.mp3", "audio/mpeg", "Short", 3000);
        insertSong("other.flac", "audio/flac", "Other", 200000);
        AudioSelectActivity activity = Robolectric.buildActivity(AudioSelectActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView1);
        Loop.until(() -> list.getAdapter() != null);
        Loop.idle(1);

        // The device stand-in answers the internal and external URIs from the same rows.
        assertEquals(2, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Song", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Band - 3:20", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        String path = activity.audioArray.get(0).get("uri");
        assertTrue(path.contains("Music/song") && path.endsWith(".mp3"));

        for (int i = 0; i < 2; i++) {
            DataSource song = DataSource.toDataSource(app, Uri.parse(activity.audioArray.get(i).get("uri")));
            ShadowMediaPlayer.addMediaInfo(song, new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        // Tapping another row switches playback to it; tapping the playing row again stops it.
        row.findViewById(R.id.playButton).performClick();
        Loop.idle(1);
        assertEquals(R.drawable.pause, icon(list, 0));
        list.getChildAt(1).findViewById(R.id.playButton).performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        Loop.idle(1);
        assertEquals(R.drawable.list_play, icon(list, 0));
        assertEquals(R.drawable.pause, icon(list, 1));
        list.getChildAt(1).findViewById(R.id.playButton).performClick();
        assertEquals(null, activity.mediaPlayer);
        Loop.idle(1);
        assertEquals(R.drawable.list_play, icon(list, 1));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(AndroidVideoCaptureExample.class.getName(), capture.getComponent().getClassName());
        assertTrue(capture.getBooleanExtra("isSystemFile", false));
        assertEquals(path, capture.getStringExtra("fileName"));
    }

    @Test
    public void theListIsRebuiltWhenTheMediaStoreChangesAndOnRotation() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        insertSong("song.mp3", "audio/mpeg", "Song", 200000);
        ActivityController<AudioSelectActivity> controller = Robolectric.buildActivity(AudioSelectActivity.class).setup();
        final ListView list = (ListView) controller.get().findViewById(R.id.listView1);
        Loop.until(() -> list.getAdapter() != null);
        insertSong("new.mp3", "audio/mpeg", "New", 200000);
        // What the external loader's content observer does when the media store changes
        controller.get().getLoaderManager().getLoader(1).onContentChanged();
        Loop.until(() -> list.getCount() != 2);
        Loop.idle(1);
        assertEquals(3, list.getCount());

        controller.recreate();
        final ListView rotated = (ListView) controller.get().findViewById(R.id.listView1);
        Loop.until(() -> rotated.getAdapter() != null);
        assertEquals(3, rotated.getCount());
    }
}
