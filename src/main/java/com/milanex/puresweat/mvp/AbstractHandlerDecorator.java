/*
 * Base for handler decorators, holding the context and resources that subclasses need to build an
 * error dialog.
 */
package com.milanex.puresweat.mvp;

import android.content.Context;
import android.content.res.Resources;

import com.milanex.puresweat.R;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.widget.ErrorCodeAlertDialog;

/**
 * Base class for a handler decorator.
 */
public abstract class AbstractHandlerDecorator<T> implements ApplicationServiceFacade.Handler<T> {

    private final Context context;

    private final Resources resources;

    public AbstractHandlerDecorator(Context context, Resources resources) {
        this.context = context;
        this.resources = resources;
    }

    /**
     * Builds a new dialog on each call from the error title and OK-button string resources. The
     * code is passed on as given, even if null.
     */
    protected void alert(Integer errorCode, String message) {
        String dialogTitle = resources.getString(R.string.title_dialog_error);
        String buttonText = resources.getString(R.string.button_ok);
        ErrorCodeAlertDialog dialog = new ErrorCodeAlertDialog(context, resources, dialogTitle, buttonText);
        dialog.alert(errorCode, message);
    }

}
