/*
 * Opens the usage screen from the drawer with a CounterService binder handed to the app's bindings
 * and checks the list it builds from foreground usage. Other apps appear largest share first,
 * while the "android" package under uid 1000 and this app itself are left out even though they ran
 * longest. A row's stop button opens the system app-details page for that package; with no other
 * usage, the waiting dialog is still dismissed and gettingapp_info is shown.
 */
package com.calsatra.phone.optimizer.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calsatra.phone.optimizer.Activity.DrawerActivity;
import com.calsatra.phone.optimizer.AppPowerUsage.service.CounterService;
import com.calsatra.phone.optimizer.Host;
import com.calsatra.phone.optimizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UsageFragmentTest {

    @Test
    public void listsOtherAppsByShareAndOpensTheirAppInfo() {
        String[] pkgs = {"com.example.small", "com.example.big", "com.example.mid", "android"};
        String[] labels = {"Small", "Big", "Mid", "Android System"};
        // Shares by minutes: Big 30 > Mid 20 > Small 10, giving the expected order; Android
        // System's 60 would be first if it were listed.
        int[] minutes = {10, 30, 20, 60};
        long now = System.currentTimeMillis();
        for (int i = 0; i < 4; i++) {
            // The first three get uids 10101 to 10103; "android" gets 1000.
            Host.install(pkgs[i], labels[i], i < 3 ? 10101 + i : 1000);
            Host.foreground(pkgs[i], now - minutes[i] * 60000L, now);
        }
        // An hour of this app's own use must still not add a row, keeping the count at 3.
        Host.foreground(Host.app().getPackageName(), now - 3600000L, now);
        Host.connect(CounterService.class);

        DrawerActivity activity = Host.launch().get();
        activity.findViewById(R.id.nav_usage).performClick();
        // Four seconds of main-looper time let the fragment's posted work and delayed steps
        // complete before the list is read.
        Host.idle(Duration.ofSeconds(4));

        RecyclerView list = activity.findViewById(R.id.power_usage);
        assertEquals(3, list.getAdapter().getItemCount());
        String[] shown = {"Big", "Mid", "Small"};
        for (int i = 0; i < 3; i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.appname);
            assertEquals(shown[i], name.getText().toString());
        }
        // Position 0 is Big, which is why the started intent's data is package:com.example.big.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.stop_app).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.big", info.getDataString());
    }

    @Test
    public void withNoOtherAppUsedTheWaitingDialogCloses() {
        Host.connect(CounterService.class);
        DrawerActivity activity = Host.launch().get();
        activity.findViewById(R.id.nav_usage).performClick();
        Host.idle(Duration.ofSeconds(4));
        // Even with nothing to list, the dialog from this visit must have been dismissed, not left
        // open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gettingapp_info).getVisibility());
    }
}
