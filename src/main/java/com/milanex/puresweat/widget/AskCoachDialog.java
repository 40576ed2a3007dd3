/*
 * Wraps an AskCoachFragment in the DialogInterface contract so callers can treat it like a dialog:
 * show() commits the fragment in a back-stacked transaction, and cancel() and dismiss() both hand
 * off to the fragment's close().
 */
package com.milanex.puresweat.widget;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;

import com.milanex.puresweat.ui.common.AskCoachFragment;

public class AskCoachDialog implements DialogInterface {

    private final Activity activity;
    private final AskCoachFragment askFragment;

    public AskCoachDialog(Activity activity) {
        this.activity = activity;
        this.askFragment = new AskCoachFragment();
    }

    public void show() {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // Recording the transaction on the back stack lets the back key remove the fragment again.
        ft.addToBackStack(null);
        askFragment.show(ft, "askFragment");
    }

    @Override
    public void cancel() {
        askFragment.close();
    }

    @Override
    public void dismiss() {
        askFragment.close();
    }

}
