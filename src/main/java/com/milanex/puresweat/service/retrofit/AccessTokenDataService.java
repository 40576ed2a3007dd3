/*
 * Declares the single Retrofit endpoint that trades an email and password, sent as form fields,
 * for an access Token wrapped in a StateResponse.
 */
package com.milanex.puresweat.service.retrofit;

import com.milanex.puresweat.service.model.Token;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AccessTokenDataService {
    @FormUrlEncoded
    @POST("access_token/login")
    @Headers({
            "Accept: application/json",
            "charset: UTF-8"
    })
    Call<StateResponse<Token>> createAccessToken(@Field("email") String email, @Field("password") String password);
}
