/*
 * Declares the Retrofit endpoints for signing in with a Facebook token and for removing the
 * Facebook link from an account. Both send form-encoded POST bodies and expect a JSON
 * StateResponse wrapper.
 */
package com.milanex.puresweat.service.retrofit;

import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.service.model.UserProxy;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AccessFacebookTokenDataService {
    @FormUrlEncoded
    @POST("access_token/login_with_facebook")
    @Headers({
            "Accept: application/json",
            "charset: UTF-8"
    })
    Call<StateResponse<Token>> validateFacebookToken(@Field("token") String token);

    /**
     * The field is named access_token, so callers pass the session token here, and the reply
     * carries the updated user.
     */
    @FormUrlEncoded
    @POST("user/update_facebook_link")
    @Headers({
            "Accept: application/json",
            "charset: UTF-8"
    })
    Call<StateResponse<UserProxy>> unlinkFacebook(@Field("access_token") String token);
}
