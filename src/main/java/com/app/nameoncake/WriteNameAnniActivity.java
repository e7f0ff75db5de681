/*
 * Lets the user put a typed name on one of a set of anniversary cake pictures, style and position
 * that text, and then save the composed picture as a PNG and pass it to ShareActivity. The field
 * pos indexes both ConfigApp.allArray and every per-cake table kept here (font, color, shadow,
 * size, margins, animation, case style, greeting, gravity), and setCake reapplies all of them
 * whenever pos changes. Each edit of the name field goes through writeText, which prefixes the
 * current greeting and recolors part of the text for some cakes. The Done action may first show an
 * interstitial ad, whose close callback continues to openShareScreen. That method asks for storage
 * permission where needed before shareActivity captures the layout.
 */
package com.app.nameoncake;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class WriteNameAnniActivity extends AppCompatActivity {
    EditText editText_name;
    TextView text;
    /**
     * Current cake index; it wraps at both ends when stepping with the arrow buttons and selects
     * the entry of each parallel table below.
     */
    int pos;
    RelativeLayout main_lay;
    ImageView imageView_cake;
    LinearLayout lay_font;
    HorizontalScrollView scrlView;
    Boolean isAdShow = false;
    AdRequest adRequest;
    /**
     * Set in onCreate to one of the first three adNumber entries, since nextInt(3) yields only 0,
     * 1 or 2.
     */
    int randomNumber = 9;
    int[] adNumber = {9, 12, 15, 14};
    File pictureFile;
    /**
     * Request code matched in onRequestPermissionsResult to continue with shareActivity.
     */
    final int REQUEST_WRITE_STORAGE = 112;
    /**
     * Milliseconds counted by the rotateText thread; rotateText resets it to zero, so a tap while
     * the thread is waiting restarts its countdown.
     */
    int waited = 0;
    /**
     * Keeps rotateText to one countdown thread at a time; it is set before start and cleared when
     * the thread ends.
     */
    boolean isThreadRunning = false;

    private InterstitialAd interstitialAd;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedCategory", ConfigApp.selectedCategory);
        outState.putInt("Top", text.getTop());
        outState.putInt("Left", text.getLeft());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write);

        // Static ConfigApp state may be gone when the activity is recreated, so the category is
        // restored and allArray is pointed back at the anniversary pictures before any pos lookup.
        if (savedInstanceState != null) {
            ConfigApp.selectedCategory = savedInstanceState.getInt("selectedCategory");
            ConfigApp.allArray = ConfigApp.anniPicArray;
        }

        ConfigApp.setGAScreenName(getApplication(), "WriteNameAnniActivity", false);

        //Full Screen Ad
        interstitialAd = new InterstitialAd(WriteNameAnniActivity.this);
        // Defined the Ad unit ID
        interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID_EXIT));

        // Final so the tutorial's click listener can capture it; the flag defaults to true, so the
        // overlay shows until the first tap commits false.
        final SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
        Boolean isFirst = prefs.getBoolean("IsFirst", true);

        final RelativeLayout imageView_tut = (RelativeLayout) findViewById(R.id.imageView_tut);

        if (isFirst) {
            // The action bar is hidden while the first-run tutorial overlay covers the screen and
            // shown again when the overlay is tapped.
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
                prefs.edit().putBoolean("IsFirst", false).commit();
            }
        });

        Random random = new Random();
        randomNumber = adNumber[random.nextInt(3)];

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#ff4081"));
        actionBar.setBackgroundDrawable(colorDrawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The launching Intent must carry extras; a missing "Pos" int reads as 0 and selects the
        // first cake.
        Bundle bundle = getIntent().getExtras();
        pos = bundle.getInt("Pos");
        main_lay = (RelativeLayout) findViewById(R.id.rel_share);

        float left;
        float top;

        // On recreation the saved pixel position is passed to setCake; on a fresh start the dp
        // values from the per-cake margin tables are used.
        if (savedInstanceState != null) {
            left = savedInstanceState.getInt("Left");
            top = savedInstanceState.getInt("Top");
        } else {
            left = leftMarginArray[pos];
            top = topMarginArray[pos];
        }
        text = (TextView) findViewById(R.id.textView1);
        editText_name = ((EditText) findViewById(R.id.editText_name));
        imageView_cake = (ImageView) findViewById(R.id.imageView_cake);
        // Touches on the whole layout are handed to ZoomListenter together with the text view it
        // works on.
        ZoomListenter zoomListenter = new ZoomListenter(text, WriteNameAnniActivity.this);
        main_lay.setOnTouchListener(zoomListenter);

        SpannableString spannableString = new SpannableString("Enter name");
        // TypefaceSpan1 is given the Roboto asset name for the title; the size span with factor 1
        // leaves the title at its normal size.
        spannableString.setSpan(new TypefaceSpan1(this, "Roboto-Regular.ttf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(spannableString);

        editText_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the EditText still focuses and
                // places the cursor as usual.
                return false;
            }
        });

        editText_name.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Every keystroke rebuilds the whole cake text, greeting included, rather than
                // appending.
                writeText(s);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        ImageButton imageView_left = (ImageButton) findViewById(R.id.imageView_left);
        ImageButton imageView_right = (ImageButton) findViewById(R.id.imageView_right);

        imageView_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping left from the first cake wraps to the last: with allArray of length 10,
                // pos 0 becomes 9.
                if (pos == 0) {
                    pos = ConfigApp.allArray.length - 1;
                } else {
                    pos = pos - 1;
                }
                setCake(leftMarginArray[pos], topMarginArray[pos]);
            }
        });
        imageView_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping right from the last cake wraps to 0; setCake then restyles the text and
                // keeps the typed name.
                if (pos == ConfigApp.allArray.length - 1) {
                    pos = 0;
                } else {
                    pos = pos + 1;
                }
                setCake(leftMarginArray[pos], topMarginArray[pos]);
            }
        });

        ImageButton imageView_left_rotate = (ImageButton) findViewById(R.id.imageView_left_rotate);
        ImageButton imageView_right_rotate = (ImageButton) findViewById(R.id.imageView_right_rotate);
        // View.setRotation needs API 11, so the rotate buttons are hidden at Gingerbread MR1 (API
        // 10) and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            imageView_left_rotate.setVisibility(View.GONE);
            imageView_right_rotate.setVisibility(View.GONE);
        }
        imageView_left_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap turns the text 5 degrees; the right button turns it the other way.
                rotateText(-5);
            }
        });
        imageView_right_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateText(5);
            }
        });

        // The font strip starts empty and is filled by addFontButton on the first use of the font
        // action.
        lay_font = (LinearLayout) findViewById(R.id.lay_font);
        scrlView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        // Must run after text, editText_name, imageView_cake and the tables are ready, since it
        // reads all of them and calls writeText.
        setCake(left, top);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ConfigApp.setGAEvent(getApplicationContext(), "FullAd", "load", "");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad is what moves the Done action on to saving and sharing, since
                // onOptionsItemSelected returns after show().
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
                // A failed load immediately requests another ad through loadInterstitial; the
                // error code is then mapped to a label for the analytics event, and any unlisted
                // code is sent as an empty string.
                loadInterstitial();
                String err = "";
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

    public void shareActivity() {

        // Saves the composed cake as a PNG and opens ShareActivity with its path; on any failure
        // it shows a toast and returns without opening it.
        Toast.makeText(this, "Creating Cake...", Toast.LENGTH_SHORT).show();
        File file = getDir();
        // mkdirs is only tried when the folder is missing, so an existing folder counts as
        // success.
        boolean isDirectoryCreated = file.exists();
        if (!isDirectoryCreated) {
            isDirectoryCreated = file.mkdirs();
        }
        if (!isDirectoryCreated) {
            Toast.makeText(this, "Can't create directory to save image.", Toast.LENGTH_LONG).show();

        } else {

            // The timestamp has one-second resolution, so two saves of the same name within one
            // second produce the same path.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // Colons and slashes are removed from the typed name before it becomes part of the file name.
            String name = editText_name.getText().toString().replaceAll("[:/]", "");

            String mImageName = name + "_" + timeStamp + ".png";
            String path = file.getPath() + File.separator + mImageName;
            pictureFile = new File(path);

            Bitmap bitmap = null;

            View viewToSave = findViewById(R.id.relativeLayout_share);
            // The drawing cache supplies a bitmap of relativeLayout_share exactly as shown on
            // screen, text rotation and color included.
            viewToSave.setDrawingCacheEnabled(true);
            bitmap = viewToSave.getDrawingCache();
            // When the path already exists the write is skipped and the existing file is passed on
            // as it is.
            if (!pictureFile.exists()) {
                try {
                    pictureFile.createNewFile();
                    FileOutputStream output = new FileOutputStream(pictureFile);
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    output.close();
                    viewToSave.invalidate();
                    viewToSave.setDrawingCacheEnabled(false);
                } catch (IOException e) {
                    // The partly written file is deleted so that no broken image stays in the
                    // folder, and ShareActivity is not opened.
                    e.printStackTrace();
                    pictureFile.delete();
                    Toast.makeText(this, "Can't save image.", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // The cake's drawable id, taken as text, is sent as the "Image" extra.
            String imgName = "" + ConfigApp.allArray[pos];
            imgName = imgName.replace("R.drawable.", "");
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("File", path);
            intent.putExtra("Pos", pos);
            intent.putExtra("Type", "Anniversary");
            // Width and height are the cake view's pixel size, as set from the dp tables in
            // setCake.
            intent.putExtra("width", imageView_cake.getWidth());
            intent.putExtra("height", imageView_cake.getHeight());
            intent.putExtra("Image", imgName);
            // Request code 1; the transition slides the new screen in from the right, matching
            // onBackPressed's reverse slide.
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    public void openShareScreen() {

        // From API 23 (M) storage permission is granted at runtime; without it the request is made
        // and the flow resumes in onRequestPermissionsResult, while older versions go straight to
        // shareActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_STORAGE);
            } else {
                shareActivity();
            }
        } else {
            shareActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An interstitial is only preloaded while no ad has yet been shown from this screen, per
        // the shared ConfigApp counter.
        if (ConfigApp.adShowCountWrite == 0) {
            loadInterstitial();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // An empty grant array means the request was cancelled, which is treated like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareActivity();
                } else {
                    Toast.makeText(getApplicationContext(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();

                }
            }
        }

    }

    void writeText(CharSequence s) {
        // fontStyle 2 keeps the case as typed, 1 lowercases greeting and name, and any other value
        // (0 in the table) uppercases both.
        if (fontStyle[pos] == 2) {
            text.setText(greeting + s);
        } else if (fontStyle[pos] == 1) {
            text.setText(greeting.toLowerCase() + s.toString().toLowerCase());

        } else {
            text.setText(greeting.toUpperCase() + s.toString().toUpperCase());
        }
        // For cake 1 the greeting "Happy Anniversary\n" puts index 17 on the line break, so the
        // span from 17 to the end colors the name line.
        if (pos == 1) {
            String value = text.getText().toString();
            SpannableString string = new SpannableString(value);
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#eb2c50")), 17, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(string);
        } else if (pos == 20) {
            String value = text.getText().toString();
            SpannableString string = new SpannableString(value);
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#029813")), 6, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(string);
        }
    }

    void rotateText(final int degrees) {

        // Rotation accumulates: three taps of +5 leave the text at 15 degrees until setCake sets
        // it back to 0.
        text.setRotation(text.getRotation() + degrees);
        waited = 0;
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    isThreadRunning = true;
                    // Four sleeps of 100 ms reach 400; a tap at 250 ms resets waited, so the
                    // thread ends about 400 ms after the last tap.
                    while (waited < 400) {
                        sleep(100);
                        waited += 100;
                    }
                } catch (InterruptedException e) {
                    isThreadRunning = false;
                } finally {
                    isThreadRunning = false;
                    // Runs whether the wait finished or was interrupted, and opens the Temp
                    // activity from the background thread.
                    startActivity(new Intent(WriteNameAnniActivity.this,Temp.class));
                }
            }
        };
        // A new Thread object is built on each call but is only started when no countdown is
        // running; otherwise the reset of waited above is the only effect.
        if (!isThreadRunning) {
            isThreadRunning = true;
            t.start();
        }
    }

    void setCake(float left, float top) {
        // Every cake change, including the first call from onCreate, raises the shared ConfigApp
        // counter.
        ConfigApp.googleadShowCountWrite++;
        // The font is loaded from assets/fonts; any earlier choice from the font strip is replaced
        // on each cake change.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + fontArray[pos]);
        text.setTypeface(tf);
        text.setTextColor(Color.parseColor(colorArray[pos]));
        text.setTextSize(fontSizeArray[pos]);
        // The string "0" in shadowArray means no shadow, so radius 0 and a transparent color clear
        // any shadow left by the previous cake.
        if (!shadowArray[pos].equals("0")) {
            text.setShadowLayer(1.0f, 0, 2.0f, Color.parseColor(shadowArray[pos]));
        } else {
            text.setShadowLayer(0, 0, 0, Color.parseColor("#00000000"));

        }
        // true in gravityArray aligns the text to the left; false centers it.
        if (gravityArray[pos]) {
            text.setGravity(Gravity.LEFT);
        } else {
            text.setGravity(Gravity.CENTER);
        }
        // Resets rotation made with the rotate buttons, on the API levels where setRotation
        // exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            text.setRotation(0);
        }
        if (animArray[pos] != 0) {
            // fillAfter keeps the text at the animation's end angle; a 0 entry clears any
            // animation left by the previous cake.
            RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(WriteNameAnniActivity.this, animArray[pos]);
            anim.setFillAfter(true);
            text
                    .setAnimation(anim);

        } else {
            text
                    .setAnimation(null);
        }
        greeting = greetingArray[pos];
        // The greeting alone is shown first, with the same spans as writeText, and writeText at
        // the end then adds the typed name.
        text.setText(greeting);
        if (pos == 1) {
            String value = text.getText().toString();
            SpannableString string = new SpannableString(value);
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#eb2c50")), 17, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(string);
        } else if (pos == 20) {
            String value = text.getText().toString();
            SpannableString string = new SpannableString(value);
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#029813")), 6, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(string);
        }


        float density = getResources()
                .getDisplayMetrics().density;
        // size holds the cake height in dp; at density 2, size 407 gives 814 px high and the fixed
        // 293 dp width gives 586 px.
        int height = (int) (size[pos] * density);

        imageView_cake.getLayoutParams().height = height;
        imageView_cake.getLayoutParams().width = (int) (293 * density);
        imageView_cake.setImageResource(ConfigApp.allArray[pos]);

        // Margins always come from the per-cake tables, not from the arguments
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
        // At density 1.5, cake 0's margins of 75 and 290 dp become 112 and 435 px.
        lp.leftMargin = (int) (leftMarginArray[pos] * density);
        lp.topMargin = (int) (density * topMarginArray[pos]);
        lp.rightMargin = 0;
        lp.bottomMargin = 0;
        text.setLayoutParams(lp);
        // Reapplies the typed name so it stays on the text when switching cakes.
        writeText(editText_name.getText());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.write_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_done) {
            // The ad is shown at most once per counter reset; when it is not loaded yet, sharing
            // goes on without it.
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
        } else if (id == R.id.action_font) {
            // The font buttons are built only once, on the first tap, and then just shown or
            // hidden with the scroll view.
            if (lay_font.getChildCount() == 0) {
                addFontButton();
            }
            if (scrlView.getVisibility() == View.GONE) {
                // The icon follows the strip's visibility: the active icon while it is shown.
                item.setIcon(R.drawable.text_active);
                scrlView.setVisibility(View.VISIBLE);
            } else {
                item.setIcon(R.drawable.text);
                scrlView.setVisibility(View.GONE);
            }
            return true;
        } else if (id == R.id.action_color) {
            showColorPickerDialog();
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showColorPickerDialog() {
        // The picker opens on the text's current color, which comes from colorArray or an earlier
        // pick.
        int textColor = text.getCurrentTextColor();
        ColorPickerDialog dialog = new ColorPickerDialog(this, textColor, new ColorPickerDialog.OnColorSelectedListener() {


            @Override
            public void onColorSelected(int color) {
                // The angle is read before the color change and written back afterwards, on API
                // levels with setRotation.
                float angle = text.getRotation();
                text.setTextColor(color);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    text.setRotation(angle);
                }
            }
        });
        dialog.show();
    }

    void addFontButton() {
        float density = getResources().getDisplayMetrics().density;
        // fontNameArray gives the button labels and btnFontArray the matching font file at the
        // same index, so both arrays must stay in the same order.
        for (int i = 0; i < fontNameArray.length; i++) {
            Button fontButton = new Button(this);
            // 120 dp wide: a density of 1.5 gives 180 px.
            fontButton.setLayoutParams(new android.app.ActionBar.LayoutParams((int) (density * 120), ViewGroup.LayoutParams.MATCH_PARENT));
            fontButton.setText(fontNameArray[i]);
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + btnFontArray[i]);
            fontButton.setTextSize(16);
            fontButton.setSingleLine();
            fontButton.setTypeface(tf);
            // The index stored as the tag lets the shared click handler find the button's font
            // file.
            fontButton.setTag(i);
            fontButton.setBackground(getResources().getDrawable(R.drawable.font_custom_button));
            fontButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is turned into text and parsed back into the index of btnFontArray.
                    int index = Integer.parseInt("" + v.getTag());
                    Typeface selected = Typeface.createFromAsset(getAssets(), "fonts/" + btnFontArray[index]);
                    text.setTypeface(selected);
                }
            });

            // Spacer between the font buttons
            LinearLayout spacer = new LinearLayout(this);
            // A 10 px wide spacer is added before each button.
            spacer.setLayoutParams(new android.app.ActionBar.LayoutParams(10, 0));
            lay_font.addView(spacer);
            lay_font.addView(fontButton);
        }
    }

    /**
     * Button labels for the font strip, paired by index with btnFontArray.
     */
    String[] fontNameArray = {"Grilcbc", "Cake", "GoodDog", "BoldHandwriting", "Jandamanatee", "Yikes", "CookieMonster", "DjbCoffee", "AlwaysInMyHeart", "HeyPrettyGirl", "DancingintheMinefields", "NipCensHandwritingRegular", "Edomhn", "BarelyHandwritten", "Feltpen", "JandaHappyDay", "GrandHotelRegular", "Trendy"};
    String[] btnFontArray = {"Grilcbc.ttf", "CAKE!__.TTF", "GoodDog.otf", "BoldHandwriting.ttf", "JANDAMANATEESOLID.TTF", "YIKES!_.TTF", "CookieMonster.ttf", "DJB COFFEE SHOPPE ESPRESSO.ttf", "Always In My Heart.ttf", "Hey Pretty Girl.ttf", "DancingintheMinefields.ttf", "NipCens Handwriting Regular.ttf", "EDOMHN_.TTF", "Barely_Handwritten.ttf", "FELTPEN.TTF", "JandaHappyDay.ttf", "GrandHotel-Regular.ttf", "Trendy.ttf"};
    /**
     * Font file per cake under assets/fonts, read by setCake at index pos.
     */
    String[] fontArray = new String[]{"ClearLine.ttf", "NipCens Handwriting Regular.ttf", "JANDAMANATEESOLID.TTF", "Barely_Handwritten.ttf", "GoodDog.otf", "CookieMonster.ttf", "GoodDog.otf", "CookieMonster.ttf", "Comic_Andy.ttf", "GoodDog.otf", "Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf", "GoodDog.otf", "Always In My Heart.ttf", "Hey Pretty Girl.ttf", "BoldHandwriting.ttf", "Always In My Heart.ttf", "JANDAMANATEESOLID.TTF", "GoodDog.otf", "DancingintheMinefields.ttf", "GrandHotel-Regular.ttf", "BoldHandwriting.ttf", "EDOMHN_.TTF", "CAKE!__.TTF", "BoldHandwriting.ttf", "BoldHandwriting.ttf", "CAKE!__.TTF", "CookieMonster.ttf", "GoodDog.otf", "CAKE!__.TTF", "JandaHappyDay.ttf", "JandaHappyDay.ttf", "GoodDog.otf", "CAKE!__.TTF", "GoodDog.otf", "CookieMonster.ttf", "GoodDog.otf", "CAKE!__.TTF", "FELTPEN.TTF", "GoodDog.otf", "CookieMonster.ttf", "JANDAMANATEESOLID.TTF", "GoodDog.otf", "CookieMonster.ttf", "CAKE!__.TTF", "JandaHappyDay.ttf", "CAKE!__.TTF", "CookieMonster.ttf",};
    /**
     * Cake image height in dp per cake; the width is a fixed 293 dp.
     */
    int[] size = new int[]{407, 293, 252, 293, 293, 258, 278, 272, 258, 291, 407, 407, 407, 343, 299, 259, 293, 402, 293, 293, 236, 289, 293, 236, 273, 317, 293, 265, 353, 263, 294, 222, 292, 342, 260, 293, 284, 293, 274, 266, 293, 292, 330, 220, 286, 316, 292, 292, 264};
    /**
     * The text's left margin in dp for each cake.
     */
    float[] leftMarginArray = new float[]{75, 67, 55, 90, 83, 120, 85, 40, 105, 102, 80, 85, 85, 120, 65, 110, 90, 107, 35, 100, 85, 45, 59, 65, 105, 71, 100, 100, 55, 92, 60, 70, 52, 106, 90, 78, 110, 84, 65, 100, 99, 75, 90, 103, 65, 97, 75, 85, 95};
    /**
     * The text's top margin in dp for each cake.
     */
    float[] topMarginArray = new float[]{290, 138, 60, 122, 149, 105, 92, 105, 182, 89, 155, 310, 300, 140, 120, 155, 143, 100, 80, 107, 55, 113, 95, 115, 50, 124, 130, 95, 155, 94, 100, 80, 100, 142, 65, 143, 75, 132, 105, 135, 97, 100, 98, 126, 95, 112, 112, 120, 55};
    /**
     * Text size per cake, given to TextView.setTextSize, which takes scaled pixels (sp).
     */
    int[] fontSizeArray = new int[]{25, 16, 14, 17, 25, 20, 24, 20, 20, 14, 20, 20, 20, 13, 25, 18, 16, 20, 16, 22, 14, 20, 12, 15, 22, 20, 12, 16, 20, 20, 20, 11, 12, 18, 18, 20, 20, 22, 18, 12, 20, 20, 16, 13, 20, 18, 14, 18, 14};

    /**
     * Rotate animation resource per cake; 0 means no animation, and any non-zero entry must load
     * as a RotateAnimation because setCake casts it.
     */
    int animArray[] = new int[]{
            0,
            R.anim.anim20,
            R.anim.anim20,
            0,
            R.anim.anim10,
            0,
            R.anim.anim20,
            0,
            R.anim.anim20,
            0,
            R.anim.anim20,
            0,
            0,
            0,
            0,
            0,
            R.anim.anim15,
            0,
            R.anim.anim20,
            R.anim.anim5,
            0,
            R.anim.anim30,
            R.anim.anim_p15,
            0,
            R.anim.anim30,
            0,
            0,
            0,
            R.anim.anim20,
            R.anim.anim5,
            R.anim.anim20,
            0,
            R.anim.anim30,
            0,
            0,
            R.anim.anim_p15,
            R.anim.anim20,
            0,
            R.anim.anim20,
            R.anim.anim30,
            R.anim.anim25,
            0,
            R.anim.anim20,
            R.anim.anim5,
            R.anim.anim20,
            0,
            0,
            0,
            R.anim.anim15
    };

    /**
     * Case style per cake as read by writeText: 2 keeps the case, 0 uppercases.
     */
    final int[] fontStyle = new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 2, 0, 0, 2, 0, 2, 2, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 2, 2, 2, 2, 2, 2};

    /**
     * Text color per cake as a string Color.parseColor accepts; a color picked from the dialog
     * replaces it until the next cake change.
     */
    String[] colorArray = new String[]{
            "#d3170e",
            "#f5132e",
            "#364245",
            "#ee9056",
            "#ee1b57",
            "#6f3627",
            "#331016",
            "#ec3933",
            "#0a2630",
            "#d09939",
            "#d9011a",
            "#090e0a",
            "#ffe1eb",
            "#540707",
            "#d36082",
            "#d50b04",
            "#b95e28",
            "#523b48",
            "#bb0455",
            "#d88a2b",
            "#bc0909",
            "#e2f8ff",
            "#700704",
            "#4e1f25",
            "#e45c5f",
            "#eb0c31",
            "#c70d1b",
            "#d86896",
            "#c23932",
            "#e61e2e",
            "#e0dab6",
            "#d80b45",
            "#f7cea4",
            "#d71108",
            "#fff7fa",
            "#f72c21",
            "#2f2a26",
            "#ca0728",
            "#b8162b",
            "#ff96ad",
            "#f5132e",
            "#f86276",
            "#f02425",
            "#efe87f",
            "#dee7f8",
            "#f3466e",
            "#e44a7d",
            "#443a07",
            "#dac4b7"};

    /**
     * Shadow color per cake, or "0" for no shadow; any other value must parse as a color.
     */
    String[] shadowArray = new String[]{
            "#e1a90d",
            "#ff9962",
            "0",
            "#7a3f1b",
            "#ffde00",
            "0",
            "#885961",
            "#ff2628",
            "0",
            "0",
            "#e7001b",
            "#ffdbe9",
            "#e74c88",
            "0",
            "#ffb2c9",
            "0",
            "0",
            "0",
            "#996500",
            "0",
            "#780404",
            "#d0d0d0",
            "0",
            "#341116",
            "#c74245",
            "#fbc668",
            "0",
            "0",
            "0",
            "#d3aeaa",
            "0",
            "0",
            "#490909",
            "0",
            "0",
            "#eb0939",
            "0",
            "#e1b92c",
            "#950a1b",
            "#ff96ad",
            "#ff7c8c",
            "0",
            "0",
            "#f19ba6",
            "#100a06",
            "#100809",
            "0",
            "0",
            "#322123"
    };

    /**
     * Greeting shown above the name per cake; the empty entry leaves only the name, and the
     * trailing newlines and spaces shape the layout on the cake.
     */
    final String[] greetingArray = {
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "HAPPY ANNIVERSARY\n",
            "Happy Anniversary\n",
            "",
            "Happy\nAnniversary\n",
            "happy anniversary\n",
            "happy anniversary\n",
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "Happy\nAnniversary\n",
            "Happy Anniversary\n",
            "Happy\nAnniversary\n",
            "  HAPPY ANNIVERSARY  \n",
            "Happy Anniversary\n",
            "HAPPY\nANNIVERSARY\n",
            "HAPPY ANNIVERSARY  \n  ", //21
            "Happy\nAnniversary\n",
            "HAPPY ANNIVERSARY\n",
            "Happy\nAnniversary\n",
            "Happy Anniversary\n",
            "HAPPY ANNIVERSARY\n",
            "Happy Anniversary\n   ",
            "HAPPY\nANNIVERSARY\n",
            "Happy Anniversary\n",
            "HAPPY ANNIVERSARY\n ",
            "Happy\nAnniversary\n",
            "Happy Anniversary\n ",
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "Happy Anniversary   \n",
            "happy anniversary\n",
            "Happy Anniversary\n",
            "Happy\nAnniversary\n",
            "HAPPY ANNIVERSARY\n ",
            "Happy\nAnniversary\n",
            "happy anniversary\n",
            "HAPPY\nANNIVERSARY\n",
            "Happy Anniversary\n",
            "happy anniversary\n",
            "Happy Anniversary\n",
            "Happy Anniversary\n",
            "happy anniversary\n",
            "happy anniversary\n",
    };

    /**
     * true aligns the cake's text to the left, false centers it.
     */
    Boolean[] gravityArray = new Boolean[]{
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false, //21
            false,
            false,
            true,
            false,
            false,
            true,
            true,
            false,
            false,
            true,
            true,
            false,
            false,
            false,
            false,
            false,
            true,
            false,
            false,
            false,
            true,
            false,
            false,
            false,
            false,
            false,
            false,
    };

    /**
     * Greeting of the current cake, set by setCake and prefixed to the name by writeText.
     */
    String greeting;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides back the opposite way to the transition used when opening ShareActivity.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    private File getDir() {
        // Saved cakes go into the NameOncake/Anniversary folder under the external storage root.
        File sdDir = Environment.getExternalStorageDirectory();
        return new File(sdDir, "NameOncake/Anniversary");
    }

    public void loadInterstitial() {
        // A request is only made while no ad is loaded, so repeat calls from onResume or after a
        // failure do not replace a ready ad; each request logs a "Call" event.
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            ConfigApp.setGAEvent(getApplicationContext(), "FullAd", "Call", "");
        }
    }
}
