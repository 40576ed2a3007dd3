/*
 * Base handler that passes every failure on to another handler and leaves onSuccess to subclasses;
 * the fallback's result type may differ, since only its onFailure is called.
 */
package com.milanex.puresweat.service.handler;

import com.milanex.puresweat.service.ApplicationServiceFacade;

public abstract class AbstractFallbackHandler<T> implements ApplicationServiceFacade.Handler<T> {

    private final ApplicationServiceFacade.Handler<?> fallbackHandler;

    public AbstractFallbackHandler(ApplicationServiceFacade.Handler<?> fallbackHandler) {
        this.fallbackHandler = fallbackHandler;
    }

    @Override
    public void onFailure(Integer code, String message) {
        fallbackHandler.onFailure(code, message);
    }

    public ApplicationServiceFacade.Handler<?> getFallbackHandler() {
        return fallbackHandler;
    }
}
