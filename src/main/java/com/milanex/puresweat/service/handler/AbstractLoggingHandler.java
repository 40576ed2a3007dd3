/*
 * Base handler that logs outcomes through Timber: failures with a positive code at error level,
 * zero or negative codes as warnings, and successes at debug level.
 */
package com.milanex.puresweat.service.handler;

import com.milanex.puresweat.service.ApplicationServiceFacade;

import timber.log.Timber;

public abstract class AbstractLoggingHandler<T> implements ApplicationServiceFacade.Handler<T> {

    @Override
    public void onFailure(Integer code, String message) {
        if (code > 0) {
            Timber.e("Failure code %d: %s", code, message);
        } else {
            Timber.w("Failure code %d: %s", code, message);
        }
    }

    @Override
    public void onSuccess(T result) {
        Timber.d("Success %s", result);
    }
}
