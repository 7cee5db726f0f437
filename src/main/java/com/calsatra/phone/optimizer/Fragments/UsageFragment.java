/*
 * Lists apps by their share of energy use, from serialized per-uid data fetched from a counter
 * service. onCreateView loads a banner ad that is shown only once loaded, opens a non-cancelable
 * progress dialog, and 3 s later takes the service from a shared holder and runs refreshStats;
 * onResume refreshes again once the service is set. refreshStats deserializes an array of UidInfo,
 * computes each uid's percentage of the total energy, sorts, filters, resolves names, icons,
 * packages and system flags, and hands the list to a RecyclerView adapter.
 */
package com.calsatra.phone.optimizer.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsatra.phone.optimizer.Adapter.AppPowerUsageListAdapter;
import com.calsatra.phone.optimizer.Adapter.BackgroudAppModel;
import com.calsatra.phone.optimizer.AppPowerUsage.service.UidInfo;
import com.calsatra.phone.optimizer.AppPowerUsage.util.SystemInfo;
import com.calsatra.phone.optimizer.R;
import com.calsatra.phone.optimizer.Utils.OBS;
import com.calsatra.phone.optimizer.service.ICounterService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Arrays;

public class UsageFragment extends Fragment {
    /**
     * Null until the delayed lookup in onCreateView, so an onResume before that refreshes nothing.
     */
    private ICounterService mCounterService;
    /**
     * Percentage below which a uid is not listed, e.g. 0.05 is hidden and 0.1 is shown.
     */
    private static final double HIDE_UID_THRESHOLD = 0.1;
    private static final String KEY_APP_LIST = "app_list";
    private RecyclerView power_usage_recyclerView;
    private TextView gettingapp_info;
    private AppPowerUsageListAdapter powerUsageListAdapter;
    private Context mContext;
    ArrayList<String> SystemApp = new ArrayList<>();
    private ProgressDialog progressDialog;
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.usage_fragment, container, false);
        mContext = getActivity();
        MobileAds.initialize(mContext, getString(R.string.banner_id));
        final AdView adView = view.findViewById(R.id.adView);
        // The banner stays gone unless onAdLoaded fires, so a failed load leaves no empty space.
        adView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

        // Cannot be cancelled by the user; it closes either in the delayed task or in refreshStats
        // when more than one app is listed.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Working on it." );
        progressDialog.setTitle("Please wait !");
        progressDialog.setCancelable(false);
        progressDialog.show();

        SystemApp.add("Kernel");
        SystemApp.add("Debug Shell");
        SystemApp.add("Media Server");
        SystemApp.add("Install");
        SystemApp.add("System UI");

        gettingapp_info = view.findViewById(R.id.gettingapp_info);

        power_usage_recyclerView = view.findViewById(R.id.power_usage);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        power_usage_recyclerView.setLayoutManager(linearLayoutManager);


        // The service is looked up once, after 3 s. If it is still null then, no list is loaded
        // here. Either way the dialog closes then.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isAdded()) return;


                mCounterService = OBS.getInstance().getCounterService();
                if  ( mCounterService  != null) {
                    refreshStats();
                }
                progressDialog.dismiss();

            }
        }, 3000);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if  (mCounterService != null) {

            refreshStats();
        }
    }

    /**
     * Rebuilds the whole list from a fresh snapshot on each call; every checked exception below is
     * only printed, leaving the previous list on screen.
     */
    private void refreshStats() {
        try {
            // The mask takes only the no-uid bits from the service.
            int mask = mCounterService.getNoUidMask();

            // The returned bytes are a Java-serialized UidInfo array.
            byte[] data = mCounterService.getUidInfo(
                    3, mask);

            // Null data leaves the list and placeholder text unchanged.
            if (data != null) {
                ObjectInputStream in = new ObjectInputStream(
                        new ByteArrayInputStream(data));
                UidInfo[] uids = (UidInfo[]) in.readObject();

                double total = 0;
                for (UidInfo info : uids) {
                    // The system uid is left out of the total, and it is skipped again when the list
                    // is built.
                    if (info.uid != Process.SYSTEM_UID) {
                        // Each non-system uid's sort key becomes its total energy, labelled with
                        // the unit "J".
                        info.key = info.totalEnergy;
                        info.unit = "J";
                        total += info.key;
                    }

                }
                // With zero total energy, dividing by 1 keeps every percentage finite instead of
                // NaN.
                if (total == 0)
                    total = 1;
                // Worked example: keys of 3 and 1 give a total of 4, so 75 and 25 percent.
                for (UidInfo info : uids) {
                    info.percentage = info.key / total * 100;
                }




                // Order comes from UidInfo's own compareTo, so the list order follows that
                // comparison.
                Arrays.sort(uids);


                ArrayList<BackgroudAppModel> appUsage = new ArrayList<>();
                for (int i = 0; i < uids.length; i += 1) {
                    UidInfo info = uids[i];
                    double p = info.percentage;
                    if (info.uid == Process.SYSTEM_UID || p < HIDE_UID_THRESHOLD)
                        continue;
                    PackageManager packageManager = getActivity()
                            .getPackageManager();
                    SystemInfo systemInfo = SystemInfo.getInstance();
                    String name = systemInfo.getUidName(info.uid,
                            packageManager);

                    if (name.equals(getString(R.string.app_name))) {
                        // Hide the stats of this app itself.
                        continue;
                    }

                    Drawable icon = systemInfo.getUidIcon(info.uid,
                            packageManager);

                    BackgroudAppModel backgroudAppModel = new BackgroudAppModel(mContext);
                    // Stays empty when the service has no app id for this uid.
                    String pkgName = "";
                    String pkg = systemInfo.getAppId(info.uid, packageManager);
                    if (pkg != null) {
                        // The text before the first '@' is taken as the package name, e.g. "a.b@x"
                        // gives "a.b".
                        int idx = pkg.indexOf("@");
                        pkgName = pkg.substring(0, idx);
                    }

                    backgroudAppModel.setAppName(name);
                    backgroudAppModel.setPackageName(pkgName);
                    backgroudAppModel.setIcon(icon);
                    backgroudAppModel.setPercent(p, p);

                    // getApplicationInfo throws for an empty or unknown package; the catch then
                    // leaves the model's system flag at its default.
                    try {
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
                        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            backgroudAppModel.setSystemApp(true);
                        }else
                        {
                            backgroudAppModel.setSystemApp(false);
                        }
                    } catch (Exception e) {
                    }

                    appUsage.add(backgroudAppModel);

                }

                // A new adapter replaces the old one on every refresh rather than updating it.
                powerUsageListAdapter = new AppPowerUsageListAdapter(mContext, appUsage);
                power_usage_recyclerView.setAdapter(powerUsageListAdapter);

                // With zero or one entry the placeholder stays visible and the dialog is left for
                // the delayed task to close.
                if (appUsage.size() > 1){
                    gettingapp_info.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }
                else
                    gettingapp_info.setVisibility(View.VISIBLE);
            }

        } catch (RemoteException e) {

            e.printStackTrace();

        } catch (OptionalDataException e) {

            e.printStackTrace();

        } catch (StreamCorruptedException e) {
            e.printStackTrace();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
