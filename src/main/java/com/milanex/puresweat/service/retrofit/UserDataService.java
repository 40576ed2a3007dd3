/*
 * Declares the account calls as a Retrofit interface, each method building a Call for the caller
 * to run. The access token travels as a query parameter on the get call and as a form field on
 * each post; the user's other fields go as a map of field names to values.
 */
package com.milanex.puresweat.service.retrofit;

import com.milanex.puresweat.service.model.UserProxy;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Account endpoints. Each replies with the user inside a StateResponse envelope.
 */
public interface UserDataService {
    /**
     * Form encoding turns each map entry into a body field named by its key as it stands, so keys
     * must use the API's field names; Retrofit rejects a null key or value in the map when it
     * builds the request.
     */
    @FormUrlEncoded
    @POST("user/create")
    @Headers({
            "Accept: application/json",
            "charset: UTF-8"
    })
    Call<StateResponse<UserProxy>> createUser(@FieldMap Map<String, String> user);

    @GET("user/get")
    @Headers({
            "Accept: application/json",
            "charset: UTF-8"
    })
    Call<StateResponse<UserProxy>> getUser(@Query("access_token") String accessToken);

    /**
     * The token is sent as its own field, and the map's entries go beside it in the same form
     * body.
     */
    @FormUrlEncoded
    @POST("user/update")
    @Headers({
            "Accept: application/json",
            "charset: UTF-8"
    })
    Call<StateResponse<UserProxy>> updateUser(@Field("access_token") String accessToken,
                                              @FieldMap Map<String, String> user);

    /**
     * Only the token and the new password are sent; the reply is the user again, in the same
     * envelope as the other calls.
     */
    @FormUrlEncoded
    @POST("user/update_password")
    @Headers({
            "Accept: application/json",
            "charset: UTF-8"
    })
    Call<StateResponse<UserProxy>> updatePassword(@Field("access_token") String accessToken,
                                                  @Field("password") String password);
}
