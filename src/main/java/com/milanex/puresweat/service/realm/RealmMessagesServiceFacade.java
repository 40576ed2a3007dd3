/*
 * Saves, reads, counts, pages and deletes message records in the default Realm, keeping each
 * user's messages apart by the user ID from the current token. Each public method opens the
 * default Realm and closes it through try-with-resources. If a transaction is already open it runs
 * its protected counterpart directly, and otherwise it runs it inside executeTransaction. Results
 * reach the caller only through the handler. A RuntimeException from any step is logged and
 * reported as failure code -1 with the exception message.
 */
package com.milanex.puresweat.service.realm;

import com.google.common.collect.Iterables;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.model.MessageProxy;
import com.milanex.puresweat.service.model.Token;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import javax.inject.Provider;

import timber.log.Timber;

public final class RealmMessagesServiceFacade implements ApplicationServiceFacade<MessageProxy> {

    /**
     * Read again on each user-scoped operation, so the user ID comes from whatever token the
     * provider supplies at that moment rather than one fixed at construction.
     */
    private final Provider<Token> tokenProvider;

    public RealmMessagesServiceFacade(final Provider<Token> provider) {
        this.tokenProvider = provider;
    }

    @Override
    public void create(final MessageProxy message, final Handler<MessageProxy> handler) {
        try (final Realm realm = Realm.getDefaultInstance()) {
            // Realm does not allow nested write transactions, so an open transaction is joined
            // instead of starting a new one that would throw.
            if (realm.isInTransaction()) {
                create(realm, message, handler);
            } else {
                realm.executeTransaction(current -> create(realm, message, handler));
            }
        } catch (final RuntimeException e) {
            Timber.wtf(e);
            // -1 marks a local exception and keeps it apart from the HTTP-style 404 and 501 codes
            // used elsewhere in these facades.
            handler.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void delete(final String id, final Handler<String> handler) {
        try (final Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                delete(realm, id, handler);
            } else {
                realm.executeTransaction(current -> delete(realm, id, handler));
            }
        } catch (final RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void get(final String id, final Handler<MessageProxy> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                get(realm, id, handler);
            } else {
                realm.executeTransaction(current -> get(realm, id, handler));
            }
        } catch (final RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void head(final String id, final Handler<String> headHandler) {
        get(id, new AbstractFallbackHandler<MessageProxy>(headHandler) {

            @Override
            public void onSuccess(final MessageProxy message) {
                // The message's creation timestamp, as a string, is the head value. Only onSuccess
                // is overridden here; failures are handled by AbstractFallbackHandler, which is
                // given headHandler.
                headHandler.onSuccess(message.getCreated().toString());
            }
        });
    }

    @Override
    public void list(final Handler<Iterable<MessageProxy>> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                list(realm, handler);
            } else {
                realm.executeTransaction(current -> list(realm, handler));
            }
        } catch (final RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    /**
     * Counts unread messages instead of returning them, and uses the same transaction handling as
     * the other public methods.
     */
    public void listUnread(final Handler<Long> handler) {
        try (Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                listUnread(realm, handler);
            } else {
                realm.executeTransaction(current -> listUnread(realm, handler));
            }
        } catch (final RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void page(final int page, final int rowsPerPage, final Handler<Iterable<MessageProxy>>
            handler) {
        try (final Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                page(realm, page, rowsPerPage, handler);
            } else {
                realm.executeTransaction(current -> page(realm, page, rowsPerPage, handler));
            }
        } catch (final RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    public void update(final MessageProxy message, final Handler<MessageProxy> handler) {
        try (final Realm realm = Realm.getDefaultInstance()) {
            if (realm.isInTransaction()) {
                update(realm, message, handler);
            } else {
                realm.executeTransaction(current -> update(realm, message, handler));
            }
        } catch (final RuntimeException e) {
            Timber.wtf(e);
            handler.onFailure(-1, e.getMessage());
        }
    }

    /**
     * Creates the specified message.
     *
     * <p>Must be called within a Realm transaction.</p>
     */
    protected void create(final Realm realm, final MessageProxy message,
                          final Handler<MessageProxy> handler) {
        // The current user's ID overwrites whatever the caller set, so the stored record is
        // matched by the user-scoped queries in this class.
        message.setUserId(tokenProvider.get().getUserId());
        // insertOrUpdate does not make the passed object managed, so the handler receives the
        // caller's own unmanaged instance.
        realm.insertOrUpdate(message);
        handler.onSuccess(message);
    }

    /**
     * Deletes the message with the specified ID.
     *
     * <p>Must be called within a Realm transaction.</p>
     */
    protected void delete(final Realm realm, final String id, final Handler<String> handler) {

        final String userId = tokenProvider.get().getUserId();

        // Matching on both userId and id means another user's message with the same id is left
        // alone. Zero matches is not an error, and the handler still gets the id.
        realm.where(MessageProxy.class)
                .equalTo("userId", userId)
                .equalTo("id", id)
                .findAll()
                .deleteAllFromRealm();

        handler.onSuccess(id);
    }

    /**
     * Gets the message with the specified ID.
     *
     * <p>Must be called within a Realm transaction.</p>
     */
    protected void get(final Realm realm, final String id, final Handler<MessageProxy> handler) {
        final String userId = tokenProvider.get().getUserId();
        final MessageProxy message = realm.where(MessageProxy.class)
                .equalTo("userId", userId)
                .equalTo("id", id)
                .findFirst();

        // A missing id and an id that belongs to another user both produce the same 404.
        if (message == null) {
            handler.onFailure(404, "Not Found");
        } else {
            handler.onSuccess(message);
        }
    }

    /**
     * Gets the complete list of messages, newest first.
     *
     * <p>Must be called within a Realm transaction.</p>
     */
    protected void list(final Realm realm, final Handler<Iterable<MessageProxy>> handler) {
        final String userId = tokenProvider.get().getUserId();
        final RealmResults<MessageProxy> result = realm.where(MessageProxy.class)
                .equalTo("userId", userId)
                .sort("created", Sort.DESCENDING)
                .findAll();

        // copyFromRealm gives detached copies that can still be read after the public list method
        // closes the Realm.
        handler.onSuccess(realm.copyFromRealm(result));
    }

    /**
     * Gets the count of unread messages.
     *
     * <p>Must be called within a Realm transaction.</p>
     */
    protected void listUnread(final Realm realm, final Handler<Long> handler) {
        final String userId = tokenProvider.get().getUserId();
        // The count runs in the database without loading objects, and it is 0 when no unread
        // messages match.
        final long unread = realm.where(MessageProxy.class)
                .equalTo("userId", userId)
                .equalTo("isRead", false)
                .count();

        handler.onSuccess(unread);
    }

    /**
     * Gets the message page of the specified number of rows.
     *
     * <p>Must be called within a Realm transaction.</p>
     */
    protected void page(final Realm realm, final int page, final int rowsPerPage,
                        final Handler<Iterable<MessageProxy>> handler) {

        final String userId = tokenProvider.get().getUserId();
        final RealmResults<MessageProxy> list = realm.where(MessageProxy.class)
                .equalTo("userId", userId)
                .sort("created", Sort.DESCENDING)
                .findAll();

        if (list == null) {
            handler.onFailure(404, "Not Found");
        } else {
            // Pages are 1-based, and page 0 or a negative page is treated as page 1. For example,
            // page 3 with rowsPerPage 10 gives pageNumber 2, skips 20 and keeps 10, so the
            // newest-first items 21 to 30 are returned.
            final int pageNumber = page > 0 ? page - 1 : 0;
            // Guava's skip and limit return lazy views over the results. A negative rowsPerPage
            // makes Guava throw IllegalArgumentException, which the public page method reports as
            // failure -1.
            final Iterable<MessageProxy> skipped = Iterables.skip(list, rowsPerPage * pageNumber);
            final Iterable<MessageProxy> limited = Iterables.limit(skipped, rowsPerPage);
            handler.onSuccess(limited);
        }
    }

    /**
     * Updates an existing message.
     */
    protected void update(final Realm realm, final MessageProxy message,
                          final Handler<MessageProxy> handler) {

        // Unlike create, userId is not stamped here, so the message is written with whatever
        // userId it already carries.
        realm.insertOrUpdate(message);
        handler.onSuccess(message);
    }
}
