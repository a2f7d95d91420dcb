package com.ixderex.radiosongs.utils;

import com.ixderex.radiosongs.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit API services on BuildConfig.API_URL, reading JSON with Gson.
 */
public class ServiceGenerator {
    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BuildConfig.API_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    public static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
