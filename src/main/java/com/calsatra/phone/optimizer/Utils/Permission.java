package com.calsatra.phone.optimizer.Utils;

import android.content.Context;

// Issue 4 fills the permission checks and requests.
public class Permission {

    public Permission(Context context) {
    }

    public boolean getModifySystemPermissionState() {
        return false;
    }

    public void ModifySystemPermission() {
    }

    public boolean AccessLocation_Permission() {
        return false;
    }
}
