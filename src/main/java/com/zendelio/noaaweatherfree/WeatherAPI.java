/*
 * Retrofit call to the weather path in JSON mode, sending the latitude and longitude as the lat
 * and lon query parameters.
 */
package com.zendelio.noaaweatherfree;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherAPI {
    @GET("weather?mode=json&APPID=YOUR_APP_ID")
    Call<ResponseBody> getWeatherData(@Query("lat") Double latitude, @Query("lon") Double longitude);
}
