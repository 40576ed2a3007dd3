/*
 * Fetches the signed-in user's profile using the Authorization value built from the token
 * response, then hands the parsed UserProfileResponse, or an error, to the profile handler. The
 * call runs asynchronously through Retrofit against the API URL from services.properties, and its
 * callbacks come back on the main thread.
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

public class UserProfileRequest {

    private LuceoUserProfileHandler handler;

    public UserProfileRequest(LuceoUserProfileHandler handler) {
        this.handler = handler;
    }

    void getUserProfile(Context context, String authorization) {
        Properties properties = ParametersUtil.readProperties(context);
        String apiUrl = properties.getProperty(ServiceParameters.LuceoApiUrl.getKey());

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // The caller supplies the full value, token type included, so it is sent unchanged.
        headers.put("Authorization", authorization);

        LuceoRequest luceoReq = NetworkService.getRetrofit(apiUrl).create(LuceoRequest.class);

        Call<JsonElement> call = luceoReq.getUserProfile(headers);

        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    UserProfileResponse profile = NetworkService.gson.fromJson(response.body(), UserProfileResponse.class);

                    handler.onSuccess(profile);
                } else {
                    // Fallback message, used when the response has no error body or reading the
                    // body throws; otherwise the raw error body text becomes the message shown.
                    String errorMessage = "Undefined Error";
                    try {
                        if (response.errorBody() != null)
                            errorMessage = response.errorBody().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    handler.onFailure(response.code(), errorMessage);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // -1 marks a transport or conversion failure rather than an HTTP status.
                handler.onFailure(-1, t.getMessage());
            }
        });
    }
}
