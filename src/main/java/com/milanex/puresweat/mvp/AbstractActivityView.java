/*
 * Base activity that implements ActivityController. It tracks every service connection it binds
 * and unbinds all of them in onDestroy. It also wraps service handlers in decorators that report
 * failures through a dialog or a toast, builds intents and shared-element transitions, and hides
 * the soft keyboard.
 */
package com.milanex.puresweat.mvp;

import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import com.google.common.collect.Sets;
import com.milanex.puresweat.service.ApplicationServiceFacade;

import java.util.Set;

import timber.log.Timber;

/**
 * Provides some convenience methods to all PureSweat activities.
 */
public abstract class AbstractActivityView extends AppCompatActivity implements ActivityController {

    /**
     * Connections are compared by identity, so two equal but distinct connection objects are both
     * tracked. Entries are never removed.
     */
    private final Set<ServiceConnection> connections = Sets.newIdentityHashSet();

    @Override
    public void back() {
        onBackPressed();
    }

    @Override
    public void bindService(Intent intent, ServiceConnection connection) {
        // The connection is recorded before binding, so unbindServices reaches it even if binding
        // then fails.
        connections.add(connection);
        this.bindService(intent, connection, BIND_AUTO_CREATE);
    }

    @Override
    public <T> ApplicationServiceFacade.Handler<T> createHandler(ApplicationServiceFacade.Handler<T> handler) {
        // The returned handler sends codes 400 and 401 to the given handler and shows a dialog for
        // any other code.
        return new ActivityHandlerDecorator<>(this, getResources(), handler);
    }

    @Override
    public Intent createIntent(Class<?> controller) {
        return new Intent(this, controller);
    }

    @Override
    public ActivityOptionsCompat createTransition() {
        return null;
    }

    /**
     * Each view is paired with its own transition name, which must match the shared view in the
     * started activity.
     */
    public ActivityOptionsCompat createTransition(View sharedView1, View sharedView2) {
        return ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair.create(sharedView1,
                ViewCompat.getTransitionName(sharedView1)), Pair.create(sharedView2, ViewCompat.getTransitionName(sharedView2)));
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        // Does nothing when no view has focus or the focused view is not attached to a window.
        if (inputManager != null && currentFocus != null && currentFocus.getWindowToken() != null) {
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @Override
    public void unbindServices() {
        for (ServiceConnection connection : connections) {
            try {
                // A connection that is no longer bound makes unbindService throw
                // IllegalArgumentException. The exception is logged as a warning so the loop can
                // go on to the remaining connections.
                unbindService(connection);
            } catch (IllegalArgumentException e) {
                Timber.w(e);
            }
        }
    }

    @Override
    public <T> ApplicationServiceFacade.Handler<T> createServiceHandler(ApplicationServiceFacade.Handler<T> handler) {
        // For codes 502 and 505 a dialog is shown, then the wrapped handler still gets the
        // failure.
        return new ServiceHandlerDecorator<>(this, handler, getResources(), 502, 505);
    }

    @Override
    public <T> ApplicationServiceFacade.Handler<T> createNotificationHandler(ApplicationServiceFacade.Handler<T> handler) {
        return new NotificationHandlerDecorator<>(this, handler, getResources(), 503);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so bound services are released with the activity.
        unbindServices();
    }

}
