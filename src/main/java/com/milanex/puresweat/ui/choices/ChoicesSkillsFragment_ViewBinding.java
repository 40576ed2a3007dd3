/*
 * Connects ChoicesSkillsFragment's grid, subtitle and title fields to views of the inflated layout
 * when ButterKnife.bind runs, and sets them back to null on unbind.
 */
package com.milanex.puresweat.ui.choices;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

public final class ChoicesSkillsFragment_ViewBinding implements Unbinder {

    private ChoicesSkillsFragment target;

    public ChoicesSkillsFragment_ViewBinding(ChoicesSkillsFragment target, View source) {
        this.target = target;

        // Fails at once if the id is absent or its view has another type; the quoted field name
        // appears in that error.
        target.skillsLayout = Utils.findRequiredViewAsType(source, R.id.choicesSkillsLayout, "field 'skillsLayout'", RecyclerView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.choicesSkillsSubTitle, "field 'subtitle'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.choicesSkillsTitle, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        ChoicesSkillsFragment target = this.target;
        // A second unbind throws, since the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.skillsLayout = null;
        target.subtitle = null;
        target.title = null;
    }
}
