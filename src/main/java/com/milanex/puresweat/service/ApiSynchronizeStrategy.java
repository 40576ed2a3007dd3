package com.milanex.puresweat.service;

/**
 * Strategy for API synchronization logic.
 */
public interface ApiSynchronizeStrategy {

    /**
     * Performs a background synchronization of all entities as configured in the backing API.
     * @param handler the completion handler
     */
    void synchronizeAll(ApplicationServiceFacade.Handler<Void> handler);

}
