/*
 * Follows the junk card from the drawer into the cache cleaner. Tasks run at once and the caches
 * come from CleanerServiceTest. The test checks the listed sizes and total, that cleaning deletes
 * the expected files and shows 0 B, and that the drawer shows 0 B once it is back on top.
 */
package com.calsatra.phone.optimizer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.Formatter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsatra.phone.optimizer.CacheCleaner.model.CleanerServiceTest;
import com.calsatra.phone.optimizer.Host;
import com.calsatra.phone.optimizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerNewActivityTest {

    @Test
    public void junkCardOpensTheCleanerWhichListsAndCleansTheCaches() throws IOException {
        CleanerServiceTest.runTasksAtOnce();
        File[] files = CleanerServiceTest.makeCaches();
        ActivityController<DrawerActivity> drawer = Host.launch();
        drawer.get().findViewById(R.id.junk_file_layout).performClick();
        Intent started = shadowOf(drawer.get()).getNextStartedActivity();
        // Pausing the drawer while the cleaner is open lets the later resume act as the return to
        // it.
        drawer.pause();
        CacheCleanerNewActivity cleaner = Robolectric.buildActivity(CacheCleanerNewActivity.class, started).setup().get();
        Host.idle(Duration.ofSeconds(1));

        LinearLayout list = cleaner.findViewById(R.id.cache_list);
        // Two rows add up to the total: 3000 bytes under Other plus 2000, giving 5000. Each is
        // formatted with Formatter's short size, so the test follows the device's units.
        assertEquals(2, list.getChildCount());
        String rows = ((TextView) list.getChildAt(0)).getText() + "|" + ((TextView) list.getChildAt(1)).getText();
        assertTrue(rows, rows.contains("Other  " + Formatter.formatShortFileSize(cleaner, 3000)));
        assertTrue(rows, rows.contains(Formatter.formatShortFileSize(cleaner, 2000)));
        TextView total = cleaner.findViewById(R.id.total_cache);
        assertEquals(Formatter.formatShortFileSize(cleaner, 5000), total.getText().toString());

        cleaner.findViewById(R.id.btn_clean).performClick();
        Host.idle(Duration.ofSeconds(1));
        // The first file goes along with its folder and the second by itself, while the last two
        // stay in place.
        assertFalse(files[0].getParentFile().exists());
        assertFalse(files[1].exists());
        assertTrue(files[2].exists() && files[3].exists());
        assertEquals("0 B", total.getText().toString());

        // Back on the battery tab, the new scan finds no cache.
        cleaner.finish();
        // The drawer resumes only after the cleaner finishes, and a second of idling lets its new
        // scan report.
        drawer.resume();
        Host.idle(Duration.ofSeconds(1));
        assertEquals("0 B", ((TextView) drawer.get().findViewById(R.id.tv_junk_2)).getText().toString());
    }
}
