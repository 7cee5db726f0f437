package com.calsatra.phone.optimizer.AppPowerUsage.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Issue 7 fills the counter service.
public class CounterService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
