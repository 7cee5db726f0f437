// Stand-in for the ad SDK's AdRequest (stubs/): the ad service is not rebuilt here, nothing loads.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
