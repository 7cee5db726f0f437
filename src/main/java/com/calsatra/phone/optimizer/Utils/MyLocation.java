package com.calsatra.phone.optimizer.Utils;

import android.content.Context;
import android.location.Location;

// Issue 8 fills the location fix.
public class MyLocation {

    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }

    public boolean getLocation(Context context, LocationResult result) {
        return false;
    }
}
