/*
 * Fills a RecyclerView with per-app power-usage rows: icon, name, a progress bar, a percentage
 * text and a stop button. onBindViewHolder copies each BackgroudAppModel's values into a recycled
 * holder. A row with an empty package name gets a dimmed, inert button. Otherwise a tap calls
 * showInstalledAppDetails, which opens the system settings page for that package.
 */
package com.calsatra.phone.optimizer.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsatra.phone.optimizer.R;

import java.util.ArrayList;

public class AppPowerUsageListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<BackgroudAppModel> userData;
    private final Context mContext;
    private int lastPosition = -1;

    public AppPowerUsageListAdapter(Context c, ArrayList<BackgroudAppModel> userData) {
        this.userData = userData;
        mContext = c;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_power_usage_item, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BackgroudAppModel prod = userData.get(position);
        ViewHolder Dataholder = (ViewHolder) holder;

        Dataholder.appicon.setImageDrawable(prod.getIcon());
        Dataholder.appname.setText(prod.getAppName());

        Dataholder.progress.setProgress(prod.getmProgress());
        Dataholder.usage_percentage.setText(prod.getmProgressText());

        // Holders are recycled, so both branches set clickability and tint explicitly. Without
        // that, a row could keep the state of the row that last used the same holder.
        if (prod.getPackageName().equalsIgnoreCase("")) {
            Dataholder.stop_app.setClickable(false);
            // MULTIPLY tints the button's existing background drawable: the darker green marks a
            // disabled button and the brighter green an active one.
            Dataholder.stop_app.getBackground().setColorFilter(Color.parseColor("#127a4c"), PorterDuff.Mode.MULTIPLY);
        } else {
            Dataholder.stop_app.setClickable(true);
            Dataholder.stop_app.getBackground().setColorFilter(Color.parseColor("#1fcc80"), PorterDuff.Mode.MULTIPLY);
        }

        // setOnClickListener makes the view clickable again, so the handler repeats the empty-name
        // check to keep taps on disabled rows inert.
        Dataholder.stop_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!prod.getPackageName().equalsIgnoreCase(""))
                    showInstalledAppDetails(prod.getPackageName());
            }
        });
    }

    /**
     * On Gingerbread and later this opens ACTION_APPLICATION_DETAILS_SETTINGS with a URI of the
     * form package:<packageName>. Older releases address the settings app's details screen
     * directly, passing the package name under a key that differs on Froyo.
     */
    public void showInstalledAppDetails(String packageName) {
        int apiLevel = Build.VERSION.SDK_INT;
        Intent intent = new Intent();
        try {
            if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", packageName, null);
                intent.setData(uri);
            } else {
                // Older platforms open the settings app's InstalledAppDetails screen directly
                final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? "pkg"
                        : "com.android.settings.ApplicationPkgName");

                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings",
                        "com.android.settings.InstalledAppDetails");
                intent.putExtra(appPkgName, packageName);
            }
            // Any exception, such as no activity handling the intent, is caught and dropped, so a
            // failed launch just leaves the user on the list.
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return userData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder   {

        /**
         * These are filled once per inflated row and reused on every bind of that holder.
         */
        private final TextView appname, usage_percentage;
        public final ImageView appicon;
        private final Button stop_app;
        private final ProgressBar progress;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            appicon = itemLayoutView.findViewById(R.id.appicon);
            appname = itemLayoutView.findViewById(R.id.appname);
            usage_percentage = itemLayoutView.findViewById(R.id.usage_percentage);
            progress = itemLayoutView.findViewById(R.id.progress);
            stop_app = itemLayoutView.findViewById(R.id.stop_app);
        }
    }

    /**
     * Clears the shared list from the front, notifying each removal in turn. An already empty list
     * is left untouched.
     */
    public void removeAllItem(){
        while(getItemCount()>0){
            userData.remove(0);
            notifyItemRemoved(0);
        }
    }
}
