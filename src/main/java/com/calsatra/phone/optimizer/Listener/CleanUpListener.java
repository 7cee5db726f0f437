/*
 * Callbacks of a clean-up: text messages while it runs, then the resulting list of apps.
 */
package com.calsatra.phone.optimizer.Listener;

import com.calsatra.phone.optimizer.Adapter.BackgroudAppModel;

import java.util.ArrayList;

public interface CleanUpListener {

    void cleaningComplete(ArrayList<BackgroudAppModel> result);

    void progessUpdate(String msg);
}
