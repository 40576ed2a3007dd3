package com.milanex.puresweat.mvp;

import android.content.Intent;

/**
 * Creates an {@link Intent} that can start other components.
 */
public interface IntentFactory {

    /**
     * The intent is built to start the given component class.
     */
    Intent createIntent(Class<?> controller);

}
