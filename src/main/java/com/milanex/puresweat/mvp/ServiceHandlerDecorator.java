/*
 * Wraps a handler and, only for the error codes given at construction, shows an error dialog
 * before passing the failure on. Every failure still reaches the wrapped handler, and so does
 * every result. Subclasses can override alert to change how the error is shown.
 */
package com.milanex.puresweat.mvp;

import android.content.Context;
import android.content.res.Resources;

import com.google.common.collect.Sets;
import com.milanex.puresweat.R;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.widget.ErrorCodeAlertDialog;

import java.util.Set;

/**
 * Handler decorator that shows a message whenever an error defined as "relevant" occurs.
 */
public class ServiceHandlerDecorator<T> extends AbstractHandlerDecorator<T> {

    private final Context context;

    private final ApplicationServiceFacade.Handler<T> decorated;

    private final Resources resources;

    private final Set<Integer> codes;

    public ServiceHandlerDecorator(Context context, ApplicationServiceFacade.Handler<T> decorated, Resources resources,
            Integer... relevantErrorCodes) {
        super(context, resources);
        this.context = context;
        this.decorated = decorated;
        this.resources = resources;
        // Duplicate codes collapse into one entry. With no codes given, no failure ever triggers
        // an alert.
        this.codes = Sets.newHashSet(relevantErrorCodes);
    }

    @Override
    public void onFailure(Integer errorCode, String message) {
        // A null code matches only if null was among the given codes.
        if (codes.contains(errorCode)) {
            alert(errorCode, message);
            // The alert comes first, then the wrapped handler runs either way, so its failure
            // logic never depends on whether a message was shown.
            decorated.onFailure(errorCode, message);
        } else {
            decorated.onFailure(errorCode, message);
        }
    }

    @Override
    public void onSuccess(T result) {
        decorated.onSuccess(result);
    }

    /**
     * Same steps as the parent's alert, but it goes through this class's own fields.
     */
    @Override
    protected void alert(Integer errorCode, String message) {
        String dialogTitle = resources.getString(R.string.title_dialog_error);
        String buttonText = resources.getString(R.string.button_ok);
        ErrorCodeAlertDialog dialog = new ErrorCodeAlertDialog(context, resources, dialogTitle, buttonText);
        dialog.alert(errorCode, message);
    }

}
