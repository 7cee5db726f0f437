/*
 * Closes background apps off the main thread. doInBackground walks the running processes and their
 * package lists. It kills each installed package once and records its name, package and icon. It
 * calls publishProgress with each name, and onProgressUpdate passes that name to the listener on
 * the main thread. onPostExecute then hands the listener the whole list. Both callbacks use
 * mListener, so setCleanerListener has to be called before the task is executed.
 */
package com.calsatra.phone.optimizer.Services;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.calsatra.phone.optimizer.Adapter.BackgroudAppModel;
import com.calsatra.phone.optimizer.Listener.CleanUpListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Closes the apps running in the background, each package once and never this app itself, and
 * hands the closed apps to the listener on the main thread.
 */
public class CleanUpTask extends AsyncTask<Void, String, ArrayList<BackgroudAppModel>> {

    private final Context mContext;
    private CleanUpListener mListener;

    public CleanUpTask(Context context) {
        mContext = context;
    }

    public void setCleanerListener(CleanUpListener listener) {
        mListener = listener;
    }

    @Override
    protected ArrayList<BackgroudAppModel> doInBackground(Void... voids) {
        ArrayList<BackgroudAppModel> closedApps = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = mContext.getPackageManager();
        // Each process carries a pkgList, and those packages, not the process names, are what get
        // closed and listed.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // The list is null when no process runs.
        if (processes == null) {
            return closedApps;
        }
        HashSet<String> seen = new HashSet<>();
        // Seeding the set with our own package makes the add check below reject it, so the app
        // never kills or lists itself.
        seen.add(mContext.getPackageName());
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            for (String packageName : process.pkgList) {
                // A package with several processes is closed once.
                if (!seen.add(packageName)) {
                    continue;
                }
                try {
                    // The lookup comes before the kill, so a name that is not an installed package
                    // throws here and is neither killed nor listed.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    activityManager.killBackgroundProcesses(packageName);

                    BackgroudAppModel backgroudAppModel = new BackgroudAppModel(mContext);
                    backgroudAppModel.setAppName(packageManager.getApplicationLabel(applicationInfo).toString());
                    backgroudAppModel.setPackageName(packageName);
                    backgroudAppModel.setIcon(packageManager.getApplicationIcon(applicationInfo));
                    closedApps.add(backgroudAppModel);
                    // Progress carries only the app name, one call per closed app, in closing
                    // order.
                    publishProgress(backgroudAppModel.getAppName());
                } catch (PackageManager.NameNotFoundException e) {
                    // Not an installed app, so there is nothing to close.
                }
            }
        }
        return closedApps;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Each publishProgress call passes exactly one name, so values[0] is that app.
        mListener.progessUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<BackgroudAppModel> result) {
        // The result is never null; it is empty when no process runs or nothing could be closed.
        mListener.cleaningComplete(result);
    }
}
