// Stand-in for the ad SDK's AdListener (stubs/): the ad service is not rebuilt here, so the
// stand-in never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
