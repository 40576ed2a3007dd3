/*
 * Reads and writes the user's preferences through Retrofit, with the token as a query parameter on
 * get and as a form field on update, each reply carrying the preferences in the envelope.
 */
package com.milanex.puresweat.service.retrofit;

import com.milanex.puresweat.service.model.UserPrefProxy;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Preference endpoints. Retrofit leaves out a null countdown.
 */
public interface UserPrefsDataService {
    /**
     * The countdown is a boxed Integer so a caller can pass null and change nothing but what the
     * token names.
     */
    @FormUrlEncoded
    @POST("preference/update")
    @Headers({
            "Accept: application/json",
            "charset: UTF-8"
    })
    Call<StateResponse<UserPrefProxy>> updatePrefs(@Field("access_token") String accessToken,
                                                   @Field("countdown") Integer countdown);

    @GET("preference/get")
    @Headers({
            "Accept: application/json",
            "charset: UTF-8"
    })
    Call<StateResponse<UserPrefProxy>> getPrefs(@Query("access_token") String accessToken);
}
