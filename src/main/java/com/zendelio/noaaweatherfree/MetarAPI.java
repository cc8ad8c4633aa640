/*
 * Retrofit call to the metar path that asks for five hours of XML data for the stations passed as
 * ids.
 */
package com.zendelio.noaaweatherfree;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MetarAPI {
    @GET("metar?hours=5&format=xml")
    Call<ResponseBody> getMetarData(@Query("ids") String airport);
}
