/*
 * Keeps the signed-in user's preference record in step between a remote Retrofit store and a local
 * Realm store, using the user id from the token facade as the preference id. create and get post
 * their work to the main looper. After a remote success they delete the local record for that user
 * id and create it again under a fresh random UUID, so the local copy follows the remote one. A
 * failed remote read in get falls through to getLocal, which tries the local copy, then the remote
 * one again, and at last stores a default preference.
 */
package com.milanex.puresweat.service;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.milanex.puresweat.model.IsUserPref;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.model.UserPrefProxy;
import com.milanex.puresweat.service.realm.RealmUserPrefsServiceFacade;
import com.milanex.puresweat.service.retrofit.RetrofitAsyncProvider;
import com.milanex.puresweat.service.retrofit.RetrofitUserPrefsServiceFacade;

import java.util.Properties;
import java.util.UUID;

public final class CompositePreferencesServiceFacade implements PreferenceLookupStrategy {

    @NonNull
    private final RetrofitUserPrefsServiceFacade retrofitUserPrefs;

    /**
     * Source of the current user id, read again at each step rather than cached, and also handed
     * to the remote facade built in the constructor.
     */
    @NonNull
    final CompositeTokenServiceFacade tokenServiceFacade;

    /**
     * Built here rather than injected, so each instance of this class has its own local facade.
     */
    @NonNull
    final RealmUserPrefsServiceFacade realmUserPrefs = new RealmUserPrefsServiceFacade();

    public CompositePreferencesServiceFacade(@NonNull final Properties properties,
                                             @NonNull final RetrofitAsyncProvider provider,
                                             @NonNull final CompositeTokenServiceFacade tokenServiceFacade) {
        this.retrofitUserPrefs = new RetrofitUserPrefsServiceFacade(tokenServiceFacade, provider, properties);
        this.tokenServiceFacade = tokenServiceFacade;
    }

    @Override
    public void create(@NonNull final IsUserPref userPref, @NonNull final Handler<IsUserPref> handler) {
        // The cast requires callers to pass a UserPrefProxy; any other IsUserPref implementation
        // throws ClassCastException here, before anything is posted.
        final UserPrefProxy proxy = (UserPrefProxy) userPref;
        final String userId = tokenServiceFacade.get().getUserId();
        // The preference id is tied to the signed-in user, so the local delete and later lookups
        // can find the record by user id alone.
        proxy.setPreferenceId(userId);

        // After the remote save, the local copy is replaced by the new preference
        new android.os.Handler(Looper.getMainLooper()).post(() -> {
            // The remote result is not used; the caller's proxy, already carrying the user id, is
            // what gets written locally.
            retrofitUserPrefs.create(proxy, new AbstractFallbackHandler<UserPrefProxy>(handler) {
                @Override
                public void onSuccess(UserPrefProxy result) {

                    // The user's previous local copy is removed before the new one is written, and
                    // the local create only starts once this delete has succeeded.
                    realmUserPrefs.delete(userId, new AbstractFallbackHandler<String>(handler) {
                        @Override
                        public void onSuccess(String result) {
                            // Each save gives the local record a new random UUID, so no id carries
                            // over from an earlier copy.
                            proxy.setId(UUID.randomUUID().toString());
                            realmUserPrefs.create(proxy, new AbstractFallbackHandler<UserPrefProxy>(handler) {
                                @Override
                                public void onSuccess(UserPrefProxy userPrefProxy) {
                                    handler.onSuccess(userPrefProxy);
                                }
                            });
                        }
                    });
                }
            });
        });
    }

    @Override
    public void delete(@NonNull String id, @NonNull Handler<String> handler) {
        handler.onFailure(-1, "Not implemented");
    }

    @Override
    public void get(@NonNull String id, @NonNull Handler<IsUserPref> handler) {
        // Posting to the main looper lets callers start from any thread; the remote request is
        // started from the main thread.
        new android.os.Handler(Looper.getMainLooper()).post(() -> {
            retrofitUserPrefs.get(id, new Handler<UserPrefProxy>() {
                @Override
                public void onFailure(Integer code, String message) {
                    // Any remote failure, whatever its code, turns into the local lookup for the
                    // same id, so the caller sees a failure only if that path fails too.
                    getLocal(id, handler);
                }

                @Override
                public void onSuccess(UserPrefProxy userPrefProxy) {
                    // The stored preference id comes from the token's user, not from the id
                    // argument, so a fetch by another id is still filed under the signed-in user.
                    final String preferenceId = tokenServiceFacade.get().getUserId();
                    userPrefProxy.setPreferenceId(preferenceId);

                    realmUserPrefs.delete(preferenceId, new AbstractFallbackHandler<String>(handler) {
                        @Override
                        public void onSuccess(String result) {

                            // As in create, the refreshed copy gets a new random UUID once the old
                            // local record is deleted.
                            userPrefProxy.setId(UUID.randomUUID().toString());
                            realmUserPrefs.create(userPrefProxy, new AbstractFallbackHandler<UserPrefProxy>(handler) {
                                @Override
                                public void onSuccess(UserPrefProxy userPrefProxy) {
                                    handler.onSuccess(userPrefProxy);
                                }
                            });
                        }
                    });
                }
            });
        });
    }

    /**
     * Uses the current user id from the token facade, so this is get(id) for the signed-in user.
     */
    @Override
    public void get(@NonNull Handler<IsUserPref> handler) {
        get(tokenServiceFacade.getCurrentUserId(), handler);
    }

    /**
     * Starts from the local copy of the current user's preference instead of the remote-first
     * path.
     */
    @Override
    public void getLocal(@NonNull Handler<IsUserPref> handler) {
        getLocal(tokenServiceFacade.getCurrentUserId(), handler);
    }

    // Local copy first, then the remote one, and finally a new default preference
    protected void getLocal(@NonNull final String id, @NonNull final Handler<IsUserPref> getHandler) {
        // The local lookup is keyed by the token's user id, and the id argument is used only for
        // the remote attempt; unlike get, nothing here is posted to the main looper.
        realmUserPrefs.get(tokenServiceFacade.get().getUserId(), new Handler<UserPrefProxy>() {
            @Override
            public void onFailure(Integer code, String message) {
                // When reached from get, this is a second remote request for the same id, made
                // after the local copy was also missing.
                retrofitUserPrefs.get(id, new Handler<UserPrefProxy>() {
                    @Override
                    public void onFailure(Integer code, String message) {
                        // Default preference: a random UUID, the signed-in user's id and a
                        // countdown of 5, stored locally before it is returned.
                        final UserPrefProxy proxy = new UserPrefProxy();
                        proxy.setId(UUID.randomUUID().toString());
                        proxy.setPreferenceId(tokenServiceFacade.get().getUserId());
                        proxy.setCountdown(5);
                        realmUserPrefs.create(proxy, new AbstractFallbackHandler<UserPrefProxy>(getHandler) {
                            @Override
                            public void onSuccess(UserPrefProxy userPrefProxy) {
                                getHandler.onSuccess(userPrefProxy);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(UserPrefProxy userPrefProxy) {
                        final String preferenceId = tokenServiceFacade.get().getUserId();

                        // The remote copy replaces any local one: delete by user id, then set a
                        // new UUID and the user id before the local create.
                        realmUserPrefs.delete(preferenceId, new AbstractFallbackHandler<String>(getHandler) {
                            @Override
                            public void onSuccess(String result) {
                                userPrefProxy.setId(UUID.randomUUID().toString());
                                userPrefProxy.setPreferenceId(preferenceId);
                                realmUserPrefs.create(userPrefProxy, new AbstractFallbackHandler<UserPrefProxy>(getHandler) {
                                    @Override
                                    public void onSuccess(UserPrefProxy userPrefProxy) {
                                        getHandler.onSuccess(userPrefProxy);
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void onSuccess(UserPrefProxy userPrefProxy) {
                // A local hit returns at once without contacting the server, so on this path the
                // local copy wins over newer remote data.
                getHandler.onSuccess(userPrefProxy);
            }
        });
    }

    @Override
    public void head(@NonNull String id, @NonNull Handler<String> handler) {
        handler.onFailure(-1, "Not implemented");
    }

    @Override
    public void list(@NonNull Handler<Iterable<IsUserPref>> handler) {
        handler.onFailure(-1, "Not implemented");
    }

    @Override
    public void page(int offset, int size, @NonNull Handler<Iterable<IsUserPref>> handler) {
        handler.onFailure(-1, "Not implemented");
    }
}
