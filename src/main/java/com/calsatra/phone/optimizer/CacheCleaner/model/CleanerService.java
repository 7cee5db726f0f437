/*
 * Scans with TaskScan and cleans with TaskClean, both AsyncTasks. The background step walks the
 * file system, while onPreExecute, onProgressUpdate and onPostExecute report to the one registered
 * listener on the main thread. A scan stores the folders it found non-empty, and their byte total,
 * in mCacheDirs and mCacheSize. A later clean empties exactly those folders and replaces
 * mCacheSize with the bytes left in them. Clients reach the service through the local binder's
 * getService.
 */
package com.calsatra.phone.optimizer.CacheCleaner.model;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the cache folders of the installed apps (each app's Android/data/<package>/cache on
 * external storage, and this app's own cache folders) and deletes their contents. The work runs
 * off the main thread; the listener hears of it on the main thread.
 */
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
    /**
     * Only one listener is kept; setting another replaces it, and with a null listener the tasks
     * run without reporting.
     */
    private OnActionListener mOnActionListener;
    // The folders the last scan found with cache in them, and their total size in bytes.
    private List<File> mCacheDirs = new ArrayList<>();
    private long mCacheSize = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public void scanCache() {
        new TaskScan().execute();
    }

    public void cleanCache() {
        // Cleans the folders of the last finished scan; before any scan the list is empty and the
        // clean deletes nothing.
        new TaskClean().execute();
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    private class TaskScan extends AsyncTask<Void, Integer, List<AppsListItem>> {

        private final List<File> dirs = new ArrayList<>();
        /**
         * Collected inside the task and published to the service's fields only in onPostExecute,
         * so a running scan does not change what a clean would delete.
         */
        private long total = 0;

        @Override
        protected void onPreExecute() {
            if (mOnActionListener != null) {
                mOnActionListener.onScanStarted(CleanerService.this);
            }
        }

        @Override
        protected List<AppsListItem> doInBackground(Void... params) {
            PackageManager pm = getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);
            List<AppsListItem> apps = new ArrayList<>();
            int done = 0;

            for (ApplicationInfo pkg : packages) {
                List<File> appDirs = new ArrayList<>();
                if (pkg.packageName.equals(getPackageName())) {
                    // This app gets its internal cache folder and its external one;
                    // getExternalCacheDir can return null, which getSize counts as 0.
                    appDirs.add(getCacheDir());
                    appDirs.add(getExternalCacheDir());
                } else {
                    appDirs.add(new File(Environment.getExternalStorageDirectory(),
                            "Android/data/" + pkg.packageName + "/cache"));
                }

                long size = 0;
                for (File dir : appDirs) {
                    long dirSize = getSize(dir);
                    // Folders with no bytes in them, missing ones included, are not kept, so they
                    // are neither listed nor cleaned.
                    if (dirSize > 0) {
                        dirs.add(dir);
                        size += dirSize;
                    }
                }
                if (size > 0) {
                    apps.add(new AppsListItem(pkg.packageName, pm.getApplicationLabel(pkg).toString(),
                            pm.getApplicationIcon(pkg), size));
                    total += size;
                }

                // Counts every package, with cache or not, so with 40 installed apps the listener
                // sees 1/40 up to 40/40.
                publishProgress(++done, packages.size());
            }
            return apps;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (mOnActionListener != null) {
                mOnActionListener.onScanProgressUpdated(CleanerService.this, values[0], values[1]);
            }
        }

        @Override
        protected void onPostExecute(List<AppsListItem> result) {
            // Set before the listener is called, so its getCacheSize already returns the new
            // total.
            mCacheDirs = dirs;
            mCacheSize = total;
            if (mOnActionListener != null) {
                mOnActionListener.onScanCompleted(CleanerService.this, result);
            }
        }
    }

    private class TaskClean extends AsyncTask<Void, Void, Boolean> {

        /**
         * Taken when cleanCache builds the task object, so it is the list the last finished scan
         * published.
         */
        private final List<File> dirs = mCacheDirs;
        private long remaining = 0;

        @Override
        protected void onPreExecute() {
            if (mOnActionListener != null) {
                mOnActionListener.onCleanStarted(CleanerService.this);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean cleanedAny = false;
            for (File dir : dirs) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        cleanedAny |= delete(file);
                    }
                }
                // Measured after deleting, so files that could not be deleted still count toward
                // the size reported afterward.
                remaining += getSize(dir);
            }
            return cleanedAny;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mCacheSize = remaining;
            if (mOnActionListener != null) {
                mOnActionListener.onCleanCompleted(CleanerService.this, result);
            }
        }
    }

    /** The bytes of the files under a folder; 0 for a folder that is missing. */
    private static long getSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles gives null for a plain file and for a missing path; a file counts its
            // length, anything else 0. A folder holding files of 100 and 200 bytes and a subfolder
            // with 50 bytes gives 350.
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /** Deletes a file or a folder with all it holds; true if anything was deleted. */
    private static boolean delete(File file) {
        boolean deleted = false;
        // Children are deleted first because File.delete only removes an empty folder; the result
        // is true if this file or anything below it was deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleted |= delete(child);
            }
        }
        return file.delete() || deleted;
    }
}
