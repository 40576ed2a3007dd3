/*
 * Builds a two-button or one-button AlertDialog from string resources and reports acceptance to a
 * Delegate. The last dialog built is kept so that cancel() and dismiss() can close it, and both do
 * nothing before show() or showSimple() has run. setDelegate must be called before any button that
 * confirms is pressed, because the click handlers call the delegate directly.
 */
package com.milanex.puresweat.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import androidx.appcompat.app.AlertDialog;

import com.milanex.puresweat.R;

public class ConfirmationDialog implements DialogInterface {

    /**
     * Holds only the most recently built dialog; a second show replaces the reference without
     * closing the first one.
     */
    private AlertDialog dialog;

    private Delegate delegate;

    private final Context context;

    public ConfirmationDialog(Context context) {
        this.context = context;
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

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void show(int textRes, int positiveButtonRes) {
        Resources resources = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String title = resources.getString(R.string.dialog_confirm_title);
        String message = resources.getString(textRes);
        String negativeButton = resources.getString(R.string.button_cancel);
        String positiveButton = resources.getString(positiveButtonRes);

        // The cancel label goes in the positive slot and only closes the dialog. The label from
        // positiveButtonRes goes in the negative slot, and that button is the one that calls
        // delegate.confirm().
        builder.setTitle(title).setMessage(message).setPositiveButton(negativeButton,
                (dialogInterface, i) -> dismiss()).setNegativeButton(positiveButton,
                (dialogInterface, i) -> delegate.confirm());

        dialog = builder.show();
    }

    public void showSimple(int textRes, boolean cancelActions) {
        Resources resources = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String message = resources.getString(textRes);
        String positiveButton = resources.getString(R.string.button_ok);

        // cancelActions decides whether the back key can cancel the dialog; the single OK button
        // always confirms.
        builder.setMessage(message).setCancelable(cancelActions).setPositiveButton(positiveButton,
                (dialogInterface, i) -> delegate.confirm());

        dialog = builder.show();
    }

    public interface Delegate {
        void confirm();
    }

}
