// Stand-in for the ad SDK's MobileAds (stubs/): the ad service is not rebuilt here, nothing loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
