package com.milanex.puresweat.luceo.auth;

/**
 * The reply of oauth/token. Gson fills the fields by their names.
 */
public class TokenResponse {

    String token_type;

    String access_token;
}
