/*
 * Keeps the app's session token by combining a remote access-token service with a locally shared
 * token store, and keeps the latest token in memory as currentToken. Remote calls are posted to
 * the main looper. On success they stamp the token with the current time, keep it as currentToken
 * and persist it through sharedTokens. list reloads currentToken from the stored tokens. get(),
 * delete, isFirstLogin and getCurrentUserId read currentToken, so one of those loading calls must
 * run first.
 */
package com.milanex.puresweat.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.service.retrofit.AccessTokenServiceFacade;
import com.milanex.puresweat.service.retrofit.RetrofitAsyncProvider;

import java.util.List;
import java.util.Properties;

public final class CompositeTokenServiceFacade implements TokenLookupStrategy, ApplicationTokenProvider {

    final SharedTokenServiceFacade sharedTokens;
    /**
     * Null until create, validateToken or a non-empty list sets it; it is shared with every
     * callback that runs later.
     */
    Token currentToken;
    private final AccessTokenServiceFacade accessTokens;
    private final Context context;

    public CompositeTokenServiceFacade(Context context, Properties config, RetrofitAsyncProvider httpProvider) {

        sharedTokens = new SharedTokenServiceFacade(context);
        accessTokens = new AccessTokenServiceFacade(httpProvider, config);
        this.context = context;
    }

    @Override
    public void create(final Token entity, final Handler<Token> handler) {
        // Posting returns at once; the remote call runs later on the main thread, so callers learn
        // the result only through the handler.
        new android.os.Handler(Looper.getMainLooper()).post(() -> accessTokens.create(entity, new AbstractFallbackHandler<Token>(handler) {

            @Override
            public void onSuccess(Token data) {

                // The same object is stamped after being kept, so currentToken carries the
                // timestamp too.
                currentToken = data;
                data.setTimestamp(System.currentTimeMillis());
                sharedTokens.create(data, handler);

            }
        }));
    }

    @Override
    public void validateCredentials(final Token credentials, final Handler<Token> handler) {
        // Only checks the credentials: currentToken and the local store are left unchanged, and
        // the stamped token goes straight to the caller.
        new android.os.Handler(Looper.getMainLooper()).post(() -> accessTokens.create(credentials, new AbstractFallbackHandler<Token>(handler) {

            @Override
            public void onSuccess(Token data) {
                data.setTimestamp(System.currentTimeMillis());
                handler.onSuccess(data);
            }
        }));
    }

    @Override
    public void delete(String id, final Handler<String> handler) {
        // get() is read when the posted task runs, and it must be non-null by then.
        new android.os.Handler(Looper.getMainLooper()).post(() -> accessTokens.delete(get().getAccessToken(), new Handler<String>() {

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                handler.onFailure(errorCode, errorMessage);
                // A remote failure still removes the local copy, keyed by the current user's id,
                // after the caller has been told of the failure.
                sharedTokens.delete(get().getUserId(), handler);
            }

            @Override
            public void onSuccess(String data) {
                // The local delete is keyed by the string the remote call returns; the id argument
                // plays no part.
                sharedTokens.delete(data, handler);
            }
        }));
    }

    @Override
    public Token get() {
        return currentToken;
    }

    @Override
    public void get(String id, Handler<Token> handler) {
        sharedTokens.get(id, handler);
    }

    @Override
    public void head(String id, Handler<String> handler) {
        sharedTokens.head(id, handler);
    }

    public boolean isFirstAccess() {
        // Defaults to true while the key has never been written.
        return context.getSharedPreferences("_pureSweat", Context.MODE_PRIVATE).getBoolean("_firstTime", true);
    }

    @Override
    public boolean isFirstLogin() {
        SharedPreferences preferences = context.getSharedPreferences("_pureSweat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // One flag per user, e.g. user id "42" gives key "_firstTimeLogin:42"; currentToken must
        // be set or this throws.
        String key = "_firstTimeLogin:" + currentToken.getUserId();
        boolean result = preferences.getBoolean(key, true);
        // Returns true only once per user: the first call writes false, and apply updates the
        // in-memory preferences at once, so the next call reads false.
        if (result) {
            editor.putBoolean(key, false);
            editor.apply();
        }
        return result;
    }

    @Override
    public void list(final Handler<Iterable<Token>> handler) {
        sharedTokens.list(new Handler<Iterable<Token>>() {

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                handler.onFailure(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(Iterable<Token> data) {
                // Only tokens accepted by TokenAccessPredicate count.
                Iterable<Token> sanitized = Iterables.filter(data, new Token.TokenAccessPredicate());
                List<Token> tokens = Lists.newArrayList();
                // The result holds at most one token, the one ranked highest by the timestamp
                // comparator; if none pass, the list is empty and currentToken keeps its old
                // value.
                if (!Iterables.isEmpty(sanitized)) {
                    Ordering<Token> ordering = Ordering.from(Token.timestampComparator());
                    currentToken = ordering.max(sanitized);  // Latest = current.
                    tokens.add(currentToken);
                }
                handler.onSuccess(tokens);
            }
        });
    }

    @Override
    public void page(int pageNumber, int pageSize, final Handler<Iterable<Token>> handler) {
        // The page arguments are ignored, so paging returns the same single-token result as list.
        list(handler);
    }

    @Override
    public String getCurrentUserId() {

        // Returns the current token's access token, or null before any token is loaded.
        return currentToken == null ? null : currentToken.getAccessToken();
    }

    @Override
    public void validateToken(Token token, final Handler<Token> handler) {

        // Works like create, but goes through remote validation; the result becomes currentToken
        // and is persisted.
        new android.os.Handler(Looper.getMainLooper()).post(() -> accessTokens.validateToken(token, new AbstractFallbackHandler<Token>(handler) {

            @Override
            public void onSuccess(Token data) {
                currentToken = data;
                data.setTimestamp(System.currentTimeMillis());
                sharedTokens.create(data, handler);
            }
        }));
    }
}
