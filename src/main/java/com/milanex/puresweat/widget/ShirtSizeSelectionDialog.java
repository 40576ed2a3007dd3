/*
 * Lets the user pick a shirt size from a string-array resource in a single-choice AlertDialog. The
 * entry at selectionIndex is preselected, and later taps are tracked in selection. A confirm hands
 * the Delegate only the first space-separated word of the chosen entry. cancel() and dismiss()
 * close the last dialog built and do nothing before show().
 */
package com.milanex.puresweat.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.milanex.puresweat.R;

public class ShirtSizeSelectionDialog implements DialogInterface {

    private AlertDialog dialog;

    private String selection;
    /**
     * Zero unless set. It is read as an array index in show(), so it must fit the array given
     * there.
     */
    private int selectionIndex;

    private Delegate delegate;

    private final Context context;

    public ShirtSizeSelectionDialog(Context context) {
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

    public void setSelectionIndex(int selectionIndex) {
        this.selectionIndex = selectionIndex;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void show(int arrayRes) {
        Resources resources = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String title = resources.getString(R.string.editprofile_chooseshirtsize);
        String[] values = resources.getStringArray(arrayRes);
        String negativeButton = resources.getString(R.string.button_cancel);
        String positiveButton = resources.getString(R.string.button_ok);

        // Starting from the preselected entry means OK without a tap reports that entry rather
        // than null.
        selection = values[selectionIndex];

        // OK sits in the negative slot and confirms, and cancel sits in the positive slot and
        // dismisses. An entry like "M (medium)" is reported as "M".
        builder.setTitle(title).setSingleChoiceItems(values, selectionIndex,
                (dialogInterface, i) -> selection = values[i]).setPositiveButton(negativeButton,
                (dialogInterface, i) -> dismiss()).setNegativeButton(positiveButton,
                (dialogInterface, i) -> delegate.confirm(selection.split(" ")[0]));

        dialog = builder.show();
    }

    public interface Delegate {
        void confirm(String selection);
    }

}
