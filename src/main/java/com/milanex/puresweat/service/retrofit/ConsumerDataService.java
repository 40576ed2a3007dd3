package com.milanex.puresweat.service.retrofit;

import com.milanex.puresweat.service.model.Consumer;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Consumer registration. The reply carries the key and secret that sign every later call.
 */
public interface ConsumerDataService {
    @FormUrlEncoded
    @POST("consumer/create")
    @Headers({
            "Accept: application/json",
            "charset: UTF-8"
    })
    Call<StateResponse<Consumer>> createConsumer(@Field("os") String os, @Field("name") String name);
}
