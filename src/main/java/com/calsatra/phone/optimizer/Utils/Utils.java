package com.calsatra.phone.optimizer.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import java.util.Locale;

public class Utils {

    public interface OnFinishListener {
        void onFinished(String csname, String pic, Bitmap icon, String mainWeather, String description, String temperature);
    }

    private OnFinishListener finishListener;

    /**
     * Keeps a Boolean or an Integer under key in the app's preferences.
     */
    public static void saveToPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        editor.apply();
    }

    /**
     * Reads the value of type kind kept under key, or defaultValue when there is none.
     */
    public static Object getValueFromPreference(Context context, Class<?> kind, String key, Object defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (kind == Boolean.class) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (kind == Integer.class) {
            return preferences.getInt(key, (Integer) defaultValue);
        }
        return defaultValue;
    }

    /**
     * Pads to two digits: 5 gives "05".
     */
    public static String DigitPad(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    // Issue 8 fills the weather request and the GPS check.
    public static boolean checkGPSEnable(Context context) {
        return false;
    }

    public void getWetherData(String param) {
    }

    public void setFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }
}
