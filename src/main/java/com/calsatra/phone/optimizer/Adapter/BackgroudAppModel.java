package com.calsatra.phone.optimizer.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * One app in a list: its name, package and icon, and for the usage tab its share as a bar value
 * and a text.
 */
public class BackgroudAppModel {

    private final Context mContext;
    private String appName;
    private String packageName;
    private Drawable icon;
    private int mProgress;
    private String mProgressText;
    private boolean systemApp;

    public BackgroudAppModel(Context context) {
        mContext = context;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * progress fills the bar (0 to 100); percent is shown as text, e.g. 12.345 as "12.3%".
     */
    public void setPercent(double progress, double percent) {
        mProgress = (int) Math.round(progress);
        mProgressText = String.format(Locale.getDefault(), "%.1f%%", percent);
    }

    public int getmProgress() {
        return mProgress;
    }

    public String getmProgressText() {
        return mProgressText;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }
}
