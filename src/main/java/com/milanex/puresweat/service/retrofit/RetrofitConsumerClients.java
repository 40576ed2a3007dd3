/*
 * Builds a new Retrofit client on every call. One variant signs each request with OAuth using the
 * consumer's key and secret and parses JSON dates in the same pattern that NmsDateFormatter
 * writes. The other is a plain client with default Gson, for calls made before any consumer
 * exists.
 */
package com.milanex.puresweat.service.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milanex.puresweat.service.model.Consumer;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;
import se.akerfeldt.okhttp.signpost.SigningInterceptor;

/**
 * A simple holder class for a pre-configured {@link OkHttpClient},
 * {@link Retrofit}, and consumer service data access.
 */
public final class RetrofitConsumerClients implements RetrofitClients {

    @Override
    public Retrofit retrofit(String baseUrl, Consumer consumer) {
        // SigningInterceptor uses this signpost consumer to add an OAuth signature to each
        // outgoing request.
        final OkHttpOAuthConsumer okHttpOAuthConsumer =
                new OkHttpOAuthConsumer(consumer.getKey(), consumer.getSecret());

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();

        // Reads and connects each give up after 15 seconds. The logging interceptor is set to
        // NONE, so it writes nothing.
        OkHttpClient client =
                httpBuilder.readTimeout(15, TimeUnit.SECONDS)
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .addInterceptor(new SigningInterceptor(okHttpOAuthConsumer))
                        .addInterceptor(logging.setLevel(HttpLoggingInterceptor.Level.NONE))
                        .build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    @Override
    public Retrofit retrofit(String baseUrl) {
        // This client has no signing and no timeout settings, so the OkHttp defaults apply.
        // RetrofitConsumerServiceFacade uses it to register a consumer.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
