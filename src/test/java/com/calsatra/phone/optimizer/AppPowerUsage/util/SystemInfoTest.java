/*
 * Checks that SystemInfo gives fixed names for uids 0, 2000, 1013 and 1012, names an installed
 * package's uid, and returns a null app id for a uid with no package.
 */
package com.calsatra.phone.optimizer.AppPowerUsage.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.PackageManager;

import com.calsatra.phone.optimizer.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {

    @Test
    public void namesAndroidsOwnUidsAndGivesNoAppIdWithoutAPackage() {
        // The label is "SystemUI" yet "System UI" is expected, so the name is not the package
        // label as stored.
        Host.install("com.android.systemui", "SystemUI", 10050);
        PackageManager pm = Host.app().getPackageManager();
        SystemInfo info = SystemInfo.getInstance();
        assertEquals("Kernel", info.getUidName(0, pm));
        assertEquals("Debug Shell", info.getUidName(2000, pm));
        assertEquals("Media Server", info.getUidName(1013, pm));
        assertEquals("Install", info.getUidName(1012, pm));
        assertEquals("System UI", info.getUidName(10050, pm));
        // Nothing is installed under uid 1013, so there is no app id to give.
        assertNull(info.getAppId(1013, pm));
    }
}
