/*
 * Package-private base handler that drops every failure, so subclasses only need to implement
 * onSuccess.
 */
package com.milanex.puresweat.service.handler;

import com.milanex.puresweat.service.ApplicationServiceFacade;

abstract class AbstractServiceHandler<T> implements ApplicationServiceFacade.Handler<T> {

    @Override
    public void onFailure(Integer code, String message) {
    }
}
