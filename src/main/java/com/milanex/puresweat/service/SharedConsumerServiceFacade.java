/*
 * Stores consumer key and secret pairs in the same "_pureSweat" preferences file used for choices,
 * under keys suffixed with an MD5 hex hash of a URL. create always hashes the configured baseUrl,
 * while get hashes its id argument, so a get finds the stored pair only when its id equals that
 * baseUrl. list scans every key-prefixed entry and pairs it with the secret under the same hash.
 */
package com.milanex.puresweat.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.milanex.puresweat.service.model.Consumer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

final class SharedConsumerServiceFacade extends AbstractReadOnlyServiceFacade<Consumer> {
    // Constants
    static final String preferencesString = "_pureSweat";
    // Services
    private final Context context;
    // Field
    private final String baseUrl;

    public SharedConsumerServiceFacade(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    @Override
    public void create(Consumer model, Handler<Consumer> handler) {
        // The key comes from the configured base URL, never from the model.
        String baseHash = md5Hash(baseUrl);
        SharedPreferences preferences = context.getSharedPreferences(preferencesString, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("_consumerKey:" + baseHash, model.getKey());
        editor.putString("_consumerSecret:" + baseHash, model.getSecret());
        editor.apply();
        handler.onSuccess(model);
    }

    @Override
    public void get(String id, Handler<Consumer> handler) {
        // The id is hashed like a URL, so a null or empty id throws IllegalArgumentException from
        // md5Hash.
        String baseHash = md5Hash(id);
        SharedPreferences preferences = context.getSharedPreferences(preferencesString, Context.MODE_PRIVATE);
        String key = preferences.getString("_consumerKey:".concat(baseHash), null);
        String secret = preferences.getString("_consumerSecret:".concat(baseHash), null);

        // Both parts must be non-empty, or the lookup fails with 404.
        if (!Strings.isNullOrEmpty(key) && !Strings.isNullOrEmpty(secret)) {
            Consumer model = new Consumer();
            model.setKey(key);
            model.setSecret(secret);
            handler.onSuccess(model);
        } else {
            handler.onFailure(404, "Not Found");
        }
    }

    @Override
    public void head(String id, Handler<String> handler) {
        handler.onFailure(-1, "Unsupported");
    }

    @Override
    public void list(Handler<Iterable<Consumer>> handler) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesString, Context.MODE_PRIVATE);
        List<Consumer> models = Lists.newArrayList();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith("_consumerKey:")) {
                Consumer model = new Consumer();
                // The text after the first colon is the stored hash, which is used to find the
                // matching secret.
                String baseHash = key.substring(key.indexOf(':') + 1);
                String itemKey = preferences.getString(key, null);
                // If no secret is stored under that hash, the model is still added with a null
                // secret.
                String itemSecret = preferences.getString("_consumerSecret:".concat(baseHash), null);

                model.setKey(itemKey);
                model.setSecret(itemSecret);
                models.add(model);
            }
        }
        handler.onSuccess(models);
    }

    private String md5Hash(String base) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(base));
        try {
            StringBuilder builder = new StringBuilder();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            digest.update(base.getBytes());
            byte[] messageDigest = digest.digest();
            for (byte digestByte : messageDigest) {
                // Bytes below 0x10 are not zero-padded, e.g. 0x0A gives "a", so a hash can be
                // shorter than 32 characters; reads and writes stay consistent because both use
                // this method.
                builder.append(Integer.toHexString(0xFF & digestByte));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider is rethrown as an unchecked exception, so callers never have
            // to handle it.
            throw new IllegalStateException(e);
        }
    }
}
