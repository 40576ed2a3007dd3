package com.milanex.puresweat.ui.choices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milanex.puresweat.R;
import com.milanex.puresweat.model.Level;
import com.milanex.puresweat.ui.common.FragmentStep;

/**
 * Gathers the level of experience an user has.
 */
public final class ChoicesLevelFragment extends AbstractChoicesFragment {

    public Level getSelectedLevel() {
        return selectedLevel;
    }

    /**
     * Routed through updateSelectedLevel so the highlighted row and the Next state follow the
     * value.
     */
    public void setSelectedLevel(Level selectedLevel) {
        updateSelectedLevel(selectedLevel);
    }

    /**
     * Level selected by the user for this workout.
     */
    private Level selectedLevel;

    /**
     * Internal reference to next delegate.
     */
    private FragmentStep.NextDelegate nextDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_choices_level, container, false);
        ButterKnife.bind(this, result);
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved only after a level has been picked.
        if (selectedLevel != null) {
            outState.putSerializable("choicesLevel", selectedLevel);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replays the matching click handler to redraw the selection. A missing key gives null,
        // which leaves nothing selected.
        if (savedInstanceState != null) {
            updateSelectedLevel((Level) savedInstanceState.getSerializable("choicesLevel"));
        }
    }

    /**
     * Sets the level delegate.
     *
     * @param delegate Instance of NextDelegate.
     */
    public void setNextDelegate(FragmentStep.NextDelegate delegate) {
        this.nextDelegate = delegate;
    }

    /**
     * Updates the selected level from external source.
     *
     * @param level Level instance for this workout.
     */
    public void updateSelectedLevel(Level level) {
        if (level == Level.Middle) {
            onMiddleSchool();
        } else if (level == Level.High) {
            onHighSchool();
        } else if (level == Level.College) {
            onCollege();
        }
    }

    /**
     * Called when the user chooses  College level
     */
    @OnClick(R.id.choicesLevelCollege)
    void onCollege() {
        updateSelection(R.id.choicesLevelCollege, R.id.choicesLevelCollegeCheck,
                R.id.choicesLevelCollegeGrad);
        updateSelectionState(Level.College);
    }

    /**
     * Called when the user chooses  High School level
     */
    @OnClick(R.id.choicesLevelHigh)
    void onHighSchool() {
        updateSelection(R.id.choicesLevelHigh, R.id.choicesLevelHighCheck,
                R.id.choicesLevelHighGrad);
        updateSelectionState(Level.High);
    }

    /**
     * Called when the user chooses Middle School level
     */
    @OnClick(R.id.choicesLevelMiddle)
    void onMiddleSchool() {
        updateSelection(R.id.choicesLevelMiddle, R.id.choicesLevelMiddleCheck,
                R.id.choicesLevelMiddleGrad);
        updateSelectionState(Level.Middle);
    }

    /**
     * Updates the NextDelegate state.
     *
     * @param level Level selected by user.
     */
    private void updateSelectionState(Level level) {
        selectedLevel = level;
        // Requires setNextDelegate to have been called before any selection, including the restore
        // in onViewCreated.
        nextDelegate.setNextEnabled(level != null);
    }
}
