/*
 * Lists device audio tracks from the internal and external media stores and lets the user preview
 * one with a play/pause button on each row. Tapping a row hands that track's file path to
 * AndroidVideoCaptureExample. Two CursorLoaders run side by side, and onLoadFinished waits until
 * both cursors have arrived before merging them into audioArray, which the adapter reads by
 * position. selectPos and mediaPlayer are shared by the adapter, the play-button listener and the
 * playback helpers, so the row showing the pause icon follows whichever track is playing.
 */
package com.app.nameoncake;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioSelectActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids; onCreateLoader and onLoadFinished switch on them to tell the internal and
     * external queries apart.
     */
    private static final int INTERNAL_CURSOR_ID = 0;
    private static final int EXTERNAL_CURSOR_ID = 1;
    /**
     * Column order matters because onLoadFinished reads DATA, TITLE, ARTIST and DURATION by
     * indexes 1 to 4. The last entry is a quoted string literal, so each row also carries the
     * source content URI as a constant column.
     */
    private static final String[] INTERNAL_COLUMNS = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_MUSIC,
            "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString() + "\""
    };
    /**
     * Same layout as INTERNAL_COLUMNS, so the two cursors line up when merged; only the constant
     * URI column differs.
     */
    private static final String[] EXTERNAL_COLUMNS = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.IS_RINGTONE,
            MediaStore.Audio.Media.IS_ALARM,
            MediaStore.Audio.Media.IS_NOTIFICATION,
            MediaStore.Audio.Media.IS_MUSIC,
            "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString() + "\""
    };
    ListView list;
    EfficientAdapter mEfficientAdapter;
    /**
     * Position of the row whose track is playing and shows the pause icon; -1 means none.
     */
    int selectPos = -1;
    /**
     * One map per track with keys name, artist, duration and uri, filled in onLoadFinished and
     * read by position in the adapter and click handlers.
     */
    ArrayList<HashMap<String, String>> audioArray = new ArrayList<>();
    Utilities utilities;
    /**
     * Set false in onCreate, which makes onCreateLoader keep only files with supported extensions.
     */
    private boolean mShowAll;
    MediaPlayer mediaPlayer;

    /**
     * Each stays null until its loader delivers; onLoadFinished merges only once both are set.
     */
    private Cursor mInternalCursor;
    private Cursor mExternalCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowAll = false;

        // Unless external storage is mounted read-write, onCreate returns before setting a layout
        // or starting loaders, so the screen stays blank.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_SHARED)) {
            return;
        }
        if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            return;
        }
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        setContentView(R.layout.media_select);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff4081")));

        mActionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString("Select Your Audio");
        s.setSpan(new TypefaceSpan1(this, "Roboto-Regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(1.0f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mActionBar.setTitle(s);

        utilities = new Utilities();

        mEfficientAdapter = new EfficientAdapter(this);
        list = (ListView) findViewById(R.id.listView1);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                startAudioCaptureActivity(position);
            }
        });

        // The catches log under the Ringdroid tag and leave the list without an adapter.
        try {
            mInternalCursor = null;
            mExternalCursor = null;

            getLoaderManager().initLoader(INTERNAL_CURSOR_ID, null, this);
            getLoaderManager().initLoader(EXTERNAL_CURSOR_ID, null, this);
        } catch (SecurityException e) {
            Log.e("Ringdroid", e.toString());
        } catch (IllegalArgumentException e) {
            Log.e("Ringdroid", e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The uri entry holds the DATA column, a file path rather than a content URI. Preview playback
     * is released first so it does not keep playing behind the next screen.
     */
    private void startAudioCaptureActivity(int pos) {
        String mFilename = audioArray.get(pos).get("uri");
        releaseMediaPlayer();
        Intent intent = new Intent(this, AndroidVideoCaptureExample.class);

        intent.putExtra("isSystemFile", true);
        intent.putExtra("fileName", mFilename);
        startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri;
        String[] projection;
        ArrayList<String> select = new ArrayList<String>();

        switch (id) {
            case INTERNAL_CURSOR_ID:
                baseUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
                projection = INTERNAL_COLUMNS;

                break;
            case EXTERNAL_CURSOR_ID:
                baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                projection = EXTERNAL_COLUMNS;

                break;
            default:
                return null;
        }

        String filterStr = null;
        // initLoader passes null args here, so filterStr stays null and the title, artist and
        // album filter below applies only if a loader is started with a filter bundle.
        if (args != null) {
            filterStr = args.getString("filter");
        }

        String where = null;
        if (mShowAll) {
            where = "(_DATA LIKE ?)";
            select.add("%");
        } else {
            where = "(";
            for (String extension : SoundFile.getSupportedExtensions()) {
                select.add("%." + extension);

                if (where.length() > 1) {
                    where += " OR ";
                }

                where += "(_DATA LIKE ?)";
            }
            where += ")";

            where = "(" + where + ") AND (_DATA NOT LIKE ?)";
            // Added last so the argument order matches the placeholder order in where.
            select.add("%espeak-data/scratch%");
        }

        // Each of the three placeholders gets the same wrapped text; a filter of love becomes
        // %love% and is matched against title, artist or album.
        if (filterStr != null && filterStr.length() > 0) {
            filterStr = "%" + filterStr + "%";
            where = "(" + where + " AND " +
                    "((TITLE LIKE ?) OR " +
                    "(ARTIST LIKE ?) OR " +
                    "(ALBUM LIKE ?)))";
            select.add(filterStr);
            select.add(filterStr);
            select.add(filterStr);
        }

        String[] selectArray = new String[select.size()];
        selectArray = select.toArray(selectArray);
        // Resolves to title_key, so rows sort by the media store's title collation key.
        String sortOrder = MediaStore.Audio.Media.TITLE + "_key";

        return new CursorLoader(this, baseUri, projection, where, selectArray, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case INTERNAL_CURSOR_ID:
                mInternalCursor = cursor;
                break;
            case EXTERNAL_CURSOR_ID:
                mExternalCursor = cursor;
                break;
            default:
                return;
        }

        // Once both cursors have loaded, merge them and fill the list
        if (mInternalCursor != null && mExternalCursor != null) {
            Cursor mergeCursor = new MergeCursor(new Cursor[]{mInternalCursor, mExternalCursor});
            // Cleared first because this runs again whenever either loader delivers a new cursor,
            // and the old rows would otherwise stay and be duplicated.
            audioArray.clear();

            // Collect every track that lasts at least five seconds
            if (mergeCursor.getCount() > 0) {
                mergeCursor.moveToFirst();

                do {
                    long songDuration = 0;

                    // DURATION is read as a string and parsed; a null duration counts as 0, so
                    // that track is dropped, as is a 4,999 ms clip.
                    if (mergeCursor.getString(4) != null)
                        songDuration = Long.parseLong(mergeCursor.getString(4));

                    if (songDuration >= 5000) {
                        HashMap<String, String> map = new HashMap<>();

                        map.put("name", mergeCursor.getString(2));
                        map.put("artist", mergeCursor.getString(3));
                        map.put("duration", mergeCursor.getString(4));
                        map.put("uri", mergeCursor.getString(1));

                        audioArray.add(map);
                    }

                } while (mergeCursor.moveToNext());
            }

            // Setting the adapter again also refreshes the list after a reload.
            list.setAdapter(mEfficientAdapter);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Holds a row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        TextView nameText;
        TextView durationText;
        ImageView playButton;
    }

    private class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public EfficientAdapter(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
        }

        /**
         * The number of items in the list is determined by the number of audio
         * entries in our array.
         */
        public int getCount() {
            return audioArray.size();
        }

        /**
         * Since the data comes from an array, just returning the index is
         * sufficient to get at the data.
         */
        public Object getItem(int position) {
            return position;
        }

        /**
         * Use the array index as a unique id.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is
            // no need
            // to reinflate it. We only inflate a new View when the convertView
            // supplied
            // by ListView is null.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();

            } else {
                convertView = mInflater.inflate(R.layout.song_list_row, null);

                // Creates a ViewHolder and store references to the three
                // children
                // views we want to bind data to.
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.durationText = (TextView) convertView.findViewById(R.id.duration);
                holder.playButton = (ImageView) convertView.findViewById(R.id.playButton);
                // One shared listener serves all rows; it works out the row from the clicked view
                // instead of storing a position.
                holder.playButton.setOnClickListener(playClickListener);

                convertView.setTag(holder);
            }

            holder.nameText.setText(audioArray.get(position).get("name"));
            // The second line reads as the artist, then " - " and the timer text from Utilities;
            // with no duration only the artist is shown.
            String duration = (audioArray.get(position).get("duration") != null) ?
                    " - " + utilities.milliSecondsToTimer(Long.parseLong(audioArray.get(position).get("duration"))) : "";
            holder.durationText.setText(audioArray.get(position).get("artist") + duration);

            // The icon is set on every bind because a recycled row may still show the pause icon
            // from its previous position.
            if (selectPos == position)
                holder.playButton.setImageResource(R.drawable.pause);
            else holder.playButton.setImageResource(R.drawable.list_play);

            return convertView;
        }

    }

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Relies on the button's direct parent being the row view the ListView knows, so
            // getPositionForView maps it to the row index.
            int position = list.getPositionForView((View) v.getParent());
            if (selectPos != position) {
                // Release runs before selectPos changes, since releaseMediaPlayer resets selectPos
                // to -1 when a track is playing and would otherwise wipe the new selection.
                releaseMediaPlayer();
                selectPos = position;
                mEfficientAdapter.notifyDataSetChanged();
                play(audioArray.get(position).get("uri"));
            } else {
                // Tapping the playing row again stops playback and restores the play icon.
                selectPos = -1;
                mEfficientAdapter.notifyDataSetChanged();
                releaseMediaPlayer();
            }
        }
    };

    /**
     * Stops and frees any player. selectPos is cleared only if the player was still playing; after
     * a track completes, the completion listener has already cleared it.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                selectPos = -1;
                mEfficientAdapter.notifyDataSetChanged();
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void play(String uri) {
        releaseMediaPlayer();
        // create() prepares the player synchronously before returning.
        mediaPlayer = MediaPlayer.create(this, Uri.parse(uri));
        // create() returns null when the file cannot be played
        if (mediaPlayer == null) {
            selectPos = -1;
            mEfficientAdapter.notifyDataSetChanged();
            return;
        }
        mediaPlayer.start();
        // The finished player is not released here; it stays in mediaPlayer until the next
        // releaseMediaPlayer call.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer player) {
                selectPos = -1;
                mEfficientAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Frees the player so audio stops when the activity goes away.
        releaseMediaPlayer();
        super.onDestroy();
    }

}
