/*
 * Lets the user type a name that is drawn over a chosen cake picture, then saves the composed view
 * as a PNG and passes it to ShareActivity. The index pos picks the cake and, through setCake, the
 * matching entries of the parallel per-cake arrays for font, color, size, shadow, gravity,
 * animation and margins. The left and right buttons move pos with wrap-around. A TextWatcher
 * copies typed text into the overlay TextView, while the font strip, color picker and rotate
 * buttons restyle it in place. Pressing done may first show an interstitial whose close callback
 * continues into openShareScreen, which asks for storage permission on Android M and later before
 * shareActivity writes the file.
 */
package com.app.nameoncake;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class WriteNameOwnActivity extends AppCompatActivity {

    /**
     * Labels for the font-strip buttons; entry i pairs with btnFontArray[i], and both arrays are
     * indexed by the button's tag, so they must stay the same length and order.
     */
    String[] fontNameArray = {"Grilcbc", "Cake", "GoodDog", "BoldHandwriting",
            "Jandamanatee", "Yikes",
            "CookieMonster", "DjbCoffee", "AlwaysInMyHeart",
            "HeyPrettyGirl",
            "DancingintheMinefields", "NipCensHandwritingRegular",
            "Edomhn", "BarelyHandwritten",
            "Feltpen", "JandaHappyDay", "GrandHotelRegular","Trendy"};


    /**
     * Asset file names under fonts/ used both to render each font button's own label and to
     * restyle the overlay text when that button is tapped.
     */
    String[] btnFontArray = {"Grilcbc.ttf","CAKE!__.TTF",
            "GoodDog.otf", "BoldHandwriting.ttf",
            "JANDAMANATEESOLID.TTF", "YIKES!_.TTF",
            "CookieMonster.ttf", "DJB COFFEE SHOPPE ESPRESSO.ttf",
            "Always In My Heart.ttf", "Hey Pretty Girl.ttf",
            "DancingintheMinefields.ttf", "NipCens Handwriting Regular.ttf",
            "EDOMHN_.TTF", "Barely_Handwritten.ttf",
            "FELTPEN.TTF", "JandaHappyDay.ttf", "GrandHotel-Regular.ttf","Trendy.ttf"};

    /**
     * Default typeface for each cake, indexed by pos; setCake reloads from here on every cake
     * change, so a font picked from the strip lasts only until the cake changes.
     */
    String[] fontArray = {"GoodDog.otf", "GoodDog.otf",
            "Always In My Heart.ttf", "JANDAMANATEESOLID.TTF",
            "GoodDog.otf", "DancingintheMinefields.ttf",
            "GoodDog.otf", "GrandHotel-Regular.ttf", "Barely_Handwritten.ttf",
            "EDOMHN_.TTF", "CAKE!__.TTF",
            "CAKE!__.TTF", "NipCens Handwriting Regular.ttf",
            "CookieMonster.ttf", "GoodDog.otf", "CAKE!__.TTF", "GoodDog.otf",
            "JandaHappyDay.ttf",
            "JandaHappyDay.ttf", "BoldHandwriting.ttf", "CAKE!__.TTF",
            "CookieMonster.ttf", "BoldHandwriting.ttf",
            "BoldHandwriting.ttf", "CAKE!__.TTF",
            "BoldHandwriting.ttf", "FELTPEN.TTF", "Grilcbc.ttf",
            "CAKE!__.TTF", "CookieMonster.ttf",
            "GoodDog.otf", "JANDAMANATEESOLID.TTF", "BoldHandwriting.ttf",
            "CAKE!__.TTF", "CookieMonster.ttf",
            "CAKE!__.TTF", "Always In My Heart.ttf",
            "JandaHappyDay.ttf", "GoodDog.otf", "CAKE!__.TTF",
            "CookieMonster.ttf", "GoodDog.otf", "GoodDog.otf",
            "Grilcbc.ttf", "GoodDog.otf", "Grilcbc.ttf",
            "CAKE!__.TTF", "Grilcbc.ttf", "GoodDog.otf",
            "Always In My Heart.ttf", "BoldHandwriting.ttf",
            "Hey Pretty Girl.ttf", "ClearLine.ttf", "JANDAMANATEESOLID.TTF",
            "CookieMonster.ttf", "Comic_Andy.ttf"
    };

    /**
     * Every pos-indexed array (size, leftMarginArray, topMarginArray, fontSizeArray, animArray,
     * colorArray, shadowArray, gravityArray, fontArray) holds one entry per cake, 56 here, so
     * adding a cake means appending to each of them in the same order.
     */
    int[] size = {220, 263, 402, 293, 278, 236, 293, 289, 293, 236, 273, 265,
            293, 353, 291, 294, 260, 222, 292, 317,
            260, 284, 285, 293, 274, 293, 266, 402, 357, 292, 293, 330, 293,
            330, 286, 316, 224, 292, 293, 292, 264,
            293, 342, 407, 293, 407, 302, 407, 343, 299, 293, 259, 407, 252,
            272, 258};
    /**
     * Left margin of the text overlay per cake, in dp; setCake multiplies it by the screen density
     * before applying it.
     */
    float[] leftMarginArray = {112, 103, 107, 60, 92, 90, 92, 65, 93, 85,
            115, 100,
            72, 65, 105, 70, 71, 70, 52, 71, 107, 130, 98, 59, 65, 106, 100,
            130, 88, 93, 102, 125, 104, 69,
            70, 97, 70, 90, 103, 105, 95, 93, 106, 90, 78, 103, 139, 110, 122,
            70, 94, 115, 75, 55, 40, 105};
    /**
     * Top margin of the text overlay per cake, in dp, scaled the same way as leftMarginArray.
     */
    float[] topMarginArray = {126, 96, 110, 95, 105, 55, 132, 120, 122, 120,
            60, 95, 145,175 ,
            85, 115, 126, 80, 105, 124, 80, 75, 125, 101, 120, 184, 150, 338,
            214, 105, 107, 85, 128, 280,
            105, 120, 160, 112, 107, 120, 55, 149, 142, 165, 143, 310, 175,
            300, 137, 120, 146, 155, 290, 80, 105, 200};
    /**
     * Text size per cake, passed straight to setTextSize, which reads it as scaled pixels (sp).
     */
    int[] fontSizeArray = {13, 20, 20, 16, 24, 14, 22, 20, 22, 15, 22, 16, 16, 20, 14, 20, 14,
            11, 12, 24,
            18, 20, 14, 12, 18, 16, 12, 18, 16, 20, 22, 16, 14, 14, 20, 18, 18, 14, 20, 18, 14, 25,
            18, 20, 20,
            20, 14, 20, 16, 25, 16, 18, 25, 14, 20, 20};

    /**
     * Rotate animation resource per cake, where 0 means the text is shown unrotated; any non-zero
     * entry must be a rotate animation, because setCake casts the loaded animation to
     * RotateAnimation.
     */
    int[] animArray = {R.anim.anim5, R.anim.anim5, 0, R.anim.anim20, R.anim.anim20, 0, 0,
            R.anim.anim30, 0, 0,
            R.anim.anim30, 0, R.anim.anim20, R.anim.anim20, 0, R.anim.anim20, R.anim.anim10, 0,
            R.anim.anim30,
            0, 0, R.anim.anim20, 0, R.anim.anim_p15, R.anim.anim20, 0, R.anim.anim30, 0,
            R.anim.anim5,
            0, R.anim.anim5, 0, 0, R.anim.anim_p5, R.anim.anim20, 0, R.anim.anim10, 0,
            R.anim.anim25, 0, R.anim.anim15,
            R.anim.anim10, 0, R.anim.anim20, R.anim.anim_p15, 0, 0, 0, 0, 0, R.anim.anim15, 0, 0,
            R.anim.anim20, 0, R.anim.anim20};

    /**
     * Text color per cake as a hex string parsed with Color.parseColor, so each entry must be a
     * valid color literal.
     */
    String[] colorArray = {"#efe87f", "#e61e2e", "#523b48", "#bb0455", "#331016", "#bc0909",
            "#ca0728", "#e2f8ff",
            "#ee9056", "#4e1f25", "#e45c5f", "#d86896", "#f5132e", "#c23932", "#d09939", "#e0dab6",
            "#672415",
            "#d80b45", "#f7cea4", "#eb0c31", "#fff7fa", "#2f2a26", "#eb9b62", "#700704", "#b8162b",
            "#990101",
            "#ff96ad", "#ad6a12", "#cd7940", "#f86276", "#d88a2b", "#f02425", "#c70d1b",
            "#393f4f", "#dee7f8",
            "#f3466e", "#2a2503", "#e44a7d", "#f5132e", "#443a07", "#dac4b7", "#ee1b57", "#d71108",
            "#d9011a", "#f72c21", "#090e0a", "#6a2718", "#ffe1eb", "#540707", "#d36082", "#b95e28",
            "#d50b04", "#d3170e", "#364245", "#ec3933", "#0a2630"};

    /**
     * Shadow color per cake; the literal "0" means no shadow, and setCake checks for it before any
     * parse, since "0" is not a valid color string.
     */
    String[] shadowArray = {"#f19ba6", "#d3aeaa", "0", "#996500", "#885961", "#780404",
            "#e1b92c", "#d0d0d0",
            "#7a3f1b", "#341116", "#c74245", "0", "#ff9962", "0", "0", "0", "#f59f4a", "0",
            "#490909", "#fbc668",
            "0", "0", "0", "0", "#950a1b", "0", "#ff96ad", "0", "0", "0", "0", "0", "0", "0",
            "#100a06", "#100809",
            "0", "0", "#ff7c8c", "0", "#322123", "#ffde00", "0", "#e7001b", "#eb0939", "#ffdbe9",
            "0", "#e74c88",
            "0", "#ffb2c9", "0", "0", "#e1a90d", "0", "#ff2628", "0"};

    /**
     * True gives the cake left-aligned text and false centered text, except for cakes 31 and 34,
     * which setCake always right-aligns whatever this array holds.
     */
    Boolean[] gravityArray = {false, false, false, false, false, false, false, false, false, false,
            true,
            true, false, true, false, false, false, true, true, false, false, false, false, false,
            true,
            false, false, true, false, false, false, true, false, true, false, true, true, false,
            false, false,
            false, false, false, false, false, false, false, false, false, false, false, false,
            false, false,
            false, false};
    /**
     * Touch target that forwards gestures to ZoomListenter, which is given the overlay text view.
     */
    RelativeLayout main_lay;
    TextView text;
    EditText editText_name;
    ImageView imageView_cake;
    LinearLayout lay_font;
    HorizontalScrollView scrlView;
    AdRequest adRequest;
    /**
     * Index of the cake on screen, shared by setCake, the arrow buttons and shareActivity; it must
     * stay within ConfigApp.allArray and every per-cake array.
     */
    int pos;
    /**
     * File written by the latest shareActivity call.
     */
    File pictureFile;
    int randomNumber = 9;
    int[] adNumber = {9, 12, 15, 14};
    Boolean isAdShow = false;
    /**
     * Milliseconds counted by the rotate timer thread; rotateText resets it to 0 on each press,
     * which restarts the 400 ms wait if a timer is already running.
     */
    int waited = 0;
    /**
     * Set while a rotate timer thread is alive, so a burst of rotate presses starts only one
     * thread.
     */
    boolean isThreadRunning = false;
    private InterstitialAd interstitialAd;

    /**
     * Keeps the category and the text's top offset across recreation, so onCreate can rebuild the
     * cake list after a rotation or process restart.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt("selectedCategory", ConfigApp.selectedCategory);

        outState.putInt("Top", text.getTop());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write);
        // Restoring state points ConfigApp.allArray back at ConfigApp.ownPicArray, because the
        // static array may be unset when the process has been recreated.
        if (savedInstanceState != null) {

            ConfigApp.selectedCategory = savedInstanceState.getInt("selectedCategory");
            ConfigApp.allArray = ConfigApp.ownPicArray;
        }
        ConfigApp.setGAScreenName(this, "WriteNameOwnActivity", false);
        // The interstitial is created here but only loaded in onResume, and only while
        // ConfigApp.adShowCountWrite is still 0.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID_EXIT));

        final SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        boolean isFirst = prefs.getBoolean("IsFirst", true);
        final RelativeLayout imageView_tut = (RelativeLayout) findViewById(R.id.imageView_tut);
        // On first launch the tutorial overlay covers the screen with the action bar hidden;
        // tapping it hides the overlay, shows the bar and stores IsFirst=false, so it never
        // appears again.
        if (isFirst) {
            getSupportActionBar().hide();
            imageView_tut.setVisibility(View.VISIBLE);
        } else {
            imageView_tut.setVisibility(View.GONE);
        }
        imageView_tut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageView_tut.setVisibility(View.GONE);
                getSupportActionBar().show();
                // commit writes the flag synchronously, so it is stored before the tap handler
                // returns.
                prefs.edit().putBoolean("IsFirst", false).commit();
            }
        });

        Random r = new Random();
        randomNumber = adNumber[r.nextInt(3)];
        ActionBar actionBar = getSupportActionBar();

        ColorDrawable colorDrawable = new ColorDrawable(Color
                .parseColor("#ff4081"));
        actionBar.setBackgroundDrawable(colorDrawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // The starting cake index must come in the launching intent as the int extra "Pos";
        // getExtras returns null when there are no extras at all.
        pos = extras.getInt("Pos");
        main_lay = (RelativeLayout) findViewById(R.id.rel_share);
        text = (TextView) findViewById(R.id.textView1);
        editText_name = (EditText) findViewById(R.id.editText_name);
        imageView_cake = (ImageView) findViewById(R.id.imageView_cake);

        // Gestures on the whole layout are routed to ZoomListenter, which receives the overlay
        // text view.
        main_lay.setOnTouchListener(new ZoomListenter(text, this));
        float left;
        float top;
        if (savedInstanceState != null) {
            left = savedInstanceState.getInt("Left");
            top = savedInstanceState.getInt("Top");
        } else {
            left = leftMarginArray[pos];
            top = topMarginArray[pos];

        }


        // The action bar title gets a custom Roboto typeface span over its full length; the size
        // span at 1.0 leaves the size unchanged.
        SpannableString s = new SpannableString("Enter name");
        s.setSpan(new TypefaceSpan1(this, "Roboto-Regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Update the action bar title with the TypefaceSpan instance
        s.setSpan(new RelativeSizeSpan(1.0f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        text.setText("");
        editText_name.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Every edit is copied into the overlay through writeText, so the overlay always shows
        // exactly what the field holds.
        editText_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                writeText(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // handle button
        ImageButton imageView_left = (ImageButton) findViewById(R.id.imageView_left);
        ImageButton imageView_right = (ImageButton) findViewById(R.id.imageView_right);
        // button listner
        imageView_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Going left from the first cake wraps to the last one in ConfigApp.allArray.
                if (pos == 0) {
                    pos = ConfigApp.allArray.length - 1;

                } else {
                    pos--;
                }

                setCake(leftMarginArray[pos], topMarginArray[pos]);

            }
        });
        imageView_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Going right from the last cake wraps to index 0; both arrows depend on allArray
                // being no longer than the per-cake arrays indexed by pos.
                if (pos == ConfigApp.allArray.length - 1) {
                    pos = 0;

                } else {

                    pos++;
                }
                setCake(leftMarginArray[pos], topMarginArray[pos]);

            }
        });

        // add rotate listener
        ImageButton imageView_left_rotate = (ImageButton) findViewById(R.id.imageView_left_rotate);
        ImageButton imageView_right_rotate = (ImageButton) findViewById(R.id.imageView_right_rotate);

        // View.setRotation exists only from API 11, so the rotate buttons are hidden on API 10 and
        // lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            imageView_left_rotate.setVisibility(View.GONE);
            imageView_right_rotate.setVisibility(View.GONE);
        }

        imageView_left_rotate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap turns the text 5 degrees; the angles add up, so three left taps give
                // -15 degrees until setCake resets the rotation.
                rotateText(-5);

            }
        });
        imageView_right_rotate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                rotateText(5);

            }
        });
        lay_font = (LinearLayout) findViewById(R.id.lay_font);
        scrlView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

        // The first layout pass applies the styling of the cake picked from the intent.
        setCake(left, top);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ConfigApp.setGAEvent(getApplicationContext(), "FullAd", "load", "");
            }

            @Override
            public void onAdClosed() {
                // Closing the ad continues into sharing, so the user reaches the share screen
                // whether or not an ad was shown.
                super.onAdClosed();
                openShareScreen();
                ConfigApp.setGAEvent(getApplicationContext(), "FullAd", "Close", "");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                ConfigApp.setGAEvent(getApplicationContext(), "FullAd", "Open", "");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load asks for a new ad right away; loadInterstitial skips the request
                // only when an ad is already loaded.
                loadInterstitial();
                String errorText = "";
                // Each known AdMob error code becomes a readable label for the analytics event;
                // any other code sends an empty label.
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        errorText = "Internal error";
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        errorText = "Invalid request";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        errorText = "Network Error";
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        errorText = "No fill";
                        break;
                }
                ConfigApp.setGAEvent(getApplicationContext(), "FullAd", "FailedToLoad", errorText);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                ConfigApp.setGAEvent(getApplicationContext(), "FullAd", "Click", "");
            }
        });

    }

    /**
     * The ad is fetched on each resume until one has been shown, after which the static counter in
     * ConfigApp is non-zero and loading stops.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ConfigApp.adShowCountWrite == 0){
            loadInterstitial();
        }

    }

    /**
     * Captures the cake and text as a PNG under getDir(), registers it with the media scanner,
     * then opens ShareActivity with the file path and cake details.
     */
    public void shareActivity() {
        Toast.makeText(this, "Creating Cake...", Toast.LENGTH_SHORT).show();

        String path;
        File preDir = getDir();
        boolean exists = false;
        // mkdirs returns false when the folders can't be made, and that stops the save with a
        // message.
        if (!preDir.exists()) {
            exists = preDir.mkdirs();

        } else {
            exists = true;
        }
        if (!exists) {
            Toast.makeText(this, "Can't create directory to save image.", Toast.LENGTH_LONG).show();

        } else {

            // The file name is a timestamp with seconds, so two saves in the same second map to
            // the same path; the existing file is then reused, not rewritten.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String timeStamp = dateFormat.format(new Date());
            String imgName = timeStamp + ".png";

            path = preDir.getPath() + File.separator + imgName;

            pictureFile = new File(path);

            // create bitmap screen capture
            View v1 = findViewById(R.id.relativeLayout_share);
            // The drawing cache must be on before getDrawingCache returns a bitmap of what is
            // currently shown in the share layout.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = v1.getDrawingCache();

            if (!pictureFile.exists()) {
                try {
                    pictureFile.createNewFile();

                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                    v1.invalidate();
                    // Turning the cache off releases the captured bitmap once it is written.
                    v1.setDrawingCacheEnabled(false);

                    // On KitKat and later only the new file is scanned; older versions get a
                    // media-mounted broadcast for the whole external storage root.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(pictureFile);
                        mediaScanIntent.setData(contentUri);
                        this.sendBroadcast(mediaScanIntent);
                    } else {

                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_MOUNTED, Uri
                                .parse("file://"
                                        + Environment
                                        .getExternalStorageDirectory())));

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The partial file is removed so a later save in the same second won't find
                    // and reuse a broken image.
                    pictureFile.delete();
                    Toast.makeText(this, "Can't save image.", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // The cake's int resource id, turned into its decimal text.
            String imageName = "" + ConfigApp.allArray[pos];
            imageName = imageName.replace("R.drawable.", "");
            Intent intent = new Intent(WriteNameOwnActivity.this,
                    ShareActivity.class);
            intent.putExtra("File", path);
            intent.putExtra("Pos", pos);
            intent.putExtra("Type", "Own");
            intent.putExtra("width", imageView_cake.getWidth());
            intent.putExtra("height", imageView_cake.getHeight());
            intent.putExtra("Image", imageName);
            // Request code 1 is used for the share screen; the transition slides the new screen in
            // from the right.
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);

        }
    }


    /**
     * On Android M and later the write permission is checked first; if it is missing, the request
     * is sent and onRequestPermissionsResult calls shareActivity once it is granted.
     */
    public void openShareScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
//            do the check for marshmallow

            boolean hasWritePermission = (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

            if (!hasWritePermission) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_STORAGE);
            } else {
                shareActivity();
            }
        } else {
            shareActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case REQUEST_WRITE_STORAGE:
                // An empty result array, which happens when the request is cancelled, counts as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareActivity();
                } else {
                    Toast.makeText(getApplicationContext(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    /**
     * Sets the overlay text; setCake also calls it so the name stays after a cake change.
     */
    void writeText(CharSequence text) {
        this.text.setText(text);

    }

    void rotateText(int degrees) {
        float angle = this.text.getRotation();
        this.text.setRotation(angle + degrees);

        waited = 0;
        // Once the rotate presses stop, this thread waits about 400 ms (four 100 ms sleeps) and
        // then starts the Temp activity from its finally block.
        Thread logoTimer = new Thread() {
            public void run() {
                try {
                    isThreadRunning = true;
                    while (waited < 400) {
                        sleep(100);
                        waited += 100;
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    isThreadRunning = false;
                    startActivity(new Intent(WriteNameOwnActivity.this,
                            Temp.class));

                }
            }
        };

        // The flag is set before start so a second press before the thread runs won't start
        // another timer.
        if (!isThreadRunning) {
            isThreadRunning = true;
            logoTimer.start();
        }
    }

    /**
     * Restyles the overlay for the cake at pos using every per-cake array, resizes the cake image
     * and repositions the text; the left and top arguments are not read, as the margins come from
     * the arrays.
     */
    void setCake(float left, float top) {
        // Counts every cake display in the static ConfigApp counter, including the first one from
        // onCreate.
        ConfigApp.googleadShowCountWrite = ConfigApp.googleadShowCountWrite+1;
        // set typeface
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/"
                + fontArray[pos]);
        text.setTypeface(font);
        // set textcolor
        text.setTextColor(Color.parseColor(colorArray[pos]));
        text.setTextSize(fontSizeArray[pos]);

        if (!shadowArray[pos].equals("0")) {
            text.setShadowLayer(1.0f, 0f, 2.0f,
                    Color.parseColor(shadowArray[pos]));
        } else {
            // A zero radius with a fully transparent color clears any shadow left from the
            // previous cake.
            text.setShadowLayer(0f, 0f, 0f,
                    Color.parseColor("#00000000"));
        }
        // position
        if (pos == 31 || pos == 34) {
            text.setGravity(Gravity.RIGHT);
        } else {

            if (gravityArray[pos]) {

                text.setGravity(Gravity.LEFT);

            } else {

                text.setGravity(Gravity.CENTER);
            }
        }
        // The rotation is reset so angles from the rotate buttons don't carry over to the next
        // cake.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            text.setRotation(0);
        }
        if (animArray[pos] != 0) {

            RotateAnimation rAnim = (RotateAnimation) AnimationUtils
                    .loadAnimation(this, animArray[pos]);
            // fillAfter keeps the text at the animation's final angle after it ends, instead of
            // snapping back to level.
            rAnim.setFillAfter(true);
            text.setAnimation(rAnim);
        } else {
            text.setAnimation(null);
        }
        float scale = getResources().getDisplayMetrics().density;

        // Cake sizes are in dp; for example cake 0 has size 220, so at density 2.0 the image is
        // 440 px tall and 586 px wide, using the fixed 293 dp width.
        int height = (int) (size[pos] * scale);
        imageView_cake.getLayoutParams().height = height;
        imageView_cake.getLayoutParams().width = (int) (293 * scale);
        imageView_cake.setImageResource(ConfigApp.allArray[pos]);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
        // At density 2.0, pos 0 gives leftMargin 224 px and topMargin 252 px.
        lp.leftMargin = (int) (leftMarginArray[pos] * scale);
        lp.topMargin = (int) (topMarginArray[pos] * scale);
        // The right and bottom margins are cleared so only the left and top offsets place the
        // text.
        lp.rightMargin = 0;
        lp.bottomMargin = 0;
        text.setLayoutParams(lp);

        this.writeText(editText_name.getText());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.write_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_done) {

            // The interstitial is shown at most once while ConfigApp.adShowCountWrite stays
            // non-zero; if it isn't loaded yet, sharing goes on with no ad, and after a shown ad
            // onAdClosed continues to sharing.
            if(ConfigApp.adShowCountWrite == 0) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    ConfigApp.adShowCountWrite+=1;
                } else {
                    openShareScreen();
                }
            }else{
                openShareScreen();
            }
            return true;
        }
        if (id == R.id.action_font) {

            // The font buttons are built only on the first open of the strip; later taps only
            // toggle its visibility and icon.
            if (lay_font.getChildCount() == 0) {
                addFontButton();
            }

            if (scrlView.getVisibility() == View.GONE) {
                item.setIcon(R.drawable.text_active);
                scrlView.setVisibility(View.VISIBLE);

            } else {
                item.setIcon(R.drawable.text);
                scrlView.setVisibility(View.GONE);

            }

            return true;
        }
        if (id == R.id.action_color) {
            showColorPickerDialog();
            return true;
        }
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Request code that links the storage permission request to its result in
     * onRequestPermissionsResult.
     */
    final int REQUEST_WRITE_STORAGE = 112;

    // popup color
    private void showColorPickerDialog() {

        // The picker opens on the text's current color, whether it came from colorArray or an
        // earlier pick.
        int mCurrentColor = text.getCurrentTextColor();

        final ColorPickerDialog.OnColorSelectedListener onColorSelectedListener = new ColorPickerDialog.OnColorSelectedListener() {

            public void onColorSelected(int newColor) {
                // The current angle is saved and set again after the color change, so the color
                // change keeps any rotation set with the rotate buttons.
                float angle = WriteNameOwnActivity.this.text.getRotation();

                WriteNameOwnActivity.this.text.setTextColor(newColor);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    WriteNameOwnActivity.this.text.setRotation(angle);
                }
            }
        };

        final ColorPickerDialog dialog = new ColorPickerDialog(this, mCurrentColor, onColorSelectedListener);
        dialog.show();
    }

    /**
     * Fills the horizontal strip with one button per font, each 120 dp wide (240 px at density
     * 2.0) and preceded by a 10 px spacer; the button's tag holds its index into btnFontArray.
     */
    void addFontButton() {
        float scale = getResources().getDisplayMetrics().density;
        for (int i = 0; i < fontNameArray.length; i++) {

            Button myButton = new Button(this);

            myButton.setLayoutParams(new android.app.ActionBar.LayoutParams((int) (120
                    * scale), android.app.ActionBar.LayoutParams.MATCH_PARENT));
            myButton.setText(fontNameArray[i]);
            // set custom font
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/"
                    + btnFontArray[i]);

            myButton.setTextSize(16);
            myButton.setSingleLine();
            myButton.setTypeface(font);
            myButton.setTag(i);
            myButton.setBackground(getResources().getDrawable(R.drawable.font_custom_button));
            myButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag set in the loop is read back as the font index, so each listener
                    // stays tied to its own button.
                    int id = Integer.parseInt("" + v.getTag());
                    Typeface font = Typeface.createFromAsset(getAssets(),
                            "fonts/" + btnFontArray[id]);
                    text.setTypeface(font);
                }
            });

            LinearLayout my_space_lay = new LinearLayout(this);

            android.app.ActionBar.LayoutParams my_space_param = new android.app.ActionBar.LayoutParams(
                    10, 0);
            my_space_lay.setLayoutParams(my_space_param);
            lay_font.addView(my_space_lay);
            lay_font.addView(myButton);

        }
    }

    /**
     * Plays the reverse slide animation to match the forward transition used when opening the
     * share screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Saved cakes go in a NameOncake/Birthday folder at the root of external storage.
     */
    private File getDir() {
        File sdDir = Environment
                .getExternalStorageDirectory();
        return new File(sdDir, "NameOncake/Birthday");
    }

    public void loadInterstitial() {

        // Asking again while an ad is already loaded would be wasted, so a new request is sent
        // only when none is ready.
        if (!interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            ConfigApp.setGAEvent(getApplicationContext(), "FullAd", "Call", "");
        }

    }
}
