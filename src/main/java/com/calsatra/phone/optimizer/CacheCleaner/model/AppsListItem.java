package com.calsatra.phone.optimizer.CacheCleaner.model;

import android.graphics.drawable.Drawable;

/**
 * One app that holds cache: its package, name, icon and the size of its cache in bytes.
 */
public class AppsListItem {

    private final String mPackageName;
    private final String mApplicationName;
    private final Drawable mIcon;
    private final long mCacheSize;

    public AppsListItem(String packageName, String applicationName, Drawable icon, long cacheSize) {
        mPackageName = packageName;
        mApplicationName = applicationName;
        mIcon = icon;
        mCacheSize = cacheSize;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getApplicationName() {
        return mApplicationName;
    }

    public Drawable getApplicationIcon() {
        return mIcon;
    }

    public long getCacheSize() {
        return mCacheSize;
    }
}
