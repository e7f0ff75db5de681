/*
 * Reacts to interstitial ad lifecycle callbacks. It shows and clears ConfigApp.interstitialAd on
 * load, marks failure state on errors, and reports closes and clicks as analytics events.
 */
package com.app.nameoncake;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class FullAdListener extends AdListener {
    Context mContext;

    public FullAdListener(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public void onAdLoaded() {
        // Shows the ad as soon as it loads, then nulls the shared reference so it is not shown
        // twice.
        if (ConfigApp.interstitialAd != null) {
            ConfigApp.interstitialAd.show();
            ConfigApp.interstitialAd = null;

        }

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

        ConfigApp.interstitialAd = null;

        ConfigApp.adShowCount = 2;

        ConfigApp.isAdMobFailed = true;
    }

    @Override
    public void onAdClosed() {
        ConfigApp.setGAEvent(
                mContext.getApplicationContext(),
                "ad close", "Close Ad Mob Full Ad", "");
    }

    @Override
    public void onAdLeftApplication() {
        // The click counter goes up before the event is reported.
        ConfigApp.adClick++;
        ConfigApp.setGAEvent(
                mContext.getApplicationContext(),
                "ad click", "Click Ad Mob Full Ad", "");
    }

    @Override
    public void onAdOpened() {

    }
}
