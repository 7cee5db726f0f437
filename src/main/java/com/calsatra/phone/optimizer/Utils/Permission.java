package com.calsatra.phone.optimizer.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The permissions the app asks for: changing system settings and the location.
 */
public class Permission {

    public static final int LOCATION_REQUEST_CODE = 106;

    private final Context mContext;

    public Permission(Context context) {
        mContext = context;
    }

    public boolean getModifySystemPermissionState() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(mContext);
    }

    /**
     * Opens the system's screen where the user lets this app change system settings.
     */
    public void ModifySystemPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + mContext.getPackageName()));
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * True when the location is granted; else asks for it (request 106) and gives false.
     */
    public boolean AccessLocation_Permission() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (mContext instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST_CODE);
        }
        return false;
    }
}
