/*
 * Registers a user with the webhook in one asynchronous call and passes the outcome to the
 * handler. webhook reads the client id, client secret and URL from the app properties. It builds
 * the form body and a SHA-256 signature over a JSON rendering of the same fields, and header puts
 * that signature into the request headers. The call is then enqueued through Retrofit. Its
 * callback turns 2xx responses into onSuccess, non-2xx responses into onFailure with the HTTP
 * code, and transport failures into onFailure with code -1.
 */
package com.milanex.puresweat.luceo.registration;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.milanex.puresweat.luceo.ParametersUtil;
import com.milanex.puresweat.luceo.SecureUtil;
import com.milanex.puresweat.luceo.network.LuceoApi;
import com.milanex.puresweat.luceo.network.LuceoRequest;
import com.milanex.puresweat.luceo.network.NetworkService;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.ServiceParameters;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Service helper to handle common Luceo registration.
 */
public class RegistrationService {

    /**
     * Returns at once; the handler is called later from Retrofit's callback thread, not from this
     * method.
     */
    public static void webhook(
        Context context,
        IsUserProfile profile,
        final ApplicationServiceFacade.Handler<RegistrationResult> handler
    ) {
        // Start obtaining the required data.
        Properties properties = ParametersUtil.readProperties(context);
        String url = properties.getProperty(ServiceParameters.LuceoWebhookUrl.getKey());
        String httpUrl = url.replace("https://", "http://");
        String clientId = properties.getProperty(ServiceParameters.LuceoClientId.getKey());
        String clientSecret = properties.getProperty(ServiceParameters.LuceoClientSecret.getKey());
        String method = "POST";
        String uri = LuceoApi.webhookCreateUser;

        // Build body request parameters.
        LinkedHashMap<String, String> bodyParameters = new LinkedHashMap<>();
        // LinkedHashMap keeps the field order client_id, first_name, last_name, email. addToMap
        // drops a field whose value is null, while client_id is always put.
        bodyParameters.put("client_id", clientId);
        NetworkService.addToMap(bodyParameters, "first_name", profile.getFirstName());
        NetworkService.addToMap(bodyParameters, "last_name", profile.getLastName());
        NetworkService.addToMap(bodyParameters, "email", profile.getEmail());

        // This JSON text only feeds the signature; the body actually sent is the form-encoded map.
        String content = "{\"client_id\":\"" + clientId + "\",\"first_name\":\""
            + profile.getFirstName() + "\",\"last_name\":\"" + profile.getLastName()
            + "\",\"email\":\"" + profile.getEmail() + "\"}";

        // The signed string is the secret, "POST", the http URL, the path and the JSON, joined
        // with no separators. The receiver must rebuild exactly this sequence.
        String signature = SecureUtil.sha256(clientSecret + method + httpUrl + uri + content);

        // Add headers.
        HashMap<String, String> headerParameters = header(signature);

        // Prepare the request.
        Retrofit retrofit = NetworkService.getRetrofit(url);
        LuceoRequest request = retrofit.create(LuceoRequest.class);
        // Uses the form-encoded variant with the headers that carry the signature.
        Call<JsonElement> luceoProfile = request.createLuceoProfileForm(
            headerParameters,
            bodyParameters
        );

        // Execute and notify.
        luceoProfile.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                RegistrationResult registrationResult;

                // A 2xx response goes to onSuccess even if its status is ACTIVE_ACCOUNT_EXISTS or
                // ERROR; the handler interprets the status.
                if (response.isSuccessful()) {
                    registrationResult = NetworkService.gson.fromJson(
                        response.body(),
                        RegistrationResult.class
                    );
                    handler.onSuccess(registrationResult);
                } else {
                    // Check response body for luceo local error (if any).
                    registrationResult = new RegistrationResult("Undefined error");

                    try {
                        // The error body is read as a string once. A parsed result replaces the
                        // "Undefined error" default only when it is non-null.
                        if (response.errorBody() != null) {
                            RegistrationResult errorResult = NetworkService.gson.fromJson(
                                response.errorBody().string(),
                                RegistrationResult.class
                            );
                            if (errorResult != null) {
                                registrationResult = errorResult;
                            }
                        }
                    } catch (IOException | JsonParseException e) {
                        // A body that is no JSON (e.g. an HTML error page) keeps "Undefined error".
                        e.printStackTrace();
                    }

                    // The real HTTP code, e.g. 409 or 500, is passed along with the parsed or
                    // default message.
                    handler.onFailure(response.code(), registrationResult.message);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // -1 marks that no HTTP response arrived, e.g. a connection failure or a timeout.
                handler.onFailure(-1, t.getMessage());
            }
        });
    }

    /**
     * Build header request parameters.
     *
     * @param signature Authorization signature of the body request.
     * @return Header parameters map.
     */
    private static HashMap<String, String> header (String signature){
        HashMap<String, String> headerParameters = new HashMap<>();
        headerParameters.put("Content-Type", "application/x-www-form-urlencoded");
        // The webhook receives the hash computed in webhook under this header name.
        headerParameters.put("x-puresweat-signature", signature);

        return headerParameters;
    }
}
