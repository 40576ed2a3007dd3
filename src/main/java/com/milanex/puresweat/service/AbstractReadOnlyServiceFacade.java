/*
 * Base for facades that only read: create and delete are answered at once without storing or
 * removing anything. Paging falls back to a full list, and get, head and list are left to
 * subclasses.
 */
package com.milanex.puresweat.service;

public abstract class AbstractReadOnlyServiceFacade<T> extends AbstractThreadingServiceFacade implements ApplicationServiceFacade<T> {

    public AbstractReadOnlyServiceFacade() {
        super();
    }

    public AbstractReadOnlyServiceFacade(String serviceName) {
        super(serviceName);
    }

    @Override
    public void create(T entity, Handler<T> handler) {
        // The entity is handed back unchanged as the success result, so the caller gets what it
        // passed in.
        handler.onSuccess(entity);
    }

    @Override
    public void delete(String entityId, Handler<String> handler) {
        handler.onSuccess(null);
    }

    @Override
    public void page(int offset, int size, Handler<Iterable<T>> handler) {
        // Offset and size are ignored, so callers receive everything the subclass's list returns.
        this.list(handler);
    }

}
