package com.calsatra.phone.optimizer.AppPowerUsage.util;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

// Issue 7 fills the names, icons and packages of uids.
public class SystemInfo {

    public static SystemInfo getInstance() {
        return new SystemInfo();
    }

    public String getUidName(int uid, PackageManager packageManager) {
        return "";
    }

    public Drawable getUidIcon(int uid, PackageManager packageManager) {
        return null;
    }

    public String getAppId(int uid, PackageManager packageManager) {
        return null;
    }
}
