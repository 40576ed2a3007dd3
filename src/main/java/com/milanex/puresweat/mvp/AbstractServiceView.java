package com.milanex.puresweat.mvp;

import android.app.Service;
import android.content.Intent;

/**
 * Provides a base class for an Android service.
 */
public abstract class AbstractServiceView extends Service implements IntentFactory {

    /**
     * The intent explicitly targets the given component class, with this service as the package
     * context.
     */
    @Override
    public Intent createIntent(Class<?> controller) {
        return new Intent(this, controller);
    }

}
