/*
 * Creates the application mediator, backed by ApplicationMediatorImpl, for a given context.
 */
package com.milanex.puresweat.service;

import android.content.Context;

public final class ServiceFactory {
    public static ApplicationMediator provideMediator(Context context) {
        return new ApplicationMediatorImpl(context);
    }
}
