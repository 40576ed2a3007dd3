/*
 * Builds Retrofit clients for a base URL, either tied to a given Consumer or without one.
 */
package com.milanex.puresweat.service.retrofit;

import com.milanex.puresweat.service.model.Consumer;

import retrofit2.Retrofit;

public interface RetrofitClients {
    Retrofit retrofit(String baseUrl, Consumer consumer);

    Retrofit retrofit(String baseUrl);
}
