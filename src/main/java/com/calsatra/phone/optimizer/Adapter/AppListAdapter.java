/*
 * Fills a RecyclerView with one row per BackgroudAppModel, showing that app's icon and name. The
 * adapter keeps the very list passed to its constructor, so removeAllItem empties the caller's
 * list too.
 */
package com.calsatra.phone.optimizer.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsatra.phone.optimizer.R;

import java.util.ArrayList;

public class AppListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<BackgroudAppModel> userData;
    private final Context mContext;
    private int lastPosition = -1;

    public AppListAdapter(Context c,ArrayList<BackgroudAppModel> userData) {
        this.userData = userData;
        mContext = c;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.backgrousapp_item, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BackgroudAppModel prod = userData.get(position);
        // The cast cannot fail, because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder Dataholder = (ViewHolder) holder;

        Dataholder.appicon.setImageDrawable(prod.getIcon());
        Dataholder.appname.setText(prod.getAppName());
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

        private final TextView appname;
        public final ImageView appicon;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            appicon = itemLayoutView.findViewById(R.id.appicon);
            appname = itemLayoutView.findViewById(R.id.appname);
        }
    }

    /**
     * Removes from the front one item at a time and notifies each removal, so RecyclerView can
     * animate the rows out. On an empty list the loop does nothing.
     */
    public void removeAllItem(){
        while(getItemCount()>0){
            userData.remove(0);
            notifyItemRemoved(0);
        }
    }
}
