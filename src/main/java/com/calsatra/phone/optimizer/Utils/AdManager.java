package com.calsatra.phone.optimizer.Utils;

import android.content.Context;

import com.calsatra.phone.optimizer.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps the one interstitial ad of the app, made on demand and loaded for a later screen.
 */
public class AdManager {

    private static AdManager instance;
    private InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public InterstitialAd getAd() {
        return interstitialAd;
    }

    public void createAd(Context context) {
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(context.getString(R.string.banner_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
