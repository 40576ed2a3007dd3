/*
 * Stand-in for the Facebook SDK's sign-in screen: it signs in at once and answers its caller with
 * an access token it makes up, the same one every time on this device, so a later sign-in finds
 * the same identity. Started for a result by LoginManager.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class FacebookActivity extends Activity {

    public static final String EXTRA_TOKEN = "access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("com.facebook.standin", MODE_PRIVATE);
        String token = preferences.getString(EXTRA_TOKEN, null);
        if (token == null) {
            token = "fb-" + UUID.randomUUID();
            preferences.edit().putString(EXTRA_TOKEN, token).apply();
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, token));
        finish();
    }
}
