/*
 * Loads service settings from the bundled services.properties asset and holds the OAuth redirect
 * URI that both the authorize request and the code exchange send.
 */
package com.milanex.puresweat.luceo;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import timber.log.Timber;

public class ParametersUtil {

    public static final String redirect_uri = "puresweat://oauth-callback";

    public static Properties readProperties(Context context) {
        Properties properties = new Properties();
        AssetManager am = context.getAssets();

        // If the asset is missing or unreadable, the error is only logged and an empty Properties
        // is returned, so every getProperty on it yields null.
        try (InputStream inputStream = am.open("services.properties")) {
            properties.load(inputStream);
        } catch (IOException ioException) {
            Timber.e("Could not read services.properties");
        }

        return properties;
    }


}
