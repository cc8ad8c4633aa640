/*
 * Retrofit call to the taf path that asks for five hours of XML data for the stations passed as
 * ids.
 */
package com.zendelio.noaaweatherfree;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TafAPI {
    @GET("taf?hours=5&format=xml")
    Call<ResponseBody> getTafData(@Query("ids") String airport);
}
