package com.zendelio.noaaweatherfree;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zendelio.noaaweatherfree.fragments.StationDetails;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gson maps the whole JSON body to T using the token passed in.
 */
public abstract class WeatherAPICallback<T> implements Callback<ResponseBody> {
    private WeakReference<StationDetails> mFragment;
    private TypeToken<T> mTypeToken;
    public WeatherAPICallback(StationDetails fragment, TypeToken<T> typeToken) {
        mFragment = new WeakReference<>(fragment);
        mTypeToken = typeToken;
    }
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // A missing body, a read error or bad JSON is only printed; onSuccess is not called.
            onSuccess(call, new Gson().fromJson(response.body().string(), mTypeToken.getType()));
        } catch (JsonParseException | IOException | NullPointerException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
    }
    protected abstract void onSuccess(Call<ResponseBody> call, T data);
}
