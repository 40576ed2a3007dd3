/*
 * Keeps per-user access tokens and their timestamps in one private SharedPreferences file, under
 * the keys "_access:" plus a user id and "_era:" plus the same id. create writes both keys along
 * with first-login flags. get and list rebuild Token objects from those keys, and head returns
 * only the stored timestamp, as a string. delete clears every access and era key at once. Each
 * method opens the preferences file afresh and calls its handler before returning.
 */
package com.milanex.puresweat.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.collect.Lists;
import com.milanex.puresweat.service.model.Token;

import java.util.List;

final class SharedTokenServiceFacade extends AbstractReadOnlyServiceFacade<Token> {

    /**
     * The preferences file name; because the field is package-visible, other classes in this
     * package can open the same file.
     */
    static final String preferencesString = "_pureSweat";

    private final Context context;

    public SharedTokenServiceFacade(Context context) {
        this.context = context;
    }

    @Override
    public void delete(String id, Handler<String> handler) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesString,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The id argument is ignored, so the access and era keys of every user are removed, and a
        // later list finds no entries; the first-login flags are kept.
        for (String keyToRemove: sharedPreferences.getAll().keySet()) {
            if (keyToRemove.startsWith("_access:") || keyToRemove.startsWith("_era:")) {
                editor.remove(keyToRemove);
            }
        }

        editor.apply();

        // Success is reported right after apply, which updates the in-memory values and schedules
        // the disk write without waiting for it.
        handler.onSuccess(null);
    }

    @Override
    public void create(Token token, Handler<Token> handler) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesString,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("_access:" + token.getUserId(), token.getAccessToken());
        // A null timestamp is stored as 0, the same default that get and list return when an era
        // key is missing.
        editor.putLong("_era:" + token.getUserId(), token.getTimestamp() == null ? 0 :
                token.getTimestamp());

        // _firstTimeLogin is true only on the first create against a file that has never held that
        // key; every later create sets it to false.
        if(!sharedPreferences.contains("_firstTimeLogin")) {
            editor.putBoolean("_firstTimeLogin", true);
        }
        else {
            editor.putBoolean("_firstTimeLogin", false);
        }

        editor.putBoolean("_firstTime", false);

        editor.apply();

        handler.onSuccess(token);
    }

    @Override
    public void get(String id, Handler<Token> handler) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesString,
                Context.MODE_PRIVATE);

        // For an unknown id, get still succeeds, with a Token whose access token is null and whose
        // timestamp is 0.
        String accessToken = sharedPreferences.getString("_access:" + id, null);
        Long era = sharedPreferences.getLong("_era:" + id, 0);
        Token token = new Token();
        token.setAccessToken(accessToken);
        token.setTimestamp(era);
        token.setUserId(id);
        handler.onSuccess(token);
    }

    @Override
    public void list(Handler<Iterable<Token>> handler) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesString,
                Context.MODE_PRIVATE);
        List<Token> tokens = Lists.newArrayList();
        for (String key : sharedPreferences.getAll().keySet()) {
            if (key.startsWith("_access:")) {
                Token token = new Token();
                // The user id is everything after the first colon, so "_access:abc" gives "abc",
                // and an id that itself contains a colon is kept whole.
                String userId = key.substring(key.indexOf(':') + 1);
                token.setUserId(userId);
                token.setAccessToken(sharedPreferences.getString(key, ""));
                token.setTimestamp(sharedPreferences.getLong("_era:" + userId, 0));
                tokens.add(token);
            }
        }
        handler.onSuccess(tokens);
    }

    @Override
    public void head(String id, Handler<String> handler) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferencesString,
                Context.MODE_PRIVATE);
        // The timestamp is returned as text, for example "0" for an id that has no era key.
        handler.onSuccess(Long.valueOf(sharedPreferences.getLong("_era:" + id, 0)).toString());
    }

}
