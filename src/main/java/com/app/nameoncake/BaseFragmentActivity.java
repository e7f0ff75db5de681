package com.app.nameoncake;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The main screen: the category buttons, the cake gallery of the chosen category and the banner.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    public static AdView mAdView;
    public static RelativeLayout adview_rel;
    public static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        ConfigApp.setGAScreenName(this, "BaseFragmentActivity", true);
        ConfigApp.subscribeUnsubscribeFirebaseTopic(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff4081")));
        SpannableString s = new SpannableString(getString(R.string.app_name));
        s.setSpan(new TypefaceSpan1(this, "Roboto-Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(1.0f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        adview_rel = (RelativeLayout) findViewById(R.id.adview_rel);
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setAdListener(new BannerAdListener(this));
        mAdView.loadAd(new AdRequest.Builder().build());

        ConfigApp.interstitialAd = new InterstitialAd(this);
        ConfigApp.interstitialAd.setAdUnitId(getString(R.string.AD_UNIT_ID_EXIT));
        ConfigApp.interstitialAd.setAdListener(new FullAdListener(this));
        ConfigApp.interstitialAd.loadAd(new AdRequest.Builder().build());

        showCategory(0, ConfigApp.picArray, ConfigApp.sizeBirthdayArray, true);

        findViewById(R.id.button_birthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategory(0, ConfigApp.picArray, ConfigApp.sizeBirthdayArray, false);
            }
        });
        findViewById(R.id.button_anniversary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategory(1, ConfigApp.anniPicArray, ConfigApp.sizeAnniversary, false);
            }
        });
        findViewById(R.id.button_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategory(2, ConfigApp.ownPicArray, ConfigApp.sizeOwnArray, false);
            }
        });
        findViewById(R.id.button_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategory(3, ConfigApp.photoCakeArray, ConfigApp.allsizeArray, false);
            }
        });
        findViewById(R.id.button_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseFragmentActivity.this, AudioSelectActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
    }

    /**
     * Points the shared arrays at the chosen category and shows its gallery.
     */
    void showCategory(int category, int[] pictures, int[] sizes, boolean isLoad) {
        ConfigApp.selectedCategory = category;
        ConfigApp.allArray = pictures;
        ConfigApp.allsizeArray = sizes;

        Fragment fragment = new MainActivity1();
        Bundle args = new Bundle();
        args.putBoolean("IsLoad", isLoad);
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        menu.findItem(R.id.action_notification).setChecked(
                getSharedPreferences("apprater", MODE_PRIVATE).getBoolean("isNotificationOn", false));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_notification) {
            boolean isOn = !item.isChecked();
            item.setChecked(isOn);
            SharedPreferences sharedPreferences = getSharedPreferences("apprater", MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("isNotificationOn", isOn).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
