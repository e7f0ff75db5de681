/*
 * Lets the user type a name onto a cake picture and styles that text from per-cake entries in the
 * birthday.json asset. It then saves the composed view as a PNG and hands it to ShareActivity.
 * onCreate parses the JSON, restores or initialises the static ConfigApp state, wires the arrow,
 * rotate and text listeners, and calls setCake, which applies the entry at pos and then calls
 * writeText to put the greeting in front of the typed name. The Done item may first show an
 * interstitial ad, gated by the static counter ConfigApp.adShowCountWrite. Closing that ad or
 * skipping it both lead to openShareScreen, which may ask for storage permission before
 * shareActivity writes the file.
 */
package com.app.nameoncake;

import android.Manifest;
import android.app.ActionBar;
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
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class WriteNameActivity extends AppCompatActivity {

    EditText editText_name;
    RelativeLayout main_lay;
    ImageView imageView_cake;

    TextView text;
    LinearLayout lay_font;

    HorizontalScrollView scrlView;

    private InterstitialAd interstitialAd;
    AdRequest adRequest;

    /**
     * Index shared by jsonArray, ConfigApp.allArray and animArray. The arrow buttons keep it
     * within 0 to allArray.length - 1 by wrapping.
     */
    int pos;
    /**
     * Set by setCake from the current entry's "alraddyHappyBirthday" value, and put in front of
     * the typed name by writeText.
     */
    String greeting;
    JSONArray jsonArray;

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to route the answer
     * back to shareActivity.
     */
    final int REQUEST_WRITE_STORAGE = 112;
    File pictureFile;

    Boolean isAdShow = false;

    int randomNumber = 6;

    /**
     * nextInt(3) yields only 0, 1 or 2, so only 9, 12 or 15 is ever drawn from this array.
     */
    int[] adNumber = new int[]{9, 12, 15, 14};

    /**
     * Shared with rotateText's background thread. Each rotate tap resets waited to 0, which
     * lengthens the wait of a thread already running.
     */
    int waited = 0;
    boolean isThreadRunning = false;

    /**
     * Button labels, matched by index to btnFontArray; both arrays hold 18 entries.
     */
    String[] fontNameArray = new String[]{"Grilcbc", "Cake", "GoodDog", "BoldHandwriting", "Jandamanatee", "Yikes",
            "CookieMonster", "DjbCoffee", "AlwaysInMyHeart", "HeyPrettyGirl", "DancingintheMinefields",
            "NipCensHandwritingRegular", "Edomhn", "BarelyHandwritten", "Feltpen", "JandaHappyDay", "GrandHotelRegular", "Trendy"};

    /**
     * File names under assets/fonts/, looked up by the button's index tag.
     */
    String[] btnFontArray = new String[]{"Grilcbc.ttf", "CAKE!__.TTF", "GoodDog.otf", "BoldHandwriting.ttf", "JANDAMANATEESOLID.TTF", "YIKES!_.TTF",
            "CookieMonster.ttf", "DJB COFFEE SHOPPE ESPRESSO.ttf", "Always In My Heart.ttf", "Hey Pretty Girl.ttf", "DancingintheMinefields.ttf",
            "NipCens Handwriting Regular.ttf", "EDOMHN_.TTF", "Barely_Handwritten.ttf", "FELTPEN.TTF", "JandaHappyDay.ttf",
            "GrandHotel-Regular.ttf", "Trendy.ttf"};

    /**
     * One entry per cake position, indexed by pos. A value of 0 means no animation; any other
     * value must load as a RotateAnimation, because setCake casts it.
     */
    int[] animArray = new int[]{R.anim.anim20, R.anim.anim20, R.anim.anim25, 0, 0, R.anim.anim_p15, R.anim.anim20,
            0, R.anim.anim5, R.anim.anim20, R.anim.anim5, 0, 0, R.anim.anim35, 0, R.anim.anim20,
            0, 0, R.anim.anim10, R.anim.anim15, 0, 0, R.anim.anim20, 0, R.anim.anim30,
            0, 0, 0, R.anim.anim15, R.anim.anim15, R.anim.anim_p5, 0, 0, R.anim.anim20,
            R.anim.anim10, 0, R.anim.anim5, 0, R.anim.anim30, 0, R.anim.anim20, R.anim.anim30, 0,
            R.anim.anim10, 0, 0, R.anim.anim10, R.anim.anim30, R.anim.anim_p15, R.anim.anim10, 0,
            0, R.anim.anim5, R.anim.anim20, 0, 0, R.anim.anim30, 0, R.anim.anim20,
            R.anim.anim10, R.anim.anim_p5, 0, R.anim.anim_p15, 0, 0, R.anim.anim20, 0};

    /**
     * Stores the selected category so that onCreate can restore ConfigApp.selectedCategory after
     * the activity is recreated, along with the text view's current top and left.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt("selectedCategory", ConfigApp.selectedCategory);
        savedInstanceState.putInt("Top", text.getTop());
        savedInstanceState.putInt("Left", text.getLeft());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write);
        editText_name = (EditText) findViewById(R.id.editText_name);

        main_lay = (RelativeLayout) findViewById(R.id.rel_share);

        text = (TextView) findViewById(R.id.textView1);

        imageView_cake = (ImageView) findViewById(R.id.imageView_cake);
        ImageButton imageView_left = (ImageButton) findViewById(R.id.imageView_left);
        ImageButton imageView_right = (ImageButton) findViewById(R.id.imageView_right);

        ImageButton imageView_left_rotate = (ImageButton) findViewById(R.id.imageView_left_rotate);
        ImageButton imageView_right_rotate = (ImageButton) findViewById(R.id.imageView_right_rotate);

        final RelativeLayout imageView_tut = (RelativeLayout) findViewById(R.id.imageView_tut);

        // The ad listener is attached only at the end of onCreate; the first load is triggered
        // from onResume.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID_EXIT));

        setGAScreenname();
        setActionbar();

        // If parsing fails, jsonArray stays null, and later lookups throw inside the try blocks of
        // setCake and writeText, leaving the text unstyled.
        try {
            jsonArray = new JSONObject(readJSONFromAsset()).getJSONArray("birthday");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After recreation the category comes from the bundle and allArray is reset to picArray.
        // On a fresh start allArray is only filled when still null, so an array set by an earlier
        // screen is kept.
        if (savedInstanceState != null) {
            ConfigApp.selectedCategory = savedInstanceState.getInt("selectedCategory");
            ConfigApp.allArray = ConfigApp.picArray;
        } else {
            if (ConfigApp.allArray == null) {
                ConfigApp.allArray = ConfigApp.picArray;
            }
        }

        // "IsFirst" defaults to true, so the tutorial overlay shows with the action bar hidden
        // until the overlay is tapped and false is stored.
        final SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
        if (prefs.getBoolean("IsFirst", true)) {
            getSupportActionBar().hide();
            imageView_tut.setVisibility(View.VISIBLE);
        } else {
            imageView_tut.setVisibility(View.GONE);
        }

        imageView_tut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView_tut.setVisibility(View.GONE);
                getSupportActionBar().show();
                prefs.edit().putBoolean("IsFirst", false).commit();
            }
        });

        Random r = new Random();
        randomNumber = adNumber[r.nextInt(3)];

        Intent mIntent = getIntent();
        // A notification's Pos is a Birthday cake's.
        if (mIntent.getBooleanExtra("IsNotification", false)) {
            ConfigApp.selectedCategory = 0;
            ConfigApp.allArray = ConfigApp.picArray;
            getSharedPreferences("apprater", MODE_PRIVATE).edit().putBoolean("NotificationClick", true).commit();
        }

        if (mIntent.getExtras().containsKey("Pos")) {
            pos = mIntent.getExtras().getInt("Pos");
        } else {
            pos = 0;
        }

        // The name is set before the TextWatcher is attached further down, so this setText does
        // not call writeText; the name is applied when setCake ends with writeText.
        if (mIntent.getExtras().containsKey("Name")) {
            ConfigApp.setGAEvent(getApplicationContext(), "Click Name Notification", "", "");

            String name = mIntent.getExtras().getString("Name");
            pos = mIntent.getExtras().getInt("Pos");
            editText_name.setText(name);
        }

        if (savedInstanceState != null) {

            int left = savedInstanceState.getInt("Left");
            int top = savedInstanceState.getInt("Top");
        } else {
            try {
                int left = jsonArray.getJSONObject(pos).getInt("textviewHeight");
                int top = jsonArray.getJSONObject(pos).getInt("textviewWeight");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        main_lay.setOnTouchListener(new ZoomListenter(text, this));
        // Returning false leaves the touch unconsumed, so the EditText still handles focus and
        // cursor placement itself.
        editText_name.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        editText_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change rebuilds the whole label from greeting plus the full current text,
                // not just the changed characters.
                writeText(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        imageView_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps backwards: with 66 cakes, pos 0 becomes 65.
                if (pos == 0) {
                    pos = ConfigApp.allArray.length - 1;
                } else {
                    pos--;
                }
                setCake();
            }
        });

        imageView_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps forwards: the last index returns to 0.
                if (pos == ConfigApp.allArray.length - 1) {
                    pos = 0;
                } else {
                    pos++;
                }
                setCake();
            }
        });

        // View.setRotation exists only from API 11, so the rotate buttons are hidden on older
        // releases.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            imageView_left_rotate.setVisibility(View.GONE);
            imageView_right_rotate.setVisibility(View.GONE);
        }

        imageView_left_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap adds -5 or +5 degrees to the current rotation.
                rotateText(-5);
            }
        });

        imageView_right_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateText(5);
            }
        });

        lay_font = (LinearLayout) findViewById(R.id.lay_font);

        scrlView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

        // Runs once pos is known, so the first cake and greeting show before any user input.
        setCake();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ConfigApp.setGAEvent(getApplicationContext(), "FullAd", "load", "");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad continues straight into the share flow that the Done tap started.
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
                // A failure immediately requests another ad; loadInterstitial sends a request only
                // when none is loaded.
                loadInterstitial();
                String err = "";
                // The four known codes get a label. Any other code is logged with an empty label.
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        err = "Internal error";
                        break;

                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        err = "Invalid request";
                        break;

                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        err = "Network Error";
                        break;

                    case AdRequest.ERROR_CODE_NO_FILL:
                        err = "No fill";
                        break;
                }
                ConfigApp.setGAEvent(getApplicationContext(), "FullAd", "FailedToLoad", err);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                ConfigApp.setGAEvent(getApplicationContext(), "FullAd", "Click", "");
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Preloads an ad only when the counter is 0, the same condition under which Done tries to
        // show one.
        if (ConfigApp.adShowCountWrite == 0) {
            loadInterstitial();
        }
    }

    /**
     * Builds one button per font, drawn in its own typeface, each preceded by a spacer. The menu
     * calls this only while lay_font is empty, so the buttons are built once.
     */
    public void addFontButton() {
        float scale = getResources().getDisplayMetrics().density;
        for (int i = 0; i < fontNameArray.length; i++) {

            Button btnTag = new Button(this);
            // 120 dp wide: density 1.5 gives 180 px.
            btnTag.setLayoutParams(new ActionBar.LayoutParams((int) (scale * 120), ActionBar.LayoutParams.MATCH_PARENT));
            btnTag.setText(fontNameArray[i]);

            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/" + btnFontArray[i]);
            btnTag.setTextSize(16);
            btnTag.setSingleLine();
            btnTag.setTypeface(typeFace);

            // The index is read back in onClick through parseInt of the tag's string form.
            btnTag.setTag(i);
            btnTag.setBackground(getResources().getDrawable(R.drawable.font_custom_button));

            btnTag.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Changes only the typeface; the next setCake call replaces it with the
                    // entry's font.
                    Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/" + btnFontArray[Integer.parseInt(view.getTag() + "")]);
                    text.setTypeface(typeFace);

                }
            });

            LinearLayout space = new LinearLayout(this);
            // The spacer width is 10 raw pixels, not dp.
            space.setLayoutParams(new ActionBar.LayoutParams(10, 0));
            lay_font.addView(space);
            lay_font.addView(btnTag);
        }
    }

    /**
     * Subtracts 9, 12 or 15 from the ad counter and clamps any result at or below 0 to 1. For
     * example 10 - 12 = -2 becomes 1, so this method never leaves the counter at 0.
     */
    void setRandomNumber() {
        // Initialize a new Random object
        Random r = new Random();
        randomNumber = adNumber[r.nextInt(3)];
        ConfigApp.adShowCountWrite = ConfigApp.adShowCountWrite - randomNumber;
        if (ConfigApp.adShowCountWrite <= 0) {
            ConfigApp.adShowCountWrite = 1;
        }
    }

    /**
     * Rotates the text at once, then runs a thread that waits in 100 ms steps until waited reaches
     * 400 before starting Temp. Taps at 0 and 250 ms reset waited, so Temp starts about 650 ms
     * after the first tap. The finally block starts Temp even when the sleep is interrupted.
     */
    void rotateText(int degrees) {

        text.setRotation(text.getRotation() + degrees);

        waited = 0;
        Thread t = new Thread() {
            public void run() {
                try {
                    isThreadRunning = true;
                    while (waited < 400) {
                        sleep(100);
                        waited += 100;
                    }
                } catch (InterruptedException e) {
                } finally {
                    isThreadRunning = false;
                    startActivity(new Intent(WriteNameActivity.this, Temp.class));
                }
            }
        };

        // A new Thread object is made on each call but is started only when no earlier one is
        // still waiting.
        if (!isThreadRunning) {
            isThreadRunning = true;
            t.start();
        }
    }

    /**
     * fontStyle 2 keeps the case, 1 lowercases both parts, and any other value uppercases them;
     * greeting "Hi " with "ann" under style 0 gives "HI ANN".
     */
    void writeText(CharSequence s) {

        try {

            int fontStyle = jsonArray.getJSONObject(pos).getInt("fontStyle");
            if (fontStyle == 2) {
                text.setText(greeting + s);
            } else if (fontStyle == 1) {
                text.setText(greeting.toLowerCase() + s.toString().toLowerCase());
            } else {
                text.setText(greeting.toUpperCase() + s.toString().toUpperCase());
            }

            // For cake 31, characters 6 to 13 turn green. If the text is shorter than 14
            // characters, setSpan throws and the plain text set above stays.
            if (pos == 31) {
                String text2 = text.getText().toString();
                SpannableString s1 = new SpannableString(text2);

                s1.setSpan(new ForegroundColorSpan(Color.parseColor("#029813")), 6, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setText(s1);
            }

        } catch (Exception e) {

        }

    }

    /**
     * Reads the entry at pos and applies font, colour, size, shadow, gravity, rotation reset,
     * animation, greeting, cake image size and text margins, then rewrites the text with the
     * current name. A missing key or bad value throws and skips every later step.
     */
    void setCake() {
        try {
            // Counted on every cake change, before any lookup that could fail.
            ConfigApp.googleadShowCountWrite++;
            String fontname = jsonArray.getJSONObject(pos).getString("font");
            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/" + fontname);
            text.setTypeface(typeFace);

            text.setTextColor(Color.parseColor(jsonArray.getJSONObject(pos).getString("color")));

            int textSize = jsonArray.getJSONObject(pos).getInt("fontSize");
            text.setTextSize(textSize);

            String shadow = jsonArray.getJSONObject(pos).getString("shadow");
            // "0" means no shadow. Any other value is parsed as a colour and drawn with radius 1,
            // offset 2 pixels down.
            if (!shadow.equals("0")) {

                text.setShadowLayer(1, 0, 2, Color.parseColor(shadow));
            } else {
                text.setShadowLayer(0, 0, 0, Color.parseColor("#00000000"));
            }

            // Positions 4, 16 and 61 are right-aligned regardless of the entry. Otherwise a true
            // "gravity" value gives left alignment and false gives centre.
            if (pos == 4 || pos == 16 || pos == 61) {
                text.setGravity(Gravity.RIGHT);
            } else {
                if (jsonArray.getJSONObject(pos).getBoolean("gravity")) {
                    text.setGravity(Gravity.LEFT);
                } else {
                    text.setGravity(Gravity.CENTER);
                }
            }

            // Any rotation the user applied is dropped when the cake changes.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                text.setRotation(0);
            }

            if (animArray[pos] != 0) {
                RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(WriteNameActivity.this, animArray[pos]);
                // setFillAfter keeps the text at the animation's end angle after it finishes.
                anim.setFillAfter(true);
                text.setAnimation(anim);
            } else {
                text.setAnimation(null);
            }

            greeting = jsonArray.getJSONObject(pos).getString("alraddyHappyBirthday");

            text.setText(greeting);

            // Same colour span as in writeText; writeText at the end of this method applies it
            // again to the text with the name added.
            if (pos == 31) {
                String text2 = text.getText().toString();
                SpannableString s1 = new SpannableString(text2);

                s1.setSpan(new ForegroundColorSpan(Color.parseColor("#029813")), 6, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setText(s1);
            }

            float scale = getResources().getDisplayMetrics().density;
            // "size" is in dp: 250 at density 2 gives a height of 500 px, and the fixed width
            // becomes 293 × 2 = 586 px.
            int h = (int) (jsonArray.getJSONObject(pos).getInt("size") * scale);
            int w = (int) (293 * scale);
            imageView_cake.getLayoutParams().height = h;
            imageView_cake.getLayoutParams().width = w;

            imageView_cake.setImageResource(ConfigApp.allArray[pos]);

            RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) text.getLayoutParams();

            // The "textviewHeight" key feeds the left margin and "textviewWeight" the top margin,
            // both scaled from dp to pixels.
            mlp.leftMargin = (int) (jsonArray.getJSONObject(pos).getInt("textviewHeight") * scale);
            mlp.topMargin = (int) (jsonArray.getJSONObject(pos).getInt("textviewWeight") * scale);
            mlp.rightMargin = 0;
            mlp.bottomMargin = 0;
            text.setLayoutParams(mlp);

            // Re-applies the typed name using the new greeting and case rule.
            writeText(editText_name.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }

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

            // An ad is shown only when the counter is 0 and one is loaded. Showing it raises the
            // counter to 1, so later taps go straight to sharing, and for this tap sharing starts
            // from onAdClosed.
            if (ConfigApp.adShowCountWrite == 0) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    ConfigApp.adShowCountWrite++;
                } else {
                    openShareScreen();
                }
            } else {
                openShareScreen();
            }

            return true;
        }
        if (id == R.id.action_font) {
            if (lay_font.getChildCount() == 0) {
                addFontButton();
            }
            // Toggles the font strip and switches the icon to match its visibility.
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
     * Creates the folder and captures relativeLayout_share's drawing cache as a PNG named from the
     * typed name and a timestamp. It then asks the media scanner to index the file and opens
     * ShareActivity with the path and cake size.
     */
    public void shareActivity() {

        Toast.makeText(WriteNameActivity.this, "Creating Cake...", Toast.LENGTH_SHORT).show();
        File folder = getDir();

        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdirs();
        }
        if (!success) {
            Toast.makeText(WriteNameActivity.this, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
        } else {
            // The timestamp has second resolution; the name "a/b:c" becomes "abc_" followed by 14
            // digits and ".png".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String strDate = sdf.format(new Date());
            String name = editText_name.getText().toString();
            // Colons and slashes are removed from the typed name before it is used in the file name.
            name = name.replaceAll("[:/]", "");
            String fileName = name + "_" + strDate + ".png";
            String path = folder.getPath() + File.separator + fileName;
            pictureFile = new File(path);
            View v1 = findViewById(R.id.relativeLayout_share);
            v1.setDrawingCacheEnabled(true);
            Bitmap bm = v1.getDrawingCache();
            // If a file with that name already exists, it is not rewritten, and that existing file
            // is what gets shared.
            if (!pictureFile.exists()) {
                try {
                    pictureFile.createNewFile();
                    FileOutputStream ostream = new FileOutputStream(pictureFile);
                    bm.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                    ostream.close();
                    v1.invalidate();
                    v1.setDrawingCacheEnabled(false);

                    // API 19 and later scan the single file; older releases broadcast
                    // MEDIA_MOUNTED for the whole storage root.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(pictureFile);
                        intent.setData(contentUri);
                        sendBroadcast(intent);
                    } else {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }

                } catch (IOException ex) {
                    ex.printStackTrace();
                    // On a write error the partial file is removed, and the share screen is not
                    // opened.
                    pictureFile.delete();
                    Toast.makeText(WriteNameActivity.this, "Can't save image.", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // The drawable resource id is passed to ShareActivity in its decimal string form.
            String image1 = ConfigApp.allArray[pos] + "";
            image1 = image1.replace("R.drawable.", "");

            Intent intent = new Intent(WriteNameActivity.this, ShareActivity.class);
            intent.putExtra("File", path);
            intent.putExtra("Pos", pos);
            intent.putExtra("Type", "Birthday");
            intent.putExtra("width", imageView_cake.getWidth());
            intent.putExtra("height", imageView_cake.getHeight());
            intent.putExtra("Image", image1);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);

        }
    }

    public void openShareScreen() {

        // From API 23 write access is a runtime permission. If it is missing, the request's answer
        // arrives in onRequestPermissionsResult, which calls shareActivity once granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                shareActivity();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_STORAGE);
            }
        } else {
            shareActivity();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {

            case REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareActivity();
                } else {
                    Toast.makeText(getApplicationContext(), "The app was not allowed to write to your storage. " +
                            "Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Any exception from the back navigation is swallowed; the slide transition runs only
        // after super returns.
        try {

            super.onBackPressed();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        } catch (Exception e) {

        }
    }

    private File getDir() {
        // Images go under NameOncake/Birthday in the external storage root.
        File sdDir = Environment.getExternalStorageDirectory();
        return new File(sdDir, "NameOncake/Birthday");
    }

    public void restart() {
        this.onRestart();
    }

    public void setGAScreenname() {
        ConfigApp.setGAScreenName(this, "WriteNameActivity", false);
    }

    public void setActionbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Sets a pink bar and enables the up arrow, which onOptionsItemSelected handles as back.
        // The title is drawn with TypefaceSpan1 and Roboto-Regular.ttf; a RelativeSizeSpan of 1.0
        // leaves its size unchanged.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff4081")));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableString s = new SpannableString("Create cake");

        s.setSpan(new TypefaceSpan1(this, "Roboto-Regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(1.0f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
    }

    private void showColorPickerDialog() {
        // The picker opens with the text's current colour.
        int color = text.getCurrentTextColor();

        new ColorPickerDialog(this, color, new ColorPickerDialog.OnColorSelectedListener() {

            @Override
            public void onColorSelected(int color) {

                // On API 11 and later, the rotation read before the colour change is written back
                // after it.
                float rotatedAngle = text.getRotation();
                text.setTextColor(color);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    text.setRotation(rotatedAngle);
                }
            }
        }).show();
    }

    // Load an ad into the Google Mobile Ads SDK
    public void loadInterstitial() {

        // Sends a request only when no ad is ready, so repeat calls from onResume or a failure do
        // not replace a loaded ad. The "Call" event is logged only when a request is sent.
        if (interstitialAd.isLoaded() == false) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            ConfigApp.setGAEvent(getApplicationContext(), "FullAd", "Call", "");
        }
    }

    /**
     * Reads the whole asset in one read sized by available() and decodes it as UTF-8. On
     * IOException it returns null, so the parse in onCreate fails and is caught there, leaving
     * jsonArray null.
     */
    public String readJSONFromAsset() {
        String json = null;
        try {
            InputStream is = this.getAssets().open("birthday.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

}
