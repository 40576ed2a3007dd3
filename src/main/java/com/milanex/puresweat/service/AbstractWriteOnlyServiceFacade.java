/*
 * Base for facades that only write: each read call succeeds at once without looking anything up.
 * get and head succeed with null, list and page succeed with an empty list, and create and delete
 * are left to subclasses.
 */
package com.milanex.puresweat.service;

import java.util.Collections;

public abstract class AbstractWriteOnlyServiceFacade<T> extends AbstractThreadingServiceFacade implements ApplicationServiceFacade<T> {

    public AbstractWriteOnlyServiceFacade() {
        super();
    }

    public AbstractWriteOnlyServiceFacade(String serviceName) {
        super(serviceName);
    }

    @Override
    public void get(String id, Handler<T> handler) {
        // A missing entity is reported as success with null, never as a failure.
        handler.onSuccess(null);
    }

    @Override
    public void head(String id, Handler<String> handler) {
        handler.onSuccess(null);
    }

    @Override
    public void list(Handler<Iterable<T>> handler) {
        handler.onSuccess(Collections.emptyList());
    }

    @Override
    public void page(int offset, int size, Handler<Iterable<T>> handler) {
        // Offset and size are ignored.
        handler.onSuccess(Collections.emptyList());
    }

}
