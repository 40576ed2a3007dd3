/*
 * Exchanges an OAuth authorization code for tokens with an asynchronous Retrofit call and reports
 * the parsed TokenResponse, or an error code, to the code-exchange handler. The form fields
 * combine client settings from services.properties, the code and the shared redirect URI. A second
 * builder makes the fields for a refresh-token grant.
 */
package com.milanex.puresweat.luceo.auth;

import android.content.Context;

import com.google.gson.JsonElement;
import com.milanex.puresweat.luceo.ParametersUtil;
import com.milanex.puresweat.luceo.network.LuceoRequest;
import com.milanex.puresweat.luceo.network.NetworkService;
import com.milanex.puresweat.service.ServiceParameters;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TokenRequest {

    private LuceoCodeToTokenExchangeHandler handler;

    public TokenRequest(LuceoCodeToTokenExchangeHandler handler) {
        this.handler = handler;
    }

    void exchangeCodeToToken(Context context, String authCode) {
        Properties properties = ParametersUtil.readProperties(context);
        String apiUrl = properties.getProperty(ServiceParameters.LuceoApiUrl.getKey());

        Map<String, String> fields = getCodeToTokenBodyParams(properties, authCode);

        LuceoRequest luceoReq = NetworkService.getRetrofit(apiUrl).create(LuceoRequest.class);
        Call<JsonElement> call = luceoReq.exchangeCodeToToken(fields);

        // enqueue runs the request off the calling thread; on Android, Retrofit delivers these
        // callbacks on the main thread, which lets the handlers update views.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    TokenResponse tokenResponse = NetworkService.gson.fromJson(response.body(), TokenResponse.class);
                    handler.onSuccess(tokenResponse);
                } else {
                    // Non-2xx responses pass the HTTP status with an empty message, so the
                    // handler's error text is blank.
                    handler.onFailure(response.code(), "");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network or conversion failures arrive with -1 as the code, which keeps them
                // apart from HTTP statuses.
                handler.onFailure(-1, t.getMessage());
            }
        });
    }

    /**
     * redirect_uri must match the value sent in the authorize request, so both read
     * ParametersUtil.redirect_uri.
     */
    static Map<String, String> getCodeToTokenBodyParams(Properties properties, String authCode) {
        Map<String, String> fields = new HashMap<>();
        fields.put("client_id", properties.getProperty(ServiceParameters.LuceoClientId.getKey()));
        fields.put("client_secret", properties.getProperty(ServiceParameters.LuceoClientSecret.getKey()));
        fields.put("code", authCode);
        fields.put("grant_type", "authorization_code");
        fields.put("redirect_uri", ParametersUtil.redirect_uri);

        return fields;
    }

    /**
     * Uses the same client credentials but grant_type refresh_token; the authCode argument is sent
     * as the refresh_token value, and no redirect_uri is included.
     */
    static Map<String, String> getRefreshTokenToTokenBodyParams(Properties properties, String authCode) {
        Map<String, String> fields = new HashMap<>();
        fields.put("client_id", properties.getProperty(ServiceParameters.LuceoClientId.getKey()));
        fields.put("client_secret", properties.getProperty(ServiceParameters.LuceoClientSecret.getKey()));
        fields.put("refresh_token", authCode);
        fields.put("grant_type", "refresh_token");

        return fields;
    }
}
