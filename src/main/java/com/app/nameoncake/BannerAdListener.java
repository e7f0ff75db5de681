/*
 * Reacts to banner ad events by showing the shared banner view held in BaseFragmentActivity's
 * static fields. It reports each event through ConfigApp.setGAEvent under the Banner category.
 */
package com.app.nameoncake;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class BannerAdListener extends AdListener {

    private Context mContext;

    public BannerAdListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void onAdLoaded() {

        BaseFragmentActivity.mAdView.setVisibility(View.VISIBLE);

        // When adview_rel holds exactly two children, the second one (index 1) is hidden once an
        // ad arrives; with any other count nothing is hidden.
        if (BaseFragmentActivity.adview_rel.getChildCount() == 2) {
            View v = BaseFragmentActivity.adview_rel.getChildAt(1);
            v.setVisibility(View.GONE);
        }

        ConfigApp.setGAEvent(mContext.getApplicationContext(), "Banner", "Load", "");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

        String failCode = "";

        // Error codes not listed here leave failCode empty, so the Fail event is still sent, with
        // a blank label.
        switch (errorCode) {

            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                failCode = "Internal error";
                break;

            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                failCode = "Invalid request";
                break;

            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                failCode = "Network Error";
                break;

            case AdRequest.ERROR_CODE_NO_FILL:
                failCode = "No fill";
                break;
        }

        ConfigApp.setGAEvent(mContext.getApplicationContext(), "Banner", "Fail", failCode);
    }

    @Override
    public void onAdOpened() {
        BaseFragmentActivity.mAdView.setVisibility(View.VISIBLE);
        ConfigApp.setGAEvent(mContext.getApplicationContext(), "Banner", "Open", "");
    }

    @Override
    public void onAdClosed() {
        ConfigApp.setGAEvent(mContext.getApplicationContext(), "Banner", "Close", "");
    }

    @Override
    public void onAdLeftApplication() {
        ConfigApp.setGAEvent(mContext.getApplicationContext(), "Banner", "Click", "");
    }

}
