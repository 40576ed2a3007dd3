package com.milanex.puresweat.ui.choices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milanex.puresweat.R;
import com.milanex.puresweat.model.Partner;
import com.milanex.puresweat.ui.common.FragmentStep;

/**
 * Gathers the preference for training with a partner or not.
 */
public final class ChoicesPartnerFragment extends AbstractChoicesFragment {
    public Partner getSelectedPartner() {
        return selectedPartner;
    }

    /**
     * Routed through updateSelectedPartner so the highlighted row and the Next state follow the
     * value.
     */
    public void setSelectedPartner(Partner selectedPartner) {
        updateSelectedPartner(selectedPartner);
    }


    /**
     * Partner option selected by the user for this workout.
     */
    private Partner selectedPartner;

    /**
     * Internal reference to next delegate.
     */
    private FragmentStep.NextDelegate nextDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_choices_partner, container, false);
        ButterKnife.bind(this, result);
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved only after a partner option has been picked.
        if (selectedPartner != null) {
            outState.putSerializable("choicesPartner", selectedPartner);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replays the matching click handler to restore the highlight. A missing key gives null,
        // which selects nothing.
        if (savedInstanceState != null) {
            updateSelectedPartner((Partner) savedInstanceState.getSerializable("choicesPartner"));
        }
    }

    /**
     * Sets the partner delegate.
     *
     * @param delegate Instance of NextDelegate.
     */
    public void setNextDelegate(FragmentStep.NextDelegate delegate) {
        this.nextDelegate = delegate;
    }

    /**
     * Updates the selected partner from external source.
     *
     * @param partner Partner instance for this workout.
     */
    public void updateSelectedPartner(Partner partner) {
        if (partner == Partner.Duo) {
            onPartnerDuo();
        } else if (partner == Partner.Single) {
            onPartnerSingle();
        }
    }

    /**
     * Called when the user chooses to do the workout with a partner.
     */
    @OnClick(R.id.choicesPartnerDuo)
    void onPartnerDuo() {
        updateSelection(R.id.choicesPartnerDuo, R.id.choicesPartnerDuoCheck,
                R.id.choicesPartnerDuoGrad);
        updateSelectionState(Partner.Duo);
    }

    /**
     * Called when the user chooses to do the workout alone.
     */
    @OnClick(R.id.choicesPartnerSingle)
    void onPartnerSingle() {
        updateSelection(R.id.choicesPartnerSingle, R.id.choicesPartnerSingleCheck,
                R.id.choicesPartnerSingleGrad);
        updateSelectionState(Partner.Single);
    }

    /**
     * Updates the NextDelegate state.
     *
     * @param partner Partner selected by user.
     */
    private void updateSelectionState(Partner partner) {
        selectedPartner = partner;
        // Requires setNextDelegate to have been called before any selection, including the restore
        // in onViewCreated.
        nextDelegate.setNextEnabled(partner != null);
    }
}
