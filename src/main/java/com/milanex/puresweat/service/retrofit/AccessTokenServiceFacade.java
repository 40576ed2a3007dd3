/*
 * Performs password login, Facebook token exchange and Facebook unlinking against the API whose
 * base URL comes from the ApiUrl property. Each call first asks RetrofitAsyncProvider for a
 * Retrofit client, builds the matching data-service proxy from it and enqueues the request, so
 * results reach the caller only through handlers. All three map replies the same way: a 2xx reply
 * with a body yields its data; a 2xx reply without a body becomes failure 404 "No body"; any other
 * status passes its code and message through; transport errors become a failure carrying the
 * exception message.
 */
package com.milanex.puresweat.service.retrofit;

import com.milanex.puresweat.service.AbstractWriteOnlyServiceFacade;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.ServiceParameters;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.service.model.UserProxy;

import java.util.Properties;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class AccessTokenServiceFacade
        extends AbstractWriteOnlyServiceFacade<Token> {
    /**
     * Provider shared with other facades; it caches one Retrofit client per base URL and sets up
     * the API consumer on first use.
     */
    private final RetrofitAsyncProvider retrofitProvider;
    /**
     * Read once at construction and null if the property is absent. Every request here uses it
     * both as the base URL and as the provider's cache key.
     */
    private final String baseUrl;

    public AccessTokenServiceFacade(
            RetrofitAsyncProvider retrofitProvider,
            Properties properties
    ) {
        this.retrofitProvider = retrofitProvider;
        baseUrl = properties.getProperty(ServiceParameters.ApiUrl.getKey());
    }

    /**
     * Logs in with the email and password held by the given Token and hands the server-issued
     * Token to createHandler. Only those two fields of the argument are sent.
     */
    @Override
    public void create(final Token token, final ApplicationServiceFacade.Handler<Token> createHandler) {
        retrofitProvider.retrofit(baseUrl, new ApplicationServiceFacade.Handler<Retrofit>() {

            @Override
            public void onFailure(Integer errorCode, String reason) {
                // A failure to obtain a client, such as consumer registration failing, reaches the
                // caller with its code and reason unchanged.
                createHandler.onFailure(errorCode, reason);
            }

            @Override
            public void onSuccess(Retrofit retrofit) {
                retrofit.create(AccessTokenDataService.class)
                        .createAccessToken(token.getEmail(), token.getPassword())
                        .enqueue(new Callback<StateResponse<Token>>() {

                            @Override
                            public void onResponse(
                                    Call<StateResponse<Token>> call,
                                    Response<StateResponse<Token>> response
                            ) {
                                // isSuccessful means a status in 200..299. For example, a 401 for
                                // a wrong password takes the else branch as onFailure(401,
                                // message).
                                if (response.isSuccessful()) {
                                    StateResponse<Token> rsp = response.body();
                                    if (rsp == null) {
                                        // A 2xx reply with no body, such as a 204, is reported as
                                        // 404 "No body" rather than as success.
                                        createHandler.onFailure(404, "No body");
                                    } else {
                                        // Only the payload inside the StateResponse wrapper is
                                        // passed on to the caller.
                                        createHandler.onSuccess(rsp.getData());
                                    }
                                } else {
                                    createHandler.onFailure(response.code(), response.message());
                                }
                            }

                            @Override
                            public void onFailure(
                                    Call<StateResponse<Token>> call,
                                    Throwable throwable
                            ) {
                                // Network and conversion errors have no HTTP status, so create
                                // reports the fixed code 505 with the exception message.
                                // validateToken and delete use -1 for the same case.
                                createHandler.onFailure(505, throwable.getMessage());
                            }
                        });
            }
        });
    }

    /**
     * Sends the Token's access token to the Facebook login endpoint and hands back the Token the
     * server issues in exchange. Replies are mapped as in create.
     */
    public void validateToken(final Token token, final ApplicationServiceFacade.Handler<Token> validateHandler) {
        retrofitProvider.retrofit(baseUrl, new ApplicationServiceFacade.Handler<Retrofit>() {

            @Override
            public void onFailure(Integer errorCode, String reason) {
                validateHandler.onFailure(errorCode, reason);
            }

            @Override
            public void onSuccess(Retrofit retrofit) {
                retrofit.create(AccessFacebookTokenDataService.class)
                        .validateFacebookToken(token.getAccessToken())
                        .enqueue(new Callback<StateResponse<Token>>() {

                            @Override
                            public void onResponse(
                                    Call<StateResponse<Token>> call,
                                    Response<StateResponse<Token>> response
                            ) {
                                if (response.isSuccessful()) {
                                    StateResponse<Token> rsp = response.body();
                                    if (rsp == null) {
                                        validateHandler.onFailure(404, "No body");
                                    } else {
                                        validateHandler.onSuccess(rsp.getData());
                                    }
                                } else {
                                    validateHandler.onFailure(response.code(), response.message());
                                }
                            }

                            @Override
                            public void onFailure(
                                    Call<StateResponse<Token>> call,
                                    Throwable throwable
                            ) {
                                // Transport failures here report -1, not the 505 used by create,
                                // so callers comparing codes must handle both values.
                                validateHandler.onFailure(-1, throwable.getMessage());
                            }
                        });
            }
        });
    }

    /**
     * Unlinks Facebook from the account. The id is sent as the access_token field rather than as
     * an entity id, and on success the handler receives the id of the user the server returns.
     */
    @Override
    public void delete(final String id, final ApplicationServiceFacade.Handler<String> deleteHandler) {
        retrofitProvider.retrofit(baseUrl, new ApplicationServiceFacade.Handler<Retrofit>() {

            @Override
            public void onFailure(Integer errorCode, String reason) {
                deleteHandler.onFailure(errorCode, reason);
            }

            @Override
            public void onSuccess(Retrofit retrofit) {
                retrofit.create(AccessFacebookTokenDataService.class)
                        .unlinkFacebook(id)
                        .enqueue(new Callback<StateResponse<UserProxy>>() {

                            @Override
                            public void onResponse(
                                    Call<StateResponse<UserProxy>> call,
                                    Response<StateResponse<UserProxy>> response
                            ) {
                                if (response.isSuccessful()) {
                                    StateResponse<UserProxy> rsp = response.body();
                                    if (rsp == null) {
                                        deleteHandler.onFailure(404, "No body");
                                    } else {
                                        // The reply is a user, not a token, so only its id is
                                        // passed on to fit the String handler type.
                                        deleteHandler.onSuccess(rsp.getData().getId());
                                    }
                                } else {
                                    deleteHandler.onFailure(response.code(), response.message());
                                }
                            }

                            @Override
                            public void onFailure(
                                    Call<StateResponse<UserProxy>> call,
                                    Throwable throwable
                            ) {
                                deleteHandler.onFailure(-1, throwable.getMessage());
                            }
                        });
            }
        });
    }
}
