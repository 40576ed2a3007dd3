/*
 * Serves user profiles by combining a remote Retrofit user service with a local Realm store.
 * Profiles the server returns are merged into Realm before the caller sees them. A failed remote
 * get falls back to the Realm record of the current token's user. Local-only operations are posted
 * to the thread() queue from the base class, while create is posted to the main looper. The token
 * comes from the token facade, and update, unlinkFacebook, updatePassword and the get fallback all
 * need a non-null token.
 */
package com.milanex.puresweat.service;

import android.os.Looper;

import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.service.model.UserProxy;
import com.milanex.puresweat.service.realm.RealmUserServiceFacade;
import com.milanex.puresweat.service.retrofit.RetrofitAsyncProvider;
import com.milanex.puresweat.service.retrofit.RetrofitUserServiceFacade;

import java.util.Properties;

import javax.inject.Provider;

public final class CompositeUserServiceFacade extends AbstractThreadingServiceFacade implements UserLookupStrategy {

    final RealmUserServiceFacade realmUsers;
    /**
     * Holds the composite token facade passed to the constructor; get() yields its currentToken,
     * which may be null.
     */
    final Provider<Token> tokenServiceFacade;
    private final RetrofitUserServiceFacade retrofitUsers;

    public CompositeUserServiceFacade(Properties config, RetrofitAsyncProvider httpProvider, CompositeTokenServiceFacade tokenServiceFacade) {

        super("CompositeUserServiceFacade");
        retrofitUsers = new RetrofitUserServiceFacade(httpProvider, config);
        realmUsers = new RealmUserServiceFacade();
        this.tokenServiceFacade = tokenServiceFacade;
    }

    @Override
    public void create(final IsUserProfile entity, final Handler<IsUserProfile> handler) {
        // The proxy is built on the caller's thread, before posting.
        final UserProxy proxy = UserProxy.from(entity);
        final Handler<UserProxy> fallbackHandler = new AbstractFallbackHandler<UserProxy>(handler) {

            @Override
            public void onFailure(Integer errorNumber, String errorMessage) {
                handler.onFailure(errorNumber, errorMessage);
            }

            @Override
            public void onSuccess(UserProxy data) {
                // The caller gets the profile as merged into Realm, not the raw server reply.
                realmUsers.merge(data, new AbstractFallbackHandler<IsUserProfile>(handler) {

                    @Override
                    public void onSuccess(IsUserProfile data) {
                        handler.onSuccess(data);
                    }
                });
            }
        };
        final android.os.Handler threader = new android.os.Handler(Looper.getMainLooper());
        threader.post(() -> {
            // A null or empty id means a new user, e.g. id "" goes to create; any other id is an
            // update signed with the current token.
            if (Strings.isNullOrEmpty(entity.getId())) {
                retrofitUsers.create(proxy, fallbackHandler);
            } else {
                // The token is read when the task runs, not when create is called.
                retrofitUsers.update(tokenServiceFacade.get(), proxy, fallbackHandler);
            }
        });
    }

    @Override
    public void delete(final String id, final Handler<String> handler) {
        // Removes only the local record; the server is not called.
        thread().post(() -> realmUsers.delete(id, handler));
    }

    @Override
    public void get(final String id, final Handler<IsUserProfile> handler) {
        thread().post(() -> retrofitUsers.get(id, new Handler<UserProxy>() {

            @Override
            public void onFailure(Integer errorNumber, String errorMessage) {
                // The fallback looks up the current token's user id, not the requested id, and
                // needs a non-null token.
                realmUsers.get(tokenServiceFacade.get().getUserId(), new AbstractFallbackHandler<UserProxy>(handler) {

                    @Override
                    public void onSuccess(UserProxy proxy) {
                        handler.onSuccess(proxy);
                    }
                });
            }

            @Override
            public void onSuccess(final UserProxy data) {
                realmUsers.merge(data, new AbstractFallbackHandler<IsUserProfile>(handler) {

                    @Override
                    public void onSuccess(IsUserProfile data) {
                        handler.onSuccess(data);
                    }
                });
            }
        }));
    }

    @Override
    public void get(Handler<IsUserProfile> handler) {
        // Both a missing provider and a missing token are reported with error code -1 and never
        // reach the remote service.
        if (null == tokenServiceFacade) {
            handler.onFailure(-1, "Token service is null");
        } else {
            // The access token, not the user id, is what gets passed on as the id.
            Token token = tokenServiceFacade.get();
            if (null == token) {
                handler.onFailure(-1, "Token is null");
            } else {
                get(token.getAccessToken(), handler);
            }
        }
    }

    @Override
    public void head(final String id, final Handler<String> handler) {
        thread().post(() -> realmUsers.head(id, handler));
    }

    @Override
    public void list(final Handler<Iterable<IsUserProfile>> handler) {
        thread().post(() -> realmUsers.list(new AbstractFallbackHandler<Iterable<UserProxy>>(handler) {

            @Override
            public void onSuccess(Iterable<UserProxy> data) {
                // The identity transform only widens the type to IsUserProfile; the result is a
                // lazy view over the Realm data.
                handler.onSuccess(Iterables.transform(data, proxy -> proxy));
            }
        }));
    }

    @Override
    public void page(int pageNumber, int pageSize, final Handler<Iterable<IsUserProfile>> handler) {
        // Paging is handled entirely by the Realm store, with the same type-widening as list.
        thread().post(() -> realmUsers.page(pageNumber, pageSize, new AbstractFallbackHandler<Iterable<UserProxy>>(handler) {

            @Override
            public void onSuccess(Iterable<UserProxy> data) {
                handler.onSuccess(Iterables.transform(data, proxy -> proxy));
            }
        }));
    }

    @Override
    public void unlinkFacebook(final Handler<IsUserProfile> handler) {
        // Success and failure both reach the caller. The token is read on the worker thread and
        // must not be null.
        thread().post(() -> retrofitUsers.unlinkFacebook(tokenServiceFacade.get().getAccessToken(), new AbstractFallbackHandler<IsUserProfile>(handler) {

            @Override
            public void onSuccess(IsUserProfile data) {
                handler.onSuccess(data);
            }
        }));
    }

    @Override
    public void updateGuideShown(IsUserProfile data, final Handler<IsUserProfile> handler) {
        // The profile must be a UserProxy, or the cast throws; the flag is set on the caller's
        // object before posting.
        final UserProxy proxy = (UserProxy) data;
        proxy.setGuideShown(true);
        // Saves the whole proxy, so any other unsaved changes on it are written too.
        thread().post(() -> realmUsers.create(proxy, new AbstractFallbackHandler<UserProxy>(handler) {

            @Override
            public void onSuccess(UserProxy data) {
                handler.onSuccess(data);
            }
        }));
    }

    @Override
    public void updatePassword(String password, final Handler<IsUserProfile> handler) {
        // The request token carries only the new password and the access token, which is read on
        // the caller's thread and must exist.
        Token token = new Token();
        token.setPassword(password);
        token.setAccessToken(tokenServiceFacade.get().getAccessToken());
        thread().post(() -> retrofitUsers.updatePassword(token, new AbstractFallbackHandler<UserProxy>(handler) {

            @Override
            public void onSuccess(UserProxy data) {
                handler.onSuccess(data);
            }
        }));
    }

    @Override
    public void updateTrialShown(IsUserProfile userPrifile, final Handler<IsUserProfile> handler) {
        // Same cast and early flag change as updateGuideShown, but for the trial flag.
        final UserProxy proxy = (UserProxy) userPrifile;
        proxy.setTrialShown(true);
        thread().post(() -> realmUsers.create(proxy, new AbstractFallbackHandler<UserProxy>(handler) {

            @Override
            public void onSuccess(UserProxy data) {
                handler.onSuccess(data);
            }
        }));
    }
}
