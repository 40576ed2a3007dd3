package com.milanex.puresweat.luceo.network;

import com.google.gson.JsonElement;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Interface to work with Retrofit and provide the ability to perform URL requests.
 */
public interface LuceoRequest {

    /**
     * Executes a request to exchange a token for authorization code with the parameters given and
     * returns the Luceo response as {@link JsonElement}.
     *
     * @param params Map containing the parameters to build the request body.
     * @return Instance of {@link Call} to execute the request.
     */
    @Headers({
        "Accept: application/json",
        "Content-Type: application/x-www-form-urlencoded",
        "charset: UTF-8"
    })
    @FormUrlEncoded
    @POST(LuceoApi.token)
    Call<JsonElement> exchangeCodeToToken(
        @FieldMap Map<String, String> params
    );

    /**
     * Executes a request to exchange a refresh token for authorization code with the parameters
     * given and returns the Luceo response as {@link JsonElement}.
     *
     * @param headers Map containing the headers values.
     * @param params Map containing the parameters to build the request body.
     * @return Instance of {@link Call} to execute the request.
     */
    @Headers({
        "Accept: application/json",
        "Content-Type: application/x-www-form-urlencoded",
        "charset: UTF-8"
    })
    @FormUrlEncoded
    @POST(LuceoApi.token)
    Call<JsonElement> exchangeRefreshTokenToToken(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> params
    );

    /**
     * Makes a request to the new user webhook in order to create an user and returns
     * the response as JSON.
     *
     * @param headers Map containing the headers values.
     * @param params  Map containing the parameters to build the request body.
     * @return Instance of {@link Call} to execute the request.
     */
    @POST(LuceoApi.webhookCreateUser)
    Call<JsonElement> createLuceoProfile(
        @HeaderMap Map<String, String> headers,
        @Body Map<String, String> params
    );

    /**
     * Same as {@link #createLuceoProfile(Map, Map)}, but sends the parameters form-url-encoded.
     */
    @FormUrlEncoded
    @POST(LuceoApi.webhookCreateUser)
    Call<JsonElement> createLuceoProfileForm(
        @HeaderMap Map<String, String> headers,
        @FieldMap Map<String, String> params
    );

    /**
     * Gets an user profile from Luceo using the specified header values, given the authorization
     * token is include in the header.
     *
     * @param headers Map containing the headers values.
     * @return Instance of {@link Call} to execute the request.
     */
    @GET(LuceoApi.profile)
    Call<JsonElement> getUserProfile(
        @HeaderMap Map<String, String> headers
    );
}
