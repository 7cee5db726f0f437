package com.calsatra.phone.optimizer.Services;

import android.content.Context;
import android.os.AsyncTask;

import com.calsatra.phone.optimizer.Listener.CleanUpListener;

// Issue 5 fills the closing of background apps.
public class CleanUpTask extends AsyncTask<Void, String, Void> {

    public CleanUpTask(Context context) {
    }

    public void setCleanerListener(CleanUpListener listener) {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }
}
