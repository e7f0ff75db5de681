/*
 * Plays back a recorded video and lets the user keep it under a chosen name or send it to other
 * apps. onCreate reads the file path and calls getInit, which sizes the player container, prepares
 * the VideoView paused at 100 ms and wires the play and button_record_again buttons. Menu send
 * actions pause playback first, and a save moves the file into the app's video folder and updates
 * the file field so later shares use the new path. Back navigation goes through
 * openCaptureActivity, which returns to the capture screen with the same extras when the intent
 * carried a "videoWidth" key.
 */
package com.app.nameoncake;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShareVideoActivity extends AppCompatActivity {
    /**
     * Path of the video; set from the "File" extra and replaced by the new path after a successful
     * save.
     */
    String file;
    VideoView video_player_view;
    int selectPos = 0;
    String type = "Birthday";
    ImageButton playButton;

    /**
     * Set after a successful save; openCaptureActivity checks it before going back to capture.
     */
    boolean isSave = false;
    RelativeLayout relativeLayout1;
    DisplayMetrics dm;
    SurfaceView sur_View;
    /**
     * From the "IsNew" extra; when false the save item is hidden from the menu.
     */
    boolean isNew =false;
    MediaController media_Controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);
        ConfigApp.setGAScreenName( getApplication(), "ShareVideoActivity", false);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff4081")));
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableString s = new SpannableString("Share");
        s.setSpan(new TypefaceSpan1(ShareVideoActivity.this, "Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(1.0f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);


        final Intent i = getIntent();
        // Only the path is read here; getInit reads the remaining extras.
        file = i.getStringExtra("File");

        getInit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the screen leaves playback paused at the 100 ms position.
        video_player_view.seekTo(100);
        video_player_view.pause();

    }

    /**
     * Must run after setContentView and after file is set, since it looks up the views and loads
     * that path into the player.
     */
    public void getInit() {
        video_player_view = ((VideoView)findViewById(R.id.video_player_view));

        // Bundle.getInt returns 0 for a missing key, so an absent size takes the same branch as an
        // explicit 0.
        int videoWidth =getIntent().getExtras().getInt("videoWidth");
        int videoHeight=getIntent().getExtras().getInt("videoHeight");
        isNew =getIntent().getExtras().getBoolean("IsNew");
        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        // A nonzero width gives the container the caller's exact pixel size; otherwise it is
        // hidden and sized later from its own measured height.
        if(videoWidth!=0)
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout1.getLayoutParams();
            layoutParams.width = videoWidth;
            layoutParams.height = videoHeight;
            relativeLayout1.setLayoutParams(layoutParams);
        }
        else
        {
            relativeLayout1.setVisibility(RelativeLayout.GONE);
            final float density = getResources().getDisplayMetrics().density;
            // The container cannot be measured until layout has run, so the sizing is deferred by
            // 500 ms.
            final Timer timer = new Timer();
            // Size the container to 3:4 once the layout has been measured
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs once, so its timer thread ends with it.
                    timer.cancel();
                    // TimerTask runs on the timer's background thread, and views may only be
                    // changed on the UI thread, hence the hand-off.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int height = relativeLayout1.getHeight();
                            // If layout still reports 0, a fallback of 362 dp converted to pixels
                            // is used; with density 2.0 that is 724 px.
                            if (height == 0) {
                                height = (int) (362 * density);
                            }

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout1.getLayoutParams();
                            // Width is three quarters of the height: 724 px tall gives 724 * 3 / 4
                            // = 543 px wide, with integer division dropping any fraction.
                            layoutParams.width = height * 3 / 4;
                            layoutParams.height = height;
                            relativeLayout1.setLayoutParams(layoutParams);
                            // Made visible only now, so the container never appears at its unsized
                            // dimensions.
                            relativeLayout1.setVisibility(RelativeLayout.VISIBLE);
                        }
                    });
                }
            }, 500);
        }

        playButton = (ImageButton) findViewById(R.id.button_play);
        media_Controller = new MediaController(this);

        // No system controls are attached; playback is driven only by the play button.
        video_player_view.setMediaController(null);
        // Set the path of Video or URI
        video_player_view.setVideoPath(file);

        // Start, seek and pause together leave the player paused at the 100 ms position.
        video_player_view.start();
        video_player_view.seekTo(100);
        video_player_view.pause();

        // At the end of playback the icon returns to play and the player is put back at 100 ms,
        // paused, matching the initial state.
        video_player_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setImageResource(R.drawable.play);
                video_player_view.start();
                video_player_view.seekTo(100);
                video_player_view.pause();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toggles on isPlaying: either starts playback and shows the stop icon, or returns
                // to 100 ms, pauses and shows the play icon.
                if (!video_player_view.isPlaying()) {
                    video_player_view.start();
                    playButton.setImageResource(R.drawable.stop);

                } else {
                    video_player_view.seekTo(100);
                    video_player_view.pause();
                    playButton.setImageResource(R.drawable.play);

                }
            }
        });

        final Button but_video_start = (Button) findViewById(R.id.button_record_again);

        // This button takes the same route as Back, so it ends in openCaptureActivity.
        but_video_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_menu, menu);

        // The direct-send item is hidden when the com.whatsapp package is missing, and the save
        // item unless the video was flagged as new.
        if (!isAppInstalled(this, "com.whatsapp")) {
            menu.findItem(R.id.action_whatsapp).setVisible(false);
        }
            if(!isNew)
            {
                menu.findItem(R.id.action_save).setVisible(false);
            }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_save) {
            // The prompt label uses the Roboto font loaded from the app's assets.
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
            LayoutInflater li = LayoutInflater.from(ShareVideoActivity.this);
            View promptsView = li.inflate(R.layout.prompts, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( ShareVideoActivity.this);
            alertDialogBuilder.setView(promptsView);
            TextView dialogText = (TextView)promptsView.findViewById(R.id.textView);
            dialogText.setTypeface(font);

            final EditText input = (EditText) promptsView.findViewById(R.id.userInput);

            // Not cancelable, so the dialog closes only through OK or Cancel.
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Colons and slashes are stripped from the name; an empty
                                    // result is rejected with a prompt.
                                    String name = input.getText().toString().replaceAll("[:/]", "");
                                    if(name.length() != 0) {
                                        // Target is getDir()/<name>.asf; for example, input
                                        // "my:cake/1" becomes "mycake1" and the target
                                        // "mycake1.asf".
                                        File file1 = new File(file);
                                        File file2 = new File(getDir(), name + ".asf");
                                        // An existing target is never overwritten; the user must
                                        // choose another name.
                                        if (file2.exists()) {

                                            Toast toast = Toast.makeText(ShareVideoActivity.this, "A video with this name already exists. use another name", Toast.LENGTH_LONG);
                                            toast.show();
                                        } else {
                                            // The folder is created first, since renameTo fails
                                            // when the target's parent directory is missing.
                                            getDir().mkdirs();
                                            // renameTo reports failure by returning false rather
                                            // than throwing, for example across file systems; the
                                            // handler then returns before file or isSave change.
                                            if (!file1.renameTo(file2)) {
                                                Toast.makeText(ShareVideoActivity.this, "Can't save video.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // Later shares and the capture-return path now use the
                                            // moved file.
                                            file = file2.getPath();
                                            // On KitKat and later only the moved file goes to the
                                            // media scanner; older versions get a media-mounted
                                            // broadcast for the whole external storage directory.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                Uri contentUri = Uri.fromFile(file2);
                                                mediaScanIntent.setData(contentUri);
                                                sendBroadcast(mediaScanIntent);
                                            } else {
                                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                                            }
                                            isSave = true;
                                            Toast.makeText(ShareVideoActivity.this, "Saved Successfully.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    else
                                    {
                                        Toast.makeText(ShareVideoActivity.this, "Please enter video name", Toast.LENGTH_LONG).show();

                                    }
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else if (id == R.id.action_whatsapp) {
            // Check if application is available
            if (isAppInstalled(this, "com.whatsapp")) {
                // Playback is paused at 100 ms before handing the file to another app, and the
                // icon is reset to match.
                video_player_view.seekTo(100);
                video_player_view.pause();
                playButton.setImageResource(R.drawable.play);
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Name On Cake Android App");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                sharingIntent.setType("video/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sharingIntent.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(ShareVideoActivity.this, getPackageName() + ".provider", new File(file)));

                }else {
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
                }
                // Pinning the package sends straight to that app without a chooser.
                sharingIntent.setPackage("com.whatsapp");
                startActivity(sharingIntent);
                ConfigApp.setGAEvent( getApplicationContext(), "ShareVideo_WhatsApp","SendVideo","");
            } else {

                Toast toast = Toast.makeText(ShareVideoActivity.this, "Whatsapp is not install", Toast.LENGTH_LONG);
                toast.show();
            }
            return true;
        } else if (id == R.id.action_share) {
            video_player_view.seekTo(100);
            video_player_view.pause();
            playButton.setImageResource(R.drawable.play);
            List<Intent> targetedShareIntents = new ArrayList<>();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_SUBJECT, "Name On Cake Android App");
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            share.setType("video/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                share.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(ShareVideoActivity.this, getPackageName() + ".provider", new File(file)));

            }else {
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
            }
            targetedShareIntents.add(share);
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            // The share intent is wrapped in a system chooser so the user picks the target app.
            startActivity(Intent.createChooser(share, "Share image using"));
            ConfigApp.setGAEvent( getApplicationContext(), "ShareVideo","SendVideo","");
            return true;
        }  else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

/**
 * Decides where Back goes. When the launching extras hold a "videoWidth" key it relaunches
 * AndroidVideoCaptureExample with the same extras, plays the slide animation and finishes this
 * screen; otherwise it performs the normal back step.
 */
public void openCaptureActivity()
{
    if(getIntent().getExtras().containsKey("videoWidth")) {
        if (!isSave) {
            this.deleteDatabase(file);
        }
        Intent intent = new Intent(ShareVideoActivity.this, AndroidVideoCaptureExample.class);
        // Passing the same extras on lets the capture screen start again with the values it handed
        // here.
        intent.putExtras(this.getIntent().getExtras());
        ShareVideoActivity.this.startActivity(intent);
        ShareVideoActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }
    else
    {
        super.onBackPressed();
    }

}
    /**
     * Every back press is routed through openCaptureActivity.
     */
    @Override
    public void onBackPressed() {
        /**
         * Close the activity
         */

        openCaptureActivity();
    }

    @Override
    public boolean deleteFile(String path){
        File file = new File(path);
        boolean deleted = false;
        if (file.exists()) {
            deleted = file.delete();
        }

        return deleted;
    }
    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * maps to false here.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean saveAs(int resourceId) {
        File file = Environment.getExternalStorageDirectory();
        InputStream ins = getBaseContext().getResources().openRawResource(resourceId);
        String path = file.getAbsolutePath();
        byte[] buffer = null;
        try {
            buffer = new byte[ins.available()];
            ins.read(buffer);
            ins.close();
        } catch (IOException e) {
            return false;
        }
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }
        try {
            File f = new File(path + "/your_file.png");
            if (f.exists()){
                f.delete();
            }
            FileOutputStream fs = new FileOutputStream(path + "/your_file.png");
            fs.write(buffer);
            fs.flush();
            fs.close();
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Folder for saved videos, NameOncake/Video under the external storage root; the save handler
     * creates it before moving a file in.
     */
    private File getDir() {
        File sdDir = Environment.getExternalStorageDirectory();

        return new File(sdDir, "NameOncake/Video");
    }


}
