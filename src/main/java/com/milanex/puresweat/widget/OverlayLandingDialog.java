/*
 * Presents a FreeTrialFragment as a dialog behind the DialogInterface contract. show() commits it
 * in a back-stacked transaction under the tag "askFragment", and cancel() and dismiss() both
 * delegate to the fragment's close().
 */
package com.milanex.puresweat.widget;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;

import com.milanex.puresweat.ui.common.FreeTrialFragment;

public class OverlayLandingDialog implements DialogInterface {

    private final Activity activity;
    private final FreeTrialFragment trialFragment;

    public OverlayLandingDialog(Activity activity) {
        this.activity = activity;
        this.trialFragment = new FreeTrialFragment();
    }

    public void show() {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // Putting the transaction on the back stack lets the back key remove the fragment.
        ft.addToBackStack(null);
        trialFragment.show(ft, "askFragment");
    }

    @Override
    public void cancel() {
        trialFragment.close();
    }

    @Override
    public void dismiss() {
        trialFragment.close();
    }

}
