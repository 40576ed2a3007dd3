/*
 * Contract between the choices activity and its presenter. The activity implements these display
 * calls and drives the nested Presenter. Extending NextDelegate and OnCompleteListener lets the
 * step fragments call the activity directly.
 */
package com.milanex.puresweat.ui.choices;

import com.milanex.puresweat.model.Level;
import com.milanex.puresweat.model.Partner;
import com.milanex.puresweat.ui.common.FragmentStep;

public interface ChoicesActivityView extends FragmentStep.NextDelegate, ChoicesLengthFragment.OnCompleteListener {
    interface Presenter {
        FragmentStep[] buildChoices();
        void buildWorkout();
        ChoicesStepState getChoices();
        void nextLevel();
        void nextPartner();
        void nextSkills();
        void showSavedLength();
        void synchronizeWorkouts();
    }

    void showBuilder();
    void showHelp();
    void showLevels(Iterable<Level> levels);
    void showProgress(boolean show);
    void showPartners(Iterable<Partner> partners);
    void showSkills();
}
