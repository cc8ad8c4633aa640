package com.zendelio.noaaweatherfree;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendelio.noaaweatherfree.fragments.StationDetails;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns the XML body into JSON, then Gson maps the response.data object to T using the token
 * passed in.
 */
public abstract class TafAPICallback<T> implements Callback<ResponseBody> {
    private static final String TAG = "TafAPICallback";
    private WeakReference<StationDetails> mFragment;
    private final boolean mHasFragment;
    private TypeToken<T> mTypeToken;
    public TafAPICallback(StationDetails fragment, TypeToken<T> typeToken) {
        mFragment = new WeakReference<>(fragment);
        mHasFragment = true;
        mTypeToken = typeToken;
    }
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = XML.toJSONObject(response.body().string());
            new TypeToken<T>() {}.getType();
            // A missing body, a read error or a missing response/data element is printed and
            // passed to onFailure. In each of these cases onSuccess is not called.
            onSuccess(call,
                    gson.fromJson(jsonObject.getJSONObject("response")
                            .getJSONObject("data").toString(), mTypeToken.getType()));
        } catch (JSONException | IOException | NullPointerException e) {
            e.printStackTrace();
            onFailure(call, e);
        }
    }
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
    }
    /**
     * Called from onResponse, this method receives an already parsed representation of the
     * response.
     *
     * @param call Call
     * @param data The parsed response
     */
    protected abstract void onSuccess(Call<ResponseBody> call, T data);
}
