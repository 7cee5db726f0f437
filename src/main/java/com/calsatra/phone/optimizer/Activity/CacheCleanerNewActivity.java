/*
 * Binds to CleanerService in onCreate and, once connected, registers itself as the service's
 * listener and starts a scan; from then on the service's callbacks drive the screen. Scan progress
 * and totals go into total_cache, and each app found becomes a plain text row in cache_list. The
 * Clean button is enabled only when the scan found at least one app. Pressing it starts a clean,
 * after which the list is emptied and the size left behind is shown.
 */
package com.calsatra.phone.optimizer.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsatra.phone.optimizer.CacheCleaner.model.AppsListItem;
import com.calsatra.phone.optimizer.CacheCleaner.model.CleanerService;
import com.calsatra.phone.optimizer.R;

import java.util.List;

/**
 * Lists the apps whose cache the cleaner service finds, with each size and the total. The Clean
 * button deletes those caches and then shows what remains.
 */
public class CacheCleanerNewActivity extends AppCompatActivity implements CleanerService.OnActionListener {

    /**
     * Null until the connection below delivers the binder, and again after a disconnect; the
     * callbacks and showTotal come from the service, so it is set whenever they run.
     */
    private CleanerService mCleanerService;

    private TextView total_cache;
    private LinearLayout cache_list;
    private Button btn_clean;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The listener is set before scanCache so that the scan callbacks reach this screen.
            mCleanerService = ((CleanerService.CleanerServiceBinder) service).getService();
            mCleanerService.setOnActionListener(CacheCleanerNewActivity.this);
            mCleanerService.scanCache();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mCleanerService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_cleaner);

        ImageView back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("Junk Cleaner");

        total_cache = findViewById(R.id.total_cache);
        cache_list = findViewById(R.id.cache_list);
        btn_clean = findViewById(R.id.btn_clean);
        // The button stays disabled until a scan has found what to clean.
        btn_clean.setEnabled(false);
        btn_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_clean.setEnabled(false);
                mCleanerService.cleanCache();
            }
        });

        // BIND_AUTO_CREATE creates the service for this binding if it is not running; the scan
        // starts only when onServiceConnected fires, not here.
        bindService(new Intent(this, CleanerService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
    }

    @Override
    public void onScanStarted(Context context) {
        total_cache.setText("Scanning...");
    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {
        // For example, 3 of 40 packages checked shows as "Scanning 3/40".
        total_cache.setText("Scanning " + current + "/" + max);
    }

    @Override
    public void onScanCompleted(Context context, List<AppsListItem> apps) {
        // Cleared first so that a repeated scan replaces the rows rather than adding to them.
        cache_list.removeAllViews();
        for (AppsListItem app : apps) {
            TextView row = new TextView(this);
            row.setPadding(0, 16, 0, 16);
            row.setTextColor(getResources().getColor(R.color.textcolor));
            row.setText(app.getApplicationName() + "  "
                    + Formatter.formatShortFileSize(this, app.getCacheSize()));
            cache_list.addView(row);
        }
        showTotal();
        // An empty result leaves the button disabled, so Clean cannot be pressed when there are no
        // folders to empty.
        btn_clean.setEnabled(!apps.isEmpty());
    }

    @Override
    public void onCleanStarted(Context context) {
        total_cache.setText("Cleaning...");
    }

    @Override
    public void onCleanCompleted(Context context, boolean cleanedAny) {
        // Each row described a cache that the clean has just emptied, so all rows go; showTotal
        // then shows the bytes still found in those folders, which the service stored before
        // calling back.
        cache_list.removeAllViews();
        showTotal();
    }

    private void showTotal() {
        total_cache.setText(Formatter.formatShortFileSize(this, mCleanerService.getCacheSize()));
    }
}
