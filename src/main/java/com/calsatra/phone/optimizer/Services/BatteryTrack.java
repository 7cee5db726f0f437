package com.calsatra.phone.optimizer.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Issue 3 fills the battery tracking.
public class BatteryTrack extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
