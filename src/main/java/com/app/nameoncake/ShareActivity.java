/*
 * Shows a finished cake image passed in by file path and lets the user save it to the gallery or
 * send it to other apps. onCreate reads the path, display size and category from the launching
 * intent and loads the image into the view. The action-bar menu drives saving and sharing, and
 * each of those also requests an interstitial ad. Back navigation first shows a loaded ad, whose
 * close callback calls onBackPressed again to finish leaving. A foreground service is started in
 * onPause and stopped in onResume, so it runs only while this screen is not in front.
 */
package com.app.nameoncake;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppCompatActivity {
    /**
     * Path of the image being shown, from the "File" extra; the image view and every save or share
     * action use it.
     */
    String file;
    int selectPos = 0;
    String type = "Birthday";
    String image ;
    /**
     * Set only after a save; onBackPressed checks it on exit.
     */
    boolean isSave = false;
    /**
     * Created in onCreate, loaded by loadInterstitial and shown from onBackPressed.
     */
    private InterstitialAd interstitialAd;

    /**
     * Reports whether a package is installed: getApplicationInfo throws NameNotFoundException for
     * an unknown package, which maps to false. The menu uses it to hide the direct-send item and
     * to guard that action.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // service end
        Intent intent = new Intent(ShareActivity.this, ForegroundService.class);
        // Stopped here and started in onPause, so the service runs only while the activity is out
        // of the foreground.
        stopService(intent);

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // service start
        Intent intent = new Intent("com.example.android.apis.FOREGROUND");
        intent.setClass(this, ForegroundService.class);
        startService(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        ConfigApp.setGAScreenName( ShareActivity.this, "ShareActivity", false);
        //init for Admob Interstitial Ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID_EXIT));
        // Every callback forwards its event to ConfigApp.setGAEvent under the "FullAd" category;
        // the close callback also resumes back navigation.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ConfigApp.setGAEvent(ShareActivity.this.getApplicationContext(), "FullAd", "load", "");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad re-enters onBackPressed, which completes the back step that
                // showed the ad.
                onBackPressed();
                ConfigApp.setGAEvent(ShareActivity.this.getApplicationContext(), "FullAd", "Close", "");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                ConfigApp.setGAEvent(ShareActivity.this.getApplicationContext(),"FullAd","Open","");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                String adErrorMsg="";

                // Any other code falls through with an empty message, so the event is still logged
                // but without a reason.
                switch(errorCode){
                    // Known load error codes become short readable labels for the logged event.
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR: adErrorMsg="Internal error";
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST: adErrorMsg= "Invalid request";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:adErrorMsg= "Network Error";
                        break;

                    case AdRequest.ERROR_CODE_NO_FILL:adErrorMsg= "No fill";
                        //No ad inventory avilable.
                        break;
                }
                ConfigApp.setGAEvent(ShareActivity.this.getApplicationContext(),"FullAd","FailedToLoad",adErrorMsg);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                ConfigApp.setGAEvent(ShareActivity.this.getApplicationContext(),"FullAd","Click","");
            }
        });
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff4081")));
        actionBar.setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableString s = new SpannableString("Share");
        // The font span and a 1.0 size span both cover the whole title, so it keeps its default
        // size in that font.
        s.setSpan(new TypefaceSpan1(ShareActivity.this, "Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(1.0f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        final Intent i = getIntent();
        // All values come from the launching intent; "File", "Type" and "Image" are null when
        // absent, while "Pos", "width" and "height" default to 0.
        file = i.getStringExtra("File");
        selectPos = i.getIntExtra("Pos", 0);
        int imageWidth = i.getIntExtra("width", 0);
        int imageHeight = i.getIntExtra("height", 0);
        type = i.getStringExtra("Type");
        image = i.getStringExtra("Image");

         ImageView imageView = ((ImageView) findViewById(R.id.imageView_share));

        // The view takes the exact pixel size passed by the caller before the image is loaded from
        // the path.
        imageView.getLayoutParams().height=imageHeight;
        imageView.getLayoutParams().width=imageWidth;
         imageView.setImageURI(Uri.parse(file));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_menu, menu);

        // The direct-send item is hidden when the com.whatsapp package is not installed.
        if (!isAppInstalled(this, "com.whatsapp")) {
            menu.findItem(R.id.action_whatsapp).setVisible(false);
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
            // Requesting an ad here means one may be ready by the time the user backs out;
            // ConfigApp.adShowCountWrite is reset to 0 on every save or share.
            loadInterstitial();
            ConfigApp.adShowCountWrite = 0;
            // From KitKat on, only this one file is submitted to the media scanner so it shows up
            // in the gallery; older versions get a media-mounted broadcast for the whole external
            // storage directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                File f = new File(file);

                Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(f);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);

            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

            }
            // Marks the image as kept so onBackPressed skips its cleanup step on exit.
            isSave = true;
            Toast.makeText(ShareActivity.this, "Saved Successfully.", Toast.LENGTH_SHORT).show();
        }
        else if (id == R.id.action_whatsapp) {
            // Check if application is available
            if (isAppInstalled(this, "com.whatsapp")) {
                loadInterstitial();
                ConfigApp.adShowCountWrite = 0;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Name On Cake Android App");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://goo.gl/ohYg3I");
                sharingIntent.setType("image/jpeg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", new File(file)));
                }else {
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
                }
                // Pinning the package sends the intent straight to that app without a chooser.
                sharingIntent.setPackage("com.whatsapp");
                startActivity(sharingIntent);
                // Logs the send with the "Type" category plus " Click" as the action and the
                // "Image" extra as the label.
                ConfigApp.setGAEvent( getApplicationContext(), "SendCake",type+" Click",image);
            } else {

                Toast toast = Toast.makeText(ShareActivity.this, "Whatsapp is not install", Toast.LENGTH_LONG);
                toast.show();
            }
            return true;
        } else if (id == R.id.action_share) {
            loadInterstitial();
            ConfigApp.adShowCountWrite = 0;

            List<Intent> targetedShareIntents = new ArrayList<>();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_SUBJECT, "Name On Cake Android App");
            share.putExtra(Intent.EXTRA_TEXT, "https://goo.gl/ohYg3I");
            share.setType("image/jpeg");
            // Same URI choice as the direct send: a FileProvider URI on 7.0 and later, a plain
            // file URI before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                share.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", new File(file)));

            }else {
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
            }

            targetedShareIntents.add(share);
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            // The share intent is wrapped in a system chooser so the user picks the target app.
            startActivity(Intent.createChooser(share, "Share image using"));
            ConfigApp.setGAEvent( getApplicationContext(), "SendCake",type+" Click",image);
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a load only when no ad is ready, so repeated saves or shares do not re-request; each
     * real request is logged as a "Call" event.
     */
    public void loadInterstitial() {
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            ConfigApp.setGAEvent( getApplicationContext(), "FullAd","Call","");
        }

    }

    @Override
    public void onBackPressed() {
        /**
         * Close the activity
         */
        if (interstitialAd.isLoaded()) {
            // Showing the ad defers leaving; onAdClosed calls back into this method to finish.
            interstitialAd.show();
        } else {
            if (!isSave) {
                this.deleteDatabase(file);
            }
            super.onBackPressed();
            // Slide animation for the exit, applied right after the back step.
            this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }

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
}
