package com.calsatra.phone.optimizer.Utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.calsatra.phone.optimizer.AppPowerUsage.service.CounterService;
import com.calsatra.phone.optimizer.service.ICounterService;

/**
 * The application: gives itself to the code that needs the application context, and binds the
 * counter service when it starts.
 */
public class OBS extends Application {

    private static OBS instance;
    private ICounterService mCounterService;

    private ServiceConnection mCounterConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder keeps the service null.
            mCounterService = (ICounterService) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mCounterService = null;
        }
    };

    public static OBS getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        bindService(new Intent(this, CounterService.class), mCounterConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The counter service once bound; null before.
     */
    public ICounterService getCounterService() {
        return mCounterService;
    }
}
