package com.milanex.puresweat.mvp;

import com.milanex.puresweat.service.ApplicationServiceFacade;

import timber.log.Timber;

/**
 * Handler that only logs failures instead of showing them to the user.
 */
public abstract class AbstractSilentHandler<T> implements ApplicationServiceFacade.Handler<T> {

    /**
     * Failures are only logged. onSuccess is left to subclasses. A null code is logged as "null".
     */
    @Override
    public void onFailure(Integer code, String message) {
        Timber.e("Activity failure code %d: %s", code, message);
    }

}
