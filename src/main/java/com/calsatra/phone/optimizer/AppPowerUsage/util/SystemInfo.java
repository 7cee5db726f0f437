/*
 * Gives a display name, an icon and a package@uid id for a uid, using the PackageManager passed to
 * each call. A few fixed uids get set names; any other uid is looked up through the packages that
 * share it.
 */
package com.calsatra.phone.optimizer.AppPowerUsage.util;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Process;

/**
 * Names, icons and packages of uids: an app uid by its package, Android's own uids by name.
 */
public class SystemInfo {

    private static final int INSTALL_UID = 1012;
    private static final int MEDIA_UID = 1013;
    private static final String SYSTEM_UI_PACKAGE = "com.android.systemui";

    /**
     * Created on the first getInstance call and kept for the process; the class holds no other
     * state.
     */
    private static SystemInfo instance;

    public static SystemInfo getInstance() {
        if (instance == null) {
            instance = new SystemInfo();
        }
        return instance;
    }

    /**
     * Checks in order: the fixed uids; then "Uid N" when no package has the uid (uid 10057 gives
     * "Uid 10057"); then "System UI" if any of its packages is the system UI; else the label of
     * the first package, falling back to that package's name.
     */
    public String getUidName(int uid, PackageManager packageManager) {
        switch (uid) {
            case Process.ROOT_UID:
                return "Kernel";
            case Process.SHELL_UID:
                return "Debug Shell";
            case MEDIA_UID:
                return "Media Server";
            case INSTALL_UID:
                return "Install";
        }
        String[] packages = packageManager.getPackagesForUid(uid);
        if (packages == null || packages.length == 0) {
            return "Uid " + uid;
        }
        for (String pkg : packages) {
            if (pkg.equals(SYSTEM_UI_PACKAGE)) {
                return "System UI";
            }
        }
        try {
            return packageManager.getApplicationInfo(packages[0], 0).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packages[0];
        }
    }

    public Drawable getUidIcon(int uid, PackageManager packageManager) {
        String[] packages = packageManager.getPackagesForUid(uid);
        if (packages != null && packages.length > 0) {
            try {
                return packageManager.getApplicationIcon(packages[0]);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        // Used when the uid has no package or when its first package can no longer be found.
        return packageManager.getDefaultActivityIcon();
    }

    /**
     * "package@uid" for a uid with a package; null for one without.
     */
    public String getAppId(int uid, PackageManager packageManager) {
        String[] packages = packageManager.getPackagesForUid(uid);
        if (packages == null || packages.length == 0) {
            return null;
        }
        return packages[0] + "@" + uid;
    }
}
