/*
 * Reuses the parent's filtering by error code, but shows a long toast in place of a dialog. The
 * wrapped handler is still called after the toast.
 */
package com.milanex.puresweat.mvp;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.milanex.puresweat.R;
import com.milanex.puresweat.service.ApplicationServiceFacade;

/**
 * Handler decorator that shows a Toast when an error occurs.
 */
public class NotificationHandlerDecorator<T> extends ServiceHandlerDecorator<T> {

    /**
     * Kept here because the parent's context field is private.
     */
    private final Context context;

    public NotificationHandlerDecorator(Context context, ApplicationServiceFacade.Handler<T> decorated,
            Resources resources, Integer... relevantErrorCodes) {
        super(context, decorated, resources, relevantErrorCodes);
        this.context = context;
    }

    @Override
    protected void alert(Integer errorCode, String message) {
        // Ignores the code and message and always shows the same string resource.
        Toast.makeText(context, R.string.profile_http_error_503, Toast.LENGTH_LONG).show();
    }

}
