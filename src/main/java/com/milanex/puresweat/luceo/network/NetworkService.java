package com.milanex.puresweat.luceo.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.itkacher.okhttpprofiler.OkHttpProfilerInterceptor;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkService {

    public static Gson gson = new GsonBuilder().create();

    /**
     * Utility method to add a value to a map with a given value for key. In case
     * the value is null, the map will remain unchanged.
     *
     * @param map Map to add the value.
     * @param key Key to use for the value.
     * @param value Value to add to the map.
     */
    public static void addToMap(HashMap<String, String> map, String key, String value) {
        if (value == null) {
            return;
        }

        map.put(key, value);
    }

    public static Retrofit getRetrofit(String baseUrl) {

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        OkHttpProfilerInterceptor okHttpProfilerInterceptor = new OkHttpProfilerInterceptor();
        OkHttpClient httpClient = okHttpClientBuilder.readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC))
            .addInterceptor(okHttpProfilerInterceptor)
            .build();

        return new Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    }
}
