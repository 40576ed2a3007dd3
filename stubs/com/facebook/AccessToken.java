/*
 * Stand-in for the Facebook SDK's AccessToken: the token string of a Facebook sign-in, and the
 * token of the current sign-in (null when signed out). The stand-in sign-in makes the token from
 * the account's email (see FacebookActivity); the app's API replacement takes it as the Facebook
 * identity.
 */
package com.facebook;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }
}
