package com.calsatra.phone.optimizer.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Issue 3 fills the screen-on refresh.
public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
