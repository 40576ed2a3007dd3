package com.milanex.puresweat.service.retrofit;

import com.milanex.puresweat.model.Platform;
import com.milanex.puresweat.service.model.SubscriptionProxy;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Subscription endpoints. The data of get is null while the user has no subscription; create
 * posts a store purchase: its token as receipt_data and its product id as receipt_id.
 */
public interface SubscriptionDataService {
    @GET("subscription/get")
    @Headers({
            "Accept: application/json",
            "charset: UTF-8"
    })
    Call<StateResponse<SubscriptionProxy>> getSubscription(@Query("access_token") String accessToken);

    @FormUrlEncoded
    @POST("subscription/create")
    @Headers({
            "Accept: application/json",
            "charset: UTF-8"
    })
    Call<StateResponse<SubscriptionProxy>> createSubscription(@Field("access_token") String accessToken,
                                                              @Field("platform") Platform platform,
                                                              @Field("receipt_data") String receiptData,
                                                              @Field("receipt_id") String receiptId);
}
