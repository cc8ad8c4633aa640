/*
 * Keeps a few app settings in the private "Settings" shared-preferences file, reached through one
 * lazily created instance bound to the application context in MyApp. Each setter writes one key
 * with apply(), which queues the write and returns before it reaches disk. Each getter reads the
 * same key back, defaulting to false or null. General settings are saved as a Gson JSON string and
 * parsed back into a GeneralSettings object on read.
 */
package com.zendelio.noaaweatherfree.data;

import android.content.Context;

import com.google.gson.Gson;
import com.zendelio.noaaweatherfree.MyApp;
import com.zendelio.noaaweatherfree.models.models.GeneralSettings;

public class SharedPreferenceHelper {

    private static final String UPLOAD_FAV_TO_CLOUD = "upload_fav_to_cloud";

    private Context mContext;

    private static SharedPreferenceHelper INSTANCE;

    private SharedPreferenceHelper(Context c) {
        mContext = c;
    }

    /**
     * The first call builds the instance from MyApp.mMyApp, which must already be set by then;
     * every later call returns that same object.
     */
    public static SharedPreferenceHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SharedPreferenceHelper(MyApp.mMyApp);
        }

        return INSTANCE;
    }

    public void setUploadFavToCloud(boolean allow) {
        mContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(UPLOAD_FAV_TO_CLOUD, allow)
                .apply();
    }

    public boolean isUploadFavToCloud() {
        return mContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .getBoolean(UPLOAD_FAV_TO_CLOUD, false);
    }

    public void setSynchronizedData(boolean allow) {
        mContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("is_synchronized", allow)
                .apply();
    }

    public boolean isSynchronized() {
        return mContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .getBoolean("is_synchronized", false);
    }

    public void setDeviceId(String deviceId) {
        mContext.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("device_id", deviceId).apply();
    }

    public String getDeviceId() {
        return mContext.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("device_id", null);
    }

    public void setGeneralSettings(GeneralSettings settings) {
        mContext.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putString("general_settings", new Gson().toJson(settings)).apply();
    }

    public GeneralSettings getGeneralSettings() {
        String localSettings = mContext.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("general_settings", null);
        // Nothing has been saved yet, so callers get null rather than a default settings object.
        if (localSettings == null) return null;
        return new Gson().fromJson(localSettings, GeneralSettings.class);
    }

}
