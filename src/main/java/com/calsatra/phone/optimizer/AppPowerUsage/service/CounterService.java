package com.calsatra.phone.optimizer.AppPowerUsage.service;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;

import com.calsatra.phone.optimizer.service.ICounterService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts the energy each uid used in a window from the foreground time Android reports per app:
 * the screen (at the current brightness) and the processor are charged for that time.
 */
public class CounterService extends Service {

    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * The windows, by windowType: 0 the last hour, 1 the last 6 hours, 2 the last 12 hours, 3 the
     * last day.
     */
    static final long[] WINDOW_MILLIS = {HOUR, 6 * HOUR, 12 * HOUR, 24 * HOUR};

    /** The parts of the phone. */
    static final int PART_CPU = 1;
    static final int PART_SCREEN = 2;
    static final int PART_RADIO = 4;

    /** The cell radio's standby energy is charged to no uid. */
    static final int NO_UID_MASK = PART_RADIO;

    /** The screen draws SCREEN_ON_WATTS when on, plus up to SCREEN_FULL_WATTS at full brightness. */
    static final double SCREEN_ON_WATTS = 0.2;
    static final double SCREEN_FULL_WATTS = 0.8;
    static final double CPU_WATTS = 0.5;

    private final IBinder mBinder = new CounterBinder();

    private class CounterBinder extends Binder implements ICounterService {

        @Override
        public int getNoUidMask() {
            return NO_UID_MASK;
        }

        @Override
        public byte[] getUidInfo(int windowType, int ignoreMask) {
            double watts = 0;
            if ((ignoreMask & PART_SCREEN) == 0) {
                int brightness = Settings.System.getInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 128);
                watts += SCREEN_ON_WATTS + SCREEN_FULL_WATTS * brightness / 255;
            }
            if ((ignoreMask & PART_CPU) == 0) {
                watts += CPU_WATTS;
            }

            long end = System.currentTimeMillis();
            UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                    end - WINDOW_MILLIS[windowType], end);

            PackageManager packageManager = getPackageManager();
            Map<Integer, UidInfo> uids = new LinkedHashMap<>();
            for (UsageStats stat : stats) {
                int uid;
                try {
                    uid = packageManager.getApplicationInfo(stat.getPackageName(), 0).uid;
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                UidInfo info = uids.get(uid);
                if (info == null) {
                    info = new UidInfo();
                    info.uid = uid;
                    uids.put(uid, info);
                }
                info.totalEnergy += stat.getTotalTimeInForeground() / 1000.0 * watts;
            }

            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(uids.values().toArray(new UidInfo[0]));
                out.close();
                return bytes.toByteArray();
            } catch (IOException e) {
                return null;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
