package com.milanex.puresweat.ui.choices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milanex.puresweat.R;
import com.milanex.puresweat.model.Length;
import com.milanex.puresweat.ui.common.FragmentStep;

/**
 * Step where the user picks a workout Length. The choice survives state restore and turns Next on
 * once one is set.
 */
public final class ChoicesLengthFragment extends AbstractChoicesFragment {
    private OnCompleteListener mListener;

    public Length getSelectedLength() {
        return selectedLength;
    }

    /**
     * Routed through updateSelectedLength so the highlighted row and the Next state follow the
     * value, not just the field.
     */
    public void setSelectedLength(Length selectedLength) {
        updateSelectedLength(selectedLength);
    }


    /**
     * Length selected by the user for this workout.
     */
    private Length selectedLength;

    /**
     * Internal reference to next delegate.
     */
    private FragmentStep.NextDelegate nextDelegate;

    /**
     * Listener for validation
     */
    public interface OnCompleteListener {
        void onComplete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_choices_length, container, false);
        ButterKnife.bind(this, result);
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved until a length is picked, so a later restore finds no "choicesLength"
        // entry.
        if (selectedLength != null) {
            outState.putSerializable("choicesLength", selectedLength);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restoring replays the matching click handler, which redraws the selection and updates
        // Next. A missing key yields null, which matches no branch and leaves nothing selected.
        if (savedInstanceState != null) {
            updateSelectedLength((Length) savedInstanceState.getSerializable("choicesLength"));
        }
    }

    /**
     * Sets the length delegate.
     *
     * @param delegate Instance of NextDelegate.
     */
    public void setNextDelegate(FragmentStep.NextDelegate delegate) {
        this.nextDelegate = delegate;
    }

    /**
     * Updates the selected length from external source.
     *
     * @param length Length instance for this workout.
     */
    public void updateSelectedLength(Length length) {
        if (length == Length.Short) {
            on30Minutes();
        } else if (length == Length.Medium) {
            on45Minutes();
        } else if (length == Length.Long) {
            on60Minutes();
        } else if (length == Length.Quick) {
            onQuickWorkout();
        }
    }

    /**
     * Called when the user chooses to do a 30 minutes workout.
     */
    @OnClick(R.id.choicesItem30Min)
    void on30Minutes() {
        updateSelection(R.id.choicesItem30Min, R.id.choicesItem30Check, R.id.choicesItem30Grad);
        updateSelectionState(Length.Short);
    }

    /**
     * Called when the user chooses to do a 45 minutes workout.
     */
    @OnClick(R.id.choicesItem45Min)
    void on45Minutes() {
        updateSelection(R.id.choicesItem45Min, R.id.choicesItem45Check, R.id.choicesItem45Grad);
        updateSelectionState(Length.Medium);
    }

    /**
     * Called when the user chooses to do a 60 minutes workout.
     */
    @OnClick(R.id.choicesItem60Min)
    void on60Minutes() {
        updateSelection(R.id.choicesItem60Min, R.id.choicesItem60Check, R.id.choicesItem60Grad);
        updateSelectionState(Length.Long);
    }

    /**
     * Called when the user chooses to do a Quick workout
     */
    @OnClick(R.id.choicesItemQuickLayout)
    void onQuickWorkout() {
        updateSelection(R.id.choicesItemQuickLayout, R.id.choicesItemQuickCheck, R.id.choicesItemQuickGrad);
        updateSelectionState(Length.Quick);
    }

    /**
     * Updates the NextDelegate state.
     *
     * @param length Length selected by user.
     */
    private void updateSelectionState(Length length) {
        selectedLength = length;
        // Skipped when no delegate has been set; the length is still stored, but Next is not
        // updated.
        if (nextDelegate != null) {
            nextDelegate.setNextEnabled(length != null);
        }
    }

    /**
     * Sets the listener
     * @param listener listener instance
     */
    public void setDelegate(OnCompleteListener listener) {
        this.mListener = listener;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so setDelegate must be called before the fragment first resumes.
        mListener.onComplete();
    }
}
