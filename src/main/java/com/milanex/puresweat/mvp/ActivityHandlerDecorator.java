package com.milanex.puresweat.mvp;

import android.content.Context;
import android.content.res.Resources;

import com.milanex.puresweat.R;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.widget.ErrorCodeAlertDialog;

/**
 * Handler decorator that shows a message whenever an error occurs.
 */
public class ActivityHandlerDecorator<T> implements ApplicationServiceFacade.Handler<T> {

    private final Context context;

    private final ApplicationServiceFacade.Handler<T> decorated;

    private final Resources resources;

    public ActivityHandlerDecorator(Context context, Resources resources,
            ApplicationServiceFacade.Handler<T> decorated) {
        this.context = context;
        this.decorated = decorated;
        this.resources = resources;
    }

    @Override
    public void onFailure(Integer errorCode, String message) {
        // Codes 400 and 401 go to the wrapped handler. Every other code, or none, shows a dialog,
        // and the wrapped handler never hears of it.
        if (errorCode == null || errorCode != 400 && errorCode != 401) {
            alert(errorCode, message);
        } else {
            decorated.onFailure(errorCode, message);
        }
    }

    @Override
    public void onSuccess(T result) {
        decorated.onSuccess(result);
    }

    protected void alert(Integer errorCode, String message) {
        String dialogTitle = resources.getString(R.string.title_dialog_error);
        String buttonText = resources.getString(R.string.button_ok);
        ErrorCodeAlertDialog dialog = new ErrorCodeAlertDialog(context, resources, dialogTitle, buttonText);
        // No code is shown as -1, a failure without an HTTP status.
        dialog.alert(errorCode == null ? -1 : errorCode, message);
    }

}
