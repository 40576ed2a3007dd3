/*
 * Shows a dialog built from its layout in onCreateView, where ButterKnife also binds the two
 * handlers. Both handlers lead to close, so either the button or the overlay view ends it.
 */
package com.milanex.puresweat.ui.common;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.milanex.puresweat.R;

/**
 * Full-screen overlay telling a new member about the free trial. Get started, or a touch anywhere
 * on it, closes it.
 */
public class FreeTrialFragment extends DialogFragment {

    /**
     * Relies on getDialog, which exists only once the dialog is made; the bound handlers run after
     * onCreateView, so they find it.
     */
    public void close() {
        getDialog().dismiss();
    }

    @OnClick(R.id.freetrialOverlayGetStarted)
    protected void clickGetStarted() {
        close();
    }

    /**
     * The handler ignores the event type, so it closes on the first touch event delivered, the
     * down, and returns true to consume it.
     */
    @OnTouch(R.id.overlay_landing_start)
    protected boolean getStarted() {
        close();
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL keeps the dialog frame, where the first-workout guide page uses
        // STYLE_NO_FRAME with the same theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View parent = inflater.inflate(R.layout.fragment_free_trial, container);
        ButterKnife.bind(this, parent);
        return parent;
    }
}
