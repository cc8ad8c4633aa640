/*
 * Drives a METAR callback and a TAF callback by calling onResponse with a null Call, and records
 * each map passed to onSuccess in mResults. Each callback is fed, in turn, XML with only errors,
 * an HTML page and a success with a null body; none of these may reach onSuccess. Then it gets a
 * response with a data element, which must arrive as a map whose METAR entry holds the station
 * fields.
 */
package com.zendelio.noaaweatherfree;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {
    /**
     * Shared by both callbacks and cleared before each one is fed.
     */
    private final List<Map<String, Object>> mResults = new ArrayList<>();
    /**
     * An anonymous subclass, so the generic type TreeMap<String, Object> survives at runtime for
     * the callbacks to parse into.
     */
    private final TypeToken<TreeMap<String, Object>> mType = new TypeToken<TreeMap<String, Object>>() {
    };

    @Test
    public void xmlCallbacksPassOnResponseDataAndDropABodyWithoutIt() {
        List<Callback<ResponseBody>> callbacks = new ArrayList<>();
        callbacks.add(new MetarAPICallback<TreeMap<String, Object>>(null, mType) {
            @Override
            protected void onSuccess(Call<ResponseBody> call, TreeMap<String, Object> data) {
                mResults.add(data);
            }
        });
        callbacks.add(new TafAPICallback<TreeMap<String, Object>>(null, mType) {
            @Override
            protected void onSuccess(Call<ResponseBody> call, TreeMap<String, Object> data) {
                mResults.add(data);
            }
        });
        for (Callback<ResponseBody> callback : callbacks) {
            mResults.clear();
            callback.onResponse(null, xml("<response><errors/></response>"));
            callback.onResponse(null, xml("<html><body>Bad gateway</body></html>"));
            // A successful response that carries no body at all.
            callback.onResponse(null, Response.<ResponseBody>success(null));
            assertEquals(0, mResults.size());
            callback.onResponse(null, xml("<response><data num_results=\"1\"><METAR><station_id>KJFK</station_id></METAR></data></response>"));
            // The METAR element is parsed into a nested map keyed by its child tags.
            assertEquals("{station_id=KJFK}", String.valueOf(mResults.get(0).get("METAR")));
        }
    }

    /**
     * Wraps the text as a successful response with a text/xml media type.
     */
    private static Response<ResponseBody> xml(String body) {
        return Response.success(ResponseBody.create(MediaType.parse("text/xml"), body));
    }
}
