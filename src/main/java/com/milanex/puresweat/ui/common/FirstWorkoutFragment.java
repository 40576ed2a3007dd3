package com.milanex.puresweat.ui.common;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.milanex.puresweat.R;
import com.milanex.puresweat.widget.OverlayWorkoutDialog;

/**
 * First page of the first-workout guide over the overview. A touch hands on to the delegate; the
 * expanded page that follows removes this one.
 */
public class FirstWorkoutFragment extends DialogFragment {

    private OverlayWorkoutDialog.Delegate delegate;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View parent = inflater.inflate(R.layout.fragment_first_workout, container);
        ButterKnife.bind(this, parent);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return parent;
    }

    public void setDelegate(OverlayWorkoutDialog.Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Not dismissed here: the expanded page removes this fragment by its tag once it shows.
     */
    @OnTouch(R.id.firstWorkout)
    protected boolean getStarted() {
        delegate.next();
        return true;
    }
}
