package com.milanex.puresweat.luceo.network;

/**
 * Utility interface with constant names to refer to Luceo API endpoints.
 */
public @interface LuceoApi {

    String authorize = "oauth/authorize";
    String token = "oauth/token";

    /**
     * Used by Retrofit to generate a request against the webhook to create a user.
     */
    String webhookCreateUser = "webhook/puresweat/create-user";

    /**
     * Used by Retrofit to generate a request against the Luceo API to retrieve the authenticated
     * user profile.
     */
    String profile = "api/user/profile";

}
