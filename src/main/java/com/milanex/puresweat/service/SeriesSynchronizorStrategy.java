/*
 * Declares series synchronization from the API, returned through the handler.
 */
package com.milanex.puresweat.service;

import com.milanex.puresweat.model.IsSeries;

public interface SeriesSynchronizorStrategy extends ApplicationServiceFacade<IsSeries> {
    void synchronizeApiSeries(Handler<Iterable<IsSeries>> handler);
}
