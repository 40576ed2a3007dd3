/*
 * Shows a one-button AlertDialog for an HTTP status code. The message comes from a string resource
 * named after the code when one exists, and from the caller's fallback text otherwise. alert()
 * first closes a dialog that is still showing, so repeated errors do not stack on screen.
 */
package com.milanex.puresweat.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import androidx.appcompat.app.AlertDialog;

public class ErrorCodeAlertDialog implements DialogInterface {

    private AlertDialog dialog;

    private final Resources resources;
    private final Context context;
    private final String title;
    private final String button;

    public ErrorCodeAlertDialog(Context context, Resources resources, String title, String button) {
        this.context = context;
        this.resources = resources;
        this.title = title;
        this.button = button;
    }

    public void alert(int httpError, String defaultMessage) {
        if (dialog != null && dialog.isShowing()) {
            dismiss();
        }

        showDialog(httpError, defaultMessage);
    }

    /**
     * Protected, so a subclass can change how the dialog is built while alert() still performs the
     * close-first step.
     */
    protected void showDialog(int httpError, String defaultMessage) {
        String message;
        // For code 404 this looks up the string named http_error_404. getIdentifier returns 0 when
        // no such resource exists, which selects defaultMessage.
        int resourceId = resources.getIdentifier("http_error_" + httpError, "string",
                context.getPackageName());

        if (resourceId != 0) {
            message = resources.getString(resourceId);
        } else {
            message = defaultMessage;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The single button only closes this dialog.
        builder.setTitle(title).setMessage(message)
                .setPositiveButton(button, (dialogInterface, i) -> dismiss());

        dialog = builder.show();
    }

    @Override
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
