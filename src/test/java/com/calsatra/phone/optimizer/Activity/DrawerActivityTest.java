/*
 * Checks the drawer. The battery tab shows first with the banner hidden. The charge and usage
 * entries swap the fragment in the container, while settings starts its own activity. The promoted
 * list has eight rows, and a tap opens the store page for that row's package. Switching tabs
 * before their delayed work runs must still leave the charge tab showing battery updates.
 */
package com.calsatra.phone.optimizer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calsatra.phone.optimizer.AppPowerUsage.service.CounterService;
import com.calsatra.phone.optimizer.Fragments.BatteryFragmentWithCache;
import com.calsatra.phone.optimizer.Fragments.ChargeFragment;
import com.calsatra.phone.optimizer.Fragments.UsageFragment;
import com.calsatra.phone.optimizer.Host;
import com.calsatra.phone.optimizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    @Test
    public void startsOnTheBatteryTabAndEachEntryOpensItsScreen() {
        DrawerActivity activity = Host.launch().get();
        assertTrue(shown(activity) instanceof BatteryFragmentWithCache);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        activity.findViewById(R.id.nav_charge).performClick();
        // Idling with zero time lets the pending fragment transaction commit before the container
        // is read.
        Host.idle(Duration.ZERO);
        assertTrue(shown(activity) instanceof ChargeFragment);

        activity.findViewById(R.id.nav_usage).performClick();
        Host.idle(Duration.ZERO);
        assertTrue(shown(activity) instanceof UsageFragment);

        activity.findViewById(R.id.nav_settings).performClick();
        // Settings is a separate activity rather than a tab, so it is checked through the started
        // intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void promotedListShowsEightAppsAndATapOpensTheStorePage() {
        DrawerActivity activity = Host.launch().get();
        RecyclerView list = activity.findViewById(R.id.advertize_recyclerview);
        assertEquals(8, list.getAdapter().getItemCount());

        View item = list.findViewHolderForAdapterPosition(0).itemView;
        // The package is read from the row itself, so the expected store address follows whatever
        // the first entry is.
        String pkg = ((TextView) item.findViewById(R.id.packagename)).getText().toString();
        item.findViewById(R.id.ads_click).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store address must end in id= followed by that same package.
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, store.getDataString());
    }

    @Test
    public void leavingTabsBeforeTheirDelayedWorkKeepsTheChargeTabWorking() {
        long now = System.currentTimeMillis();
        Host.install("com.example.big", "Big", 10101);
        // The app used in the foreground for 30 minutes up to now (1800000 ms), together with a
        // connected counter service, gives the usage tab data to load.
        Host.foreground("com.example.big", now - 1800000L, now);
        Host.connect(CounterService.class);
        DrawerActivity activity = Host.launch().get();

        // Usage is left after 1 s and charge gets 5 s before the battery broadcast. The 45 %
        // reading must still reach the charge tab's percent view.
        activity.findViewById(R.id.nav_usage).performClick();
        Host.idle(Duration.ofSeconds(1));
        activity.findViewById(R.id.nav_charge).performClick();
        Host.track();
        Host.idle(Duration.ofSeconds(5));
        Host.battery(45, 0);
        Host.idle(Duration.ZERO);
        assertEquals("45%", ((TextView) activity.findViewById(R.id.battery_perc)).getText().toString());
    }

    private static Object shown(DrawerActivity activity) {
        // The fragment currently shown in the drawer's container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
