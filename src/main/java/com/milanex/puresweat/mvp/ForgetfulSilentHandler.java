/*
 * Handler that logs success and drops the result. Failures go to the fallback handler when one was
 * given, and are otherwise only logged.
 */
package com.milanex.puresweat.mvp;

import com.milanex.puresweat.service.ApplicationServiceFacade;

import timber.log.Timber;

/**
 * Silent handler that ignores results and passes failures to an optional fallback handler.
 */
public class ForgetfulSilentHandler<T> extends AbstractSilentHandler<T> {

    /**
     * Its result type can be anything, because only onFailure is ever called on it.
     */
    private final ApplicationServiceFacade.Handler<?> fallbackHandler;

    public ForgetfulSilentHandler() {
        this(null);
    }

    public ForgetfulSilentHandler(ApplicationServiceFacade.Handler<?> fallbackHandler) {
        this.fallbackHandler = fallbackHandler;
    }

    @Override
    public void onFailure(Integer code, String message) {
        // With no fallback, the superclass logs the code and message as an error.
        if (fallbackHandler == null) {
            super.onFailure(code, message);
        } else {
            fallbackHandler.onFailure(code, message);
        }
    }

    @Override
    public void onSuccess(T result) {
        Timber.d("Completed request");
    }
}
