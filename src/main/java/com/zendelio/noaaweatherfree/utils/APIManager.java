package com.zendelio.noaaweatherfree.utils;

import android.os.Handler;
import android.os.Looper;

import com.zendelio.noaaweatherfree.MetarAPI;
import com.zendelio.noaaweatherfree.TafAPI;
import com.zendelio.noaaweatherfree.WeatherAPI;
import com.zendelio.noaaweatherfree.fragments.StationDetails;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The system properties "metar.base.url" and "weather.base.url" replace the base URLs when set.
 * They are read on every call.
 */
public class APIManager {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static Retrofit retrofit(String property, String defaultUrl) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(property, defaultUrl))
                .client(CLIENT)
                // Callbacks run on the main thread, as Retrofit does by itself only on Dalvik.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    public static MetarAPI getMetarAPI() {
        return retrofit("metar.base.url", StationDetails.BASE_URL_METARS_AND_TAFS).create(MetarAPI.class);
    }

    public static TafAPI getTafAPI() {
        return retrofit("metar.base.url", StationDetails.BASE_URL_METARS_AND_TAFS).create(TafAPI.class);
    }

    public static WeatherAPI getWeatherAPI() {
        return retrofit("weather.base.url", StationDetails.BASE_URL_HEADER).create(WeatherAPI.class);
    }
}
