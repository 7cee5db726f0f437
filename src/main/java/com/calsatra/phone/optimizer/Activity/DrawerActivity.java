/*
 * Hosts one tab fragment at a time in R.id.container, with the tab's name in the toolbar title.
 * The menu button opens the drawer, and each drawer entry either swaps the fragment or starts
 * SettingActivity, then closes the drawer. It also relays permission results to whichever tab
 * fragment is showing.
 */
package com.calsatra.phone.optimizer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.calsatra.phone.optimizer.Fragments.BatteryFragmentWithCache;
import com.calsatra.phone.optimizer.Fragments.ChargeFragment;
import com.calsatra.phone.optimizer.Fragments.UsageFragment;
import com.calsatra.phone.optimizer.R;

/**
 * The launcher: a drawer whose entries show the battery, charge and usage tabs and open the
 * settings screen. The battery tab is shown first.
 */
public class DrawerActivity extends AppCompatActivity implements View.OnClickListener {

    private DrawerLayout drawer_layout;
    private TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);

        drawer_layout = findViewById(R.id.drawer_layout);
        toolbar_title = findViewById(R.id.toolbar_title);
        findViewById(R.id.menu_btn).setOnClickListener(this);
        findViewById(R.id.nav_battery).setOnClickListener(this);
        findViewById(R.id.nav_charge).setOnClickListener(this);
        findViewById(R.id.nav_usage).setOnClickListener(this);
        findViewById(R.id.nav_settings).setOnClickListener(this);

        // On a recreation the fragment manager restores the tab that was shown, so the battery tab
        // is added only on a first start.
        if (savedInstanceState == null) {
            showFragment(new BatteryFragmentWithCache(), "Battery");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_btn:
                drawer_layout.openDrawer(GravityCompat.START);
                // Returns instead of breaking, so the drawer that was just opened is not closed
                // again by the line after the switch.
                return;
            case R.id.nav_battery:
                showFragment(new BatteryFragmentWithCache(), "Battery");
                break;
            case R.id.nav_charge:
                showFragment(new ChargeFragment(), "Charge");
                break;
            case R.id.nav_usage:
                showFragment(new UsageFragment(), "Usage");
                break;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
        // Reached for every drawer entry, settings included, so the drawer is shut when the user
        // comes back; an unknown id also ends here.
        drawer_layout.closeDrawer(GravityCompat.START);
    }

    private void showFragment(Fragment fragment, String title) {
        toolbar_title.setText(title);
        // replace removes whatever fragment the container holds, so each tap builds a fresh
        // fragment even if that tab is already showing; commit applies the change later, on the
        // main thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Permissions asked for on behalf of a tab (the weather's location, request 106) are asked by
     * this activity, so their result is handed on to the tab shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        // Null when no tab has been added to the container yet.
        if (shown != null) {
            shown.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
