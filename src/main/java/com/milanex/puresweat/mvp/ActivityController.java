/*
 * Actions a presenter can ask of an activity without depending on Activity itself. Most of the
 * signatures match existing Activity methods, so an AppCompatActivity subclass satisfies them
 * without extra code.
 */
package com.milanex.puresweat.mvp;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

import com.milanex.puresweat.service.ApplicationServiceFacade;

/**
 * Provides some unified, easy methods for Android activities to handle and interact with other
 * components in the Android SDK.
 */
public interface ActivityController extends IntentFactory {

    void back();

    /**
     * The connection must be remembered so that unbindServices can release it later.
     */
    void bindService(Intent intent, ServiceConnection connection);

    <T> ApplicationServiceFacade.Handler<T> createHandler(ApplicationServiceFacade.Handler<T> handler);

    <T> ApplicationServiceFacade.Handler<T> createNotificationHandler(ApplicationServiceFacade.Handler<T> handler);

    <T> ApplicationServiceFacade.Handler<T> createServiceHandler(ApplicationServiceFacade.Handler<T> handler);

    /**
     * May return null when the screen defines no transition.
     */
    ActivityOptionsCompat createTransition();

    void finish();

    void startActivity(Intent intent);

    void startActivity(Intent intent, Bundle options);

    void startActivityForResult(Intent intent, int requestCode);

    ComponentName startService(Intent intent);

    /**
     * Releases every connection registered through bindService.
     */
    void unbindServices();

}
