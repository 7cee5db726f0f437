package com.calsatra.phone.optimizer.Utils;

import android.app.Application;

import com.calsatra.phone.optimizer.service.ICounterService;

/**
 * The application: gives itself to the code that needs the application context.
 */
public class OBS extends Application {

    private static OBS instance;

    public static OBS getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    // Issue 7 binds the counter service; until then there is none.
    public ICounterService getCounterService() {
        return null;
    }
}
