/*
 * Holds small helpers for the screens. The static methods keep Boolean or Integer values in the
 * default preferences, pad numbers to two digits and test whether GPS is on. An instance fetches
 * the current weather. Callers set a finish listener, then call getWetherData, which downloads and
 * parses the JSON and the icon on a new thread and posts the fields to the listener on the main
 * thread. Any failure on the way is only printed, and the listener is not called.
 */
package com.calsatra.phone.optimizer.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.calsatra.phone.optimizer.R;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

public class Utils {

    public interface OnFinishListener {
        void onFinished(String cityName, String pic, Bitmap icon, String mainWeather, String description, String temperature);
    }

    /**
     * Read when the result is posted, not when the fetch starts, so it must be set by then.
     */
    private OnFinishListener finishListener;

    /**
     * Keeps a Boolean or an Integer under key in the app's preferences.
     */
    public static void saveToPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // A value of any other type writes nothing, though apply still runs.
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
            // defaultValue must match kind: a null or differently typed default fails at the cast
            // or the unboxing.
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (kind == Integer.class) {
            return preferences.getInt(key, (Integer) defaultValue);
        }
        // Any other kind returns defaultValue without reading the preferences.
        return defaultValue;
    }

    /**
     * Pads to two digits: 5 gives "05".
     */
    public static String DigitPad(int value) {
        // Locale.US keeps the digits ASCII. Values of two or more digits pass unchanged: 123 stays
        // "123" and -5 stays "-5".
        return String.format(Locale.US, "%02d", value);
    }

    public static boolean checkGPSEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks the weather service for the current weather at param ("lat=..&lon=..") in metric units
     * and its icon, off the main thread, then hands them to the finish listener on the main thread.
     * The service's address is the string weather_url (weather_icon_url for the icons), or the
     * system property weather.url for both when it is set.
     */
    public void getWetherData(final String param) {
        Context context = OBS.getInstance();
        // The system property, when set, wins over the string resource given as its default.
        final String url = System.getProperty("weather.url", context.getString(R.string.weather_url));
        final String iconUrl = System.getProperty("weather.url", context.getString(R.string.weather_icon_url));
        final String key = context.getString(R.string.weather_api_key);
        // The handler is tied to the main looper whatever thread calls this, so the listener
        // always runs on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request is the base URL, the data/2.5/weather path, the caller's query,
                    // metric units and the API key, so param must not start with '?' or '&'.
                    JSONObject json = new JSONObject(read(url + "data/2.5/weather?" + param + "&units=metric&appid=" + key));
                    // Only the first entry of the weather array is used.
                    JSONObject weather = json.getJSONArray("weather").getJSONObject(0);
                    final String cityName = json.getString("name");
                    final String pic = weather.getString("icon");
                    final String mainWeather = weather.getString("main");
                    final String description = weather.getString("description");
                    // Rounds to whole degrees: a temp of 21.6 gives "22°C".
                    final String temperature = Math.round(json.getJSONObject("main").getDouble("temp")) + "\u00B0C";

                    // The icon code from the JSON names the PNG fetched from the icon base URL.
                    InputStream in = new URL(iconUrl + "img/w/" + pic + ".png").openStream();
                    final Bitmap icon = BitmapFactory.decodeStream(in);
                    in.close();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishListener.onFinished(cityName, pic, icon, mainWeather, description, temperature);
                        }
                    });
                } catch (Exception e) {
                    // Network, JSON and missing-field errors all end here, so the listener never
                    // hears of a failure.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static String read(String address) throws IOException {
        // Decodes the response as UTF-8.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(address).openStream(), "UTF-8"));
        StringBuilder text = new StringBuilder();
        String line;
        // The lines are joined with no separator; JSON parsing does not depend on them.
        while ((line = reader.readLine()) != null) {
            text.append(line);
        }
        reader.close();
        return text.toString();
    }

    public void setFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }
}
