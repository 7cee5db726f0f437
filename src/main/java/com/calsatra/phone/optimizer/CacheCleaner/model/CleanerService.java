package com.calsatra.phone.optimizer.CacheCleaner.model;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;

// Issue 6 fills the scan and the clean.
public class CleanerService extends Service {

    public interface OnActionListener {
        void onScanStarted(Context context);

        void onScanProgressUpdated(Context context, int current, int max);

        void onScanCompleted(Context context, List<AppsListItem> apps);

        void onCleanStarted(Context context);

        void onCleanCompleted(Context context, boolean cleanedAny);
    }

    public class CleanerServiceBinder extends Binder {
        public CleanerService getService() {
            return CleanerService.this;
        }
    }

    private final IBinder mBinder = new CleanerServiceBinder();
    private OnActionListener mOnActionListener;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public void scanCache() {
    }

    public void cleanCache() {
    }

    public long getCacheSize() {
        return 0;
    }
}
