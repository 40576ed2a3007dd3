/*
 * Shows a two-column grid of skills and lets the user pick up to a limit, which starts at 3; the
 * picks live in a set that the adapter reads through isSelected and changes through selectSkill
 * and removeSkill. Each change to the picks goes through updateSelectionState, which rewrites the
 * title and subtitle and enables or disables Next through the NextDelegate. Callers feed skills in
 * with updateSkills, after onCreateView has built the adapter and after setNextDelegate, because
 * both are used without a null check. The skill list, picks, limit and partner flag are parcelled
 * on save and fed back through updateSkills in onViewCreated.
 */
package com.milanex.puresweat.ui.choices;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.milanex.puresweat.R;
import com.milanex.puresweat.model.HasSkills;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.ui.common.FragmentStep;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;

public final class ChoicesSkillsFragment
        extends Fragment implements ChoicesSkillsAdapter.Delegate {

    @BindView(R.id.choicesSkillsLayout) RecyclerView skillsLayout;
    @BindView(R.id.choicesSkillsSubTitle) TextView subtitle;
    @BindView(R.id.choicesSkillsTitle) TextView title;

    /**
     * Current picks; being a set, adding a skill that is already picked leaves it unchanged, and
     * the expected size matches the default limit of 3.
     */
    private final Set<IsSkill> selectedSkills = Sets.newHashSetWithExpectedSize(3);
    /**
     * Ranks skills by getOrdering, with null skills first; max over the picks gives the pick with
     * the highest ordering, which becomes the scroll target.
     */
    private final Ordering<IsSkill> skillOrdering = Ordering.from(
            new SkillOrderingComparator()).nullsFirst();

    private ChoicesSkillsAdapter adapter;
    private HasSkills hasSkills;
    private FragmentStep.NextDelegate nextDelegate;
    /**
     * Hold the values from the last updateSkills call; a call with a different limit or flag
     * clears the picks.
     */
    private boolean noPartner = false;
    private int selections = 3;

    /**
     * Returns the live set rather than a copy, so callers see later picks and any change they make
     * reaches the grid state.
     */
    public Set<IsSkill> getSelectedSkills() {
        return selectedSkills;
    }

    @Override
    public boolean isSelected(IsSkill skill) {
        // The adapter calls this to show each cell as picked or not.
        return selectedSkills.contains(skill);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle state) {
        final View view = inflater.inflate(R.layout.fragment_choices_skills, container, false);
        // Pixel gap handed to the item decoration below.
        final int space = getResources().getDimensionPixelSize(R.dimen.dimen_4dp);

        // Binding fills skillsLayout, title and subtitle, so it must come before any of them is
        // used.
        ButterKnife.bind(this, view);

        // Two columns per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        skillsLayout.setLayoutManager(layoutManager);
        skillsLayout.addItemDecoration(new SkillItemSpaceDecoration(space));
        // Tells RecyclerView that adapter changes never resize the list itself, so it can skip a
        // full relayout.
        skillsLayout.setHasFixedSize(true);

        // The adapter keeps this fragment as its Delegate for select, remove and isSelected calls.
        this.adapter = new ChoicesSkillsAdapter(getContext(), this);
        skillsLayout.setAdapter(adapter);

        return view;
    }

    /**
     * Saves the skill list, the picks, the limit and the no-partner flag so onViewCreated can
     * rebuild the grid after recreation.
     */
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        final SkillsFragmentState state = new SkillsFragmentState();

        // hasSkills is null until the first updateSkills call; the saved skill array then stays
        // null and the restored grid has zero skills.
        if (this.hasSkills != null) {
            state.setAllSkills(this.hasSkills.getAllSkills());
        }
        state.setSelectedSkills(selectedSkills);
        state.setSelections(selections);
        state.noPartner = noPartner;

        bundle.putParcelable("choicesSkillsState", state);
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);

        if (bundle != null) {
            // Reads back the object stored under the same key in onSaveInstanceState.
            final SkillsFragmentState state = bundle.getParcelable("choicesSkillsState");

            if (state != null) {
                final IsSkill[] skills = state.getSelectedSkills();

                // The array can be null after reading a parcel that held the null marker.
                if (skills != null) {
                    selectedSkills.addAll(Lists.newArrayList(skills));
                }
                // Set before updateSkills so its limit and partner comparisons match and the picks
                // just restored are not cleared.
                this.selections = state.getSelections();
                this.noPartner = state.noPartner;
                // The saved state is itself a HasSkills, so the grid is rebuilt from the parcelled
                // skill array alone.
                updateSkills(state, state.getSelections(), state.noPartner);
            }
        }
    }

    @Override
    public boolean removeSkill(final IsSkill skill) {
        // remove returns false when the skill was not picked; the screen is then left as is.
        final boolean removed = selectedSkills.remove(skill);

        if (removed) {
            updateSelectionState();
        }
        return removed;
    }

    @Override
    public boolean selectSkill(final IsSkill skill) {
        // With a limit of 3 and 3 picks, the call returns false and nothing is added; under the
        // limit it returns true even if the skill was already picked.
        final int selectedSize = selectedSkills.size();
        boolean selected = true;

        if (selectedSize < selections) {
            final boolean added = selectedSkills.add(skill);

            if (added) {
                updateSelectionState();
            }
        } else {
            selected = false;
        }
        return selected;
    }

    public void setNextDelegate(final FragmentStep.NextDelegate nextDelegate) {
        this.nextDelegate = nextDelegate;
    }

    public void updateSkills(final HasSkills skills,
                             final int selections, final boolean noPartner) {
        // For example, going from a limit of 3 to 1 clears the picks, so the set never holds more
        // than the new limit.
        if (this.selections != selections || this.noPartner != noPartner) {
            selectedSkills.clear();
        }
        this.selections = selections;
        this.noPartner = noPartner;
        hasSkills = skills;
        // Runs before the adapter update, so the title and Next state match the possibly cleared
        // picks.
        updateSelectionState();
        adapter.updateSkills(skills, noPartner);

        if (!selectedSkills.isEmpty()) {
            // Posted to the view's queue so the scroll runs after this call returns and the
            // adapter has its new skills.
            skillsLayout.post(() -> {
                final IsSkill max = skillOrdering.max(selectedSkills);

                // The pick's ordering value is used directly as the adapter position; with picks
                // ordered 2 and 7 the grid scrolls to position 7.
                skillsLayout.scrollToPosition(max.getOrdering());
            });
        }
    }

    private void updateSelectionState() {
        final int selectedSize = selectedSkills.size();
        CharSequence subtitleText = "";

        // One-pick mode: quick title always, subtitle only once something is picked, and Next
        // enabled by a single pick.
        if (selections == 1) {
            nextDelegate.setNextEnabled(selectedSize > 0);
            title.setText(R.string.choices_skills_quick_title);
            if (selectedSize > 0) {
                subtitleText = getResources().getText(R.string.choices_skills_quick_subtitle);
            }
            subtitle.setText(subtitleText);
        } else if (selectedSize > 0) {
            nextDelegate.setNextEnabled(true);
            subtitle.setText(getResources().getQuantityString(
                    R.plurals.choices_skills_amount, selectedSize, selectedSize));
        } else {
            // No picks: default title, empty subtitle, Next disabled.
            nextDelegate.setNextEnabled(false);
            title.setText(R.string.choices_skills_title);
            subtitle.setText("");
        }
    }

    /**
     * Pads each cell left, right and below by the same space and not above, so neighbouring
     * columns end up two spaces apart.
     */
    private static final class SkillItemSpaceDecoration extends RecyclerView.ItemDecoration {

        private final int space;

        public SkillItemSpaceDecoration(final int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(
                final Rect outRect,
                final View view,
                final RecyclerView parent,
                final RecyclerView.State state) {
            outRect.left = this.space;
            outRect.right = this.space;
            outRect.bottom = this.space;
        }
    }

    private static final class SkillOrderingComparator implements Comparator<IsSkill> {

        @Override
        public int compare(final IsSkill skill1, final IsSkill skill2) {
            final Integer ordering1 = skill1.getOrdering();
            final Integer ordering2 = skill2.getOrdering();

            // Compares the boxed ordering values, with a null ordering sorting before every
            // number.
            return Ordering.natural().nullsFirst().compare(ordering1, ordering2);
        }
    }

    /**
     * Parcelable snapshot of the screen; it also implements HasSkills so onViewCreated can pass it
     * straight to updateSkills.
     */
    private static final class SkillsFragmentState implements Parcelable, HasSkills {

        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

            @Override
            public SkillsFragmentState createFromParcel(final Parcel parcel) {
                return new SkillsFragmentState(parcel);
            }

            @Override
            public SkillsFragmentState[] newArray(final int size) {
                return new SkillsFragmentState[size];
            }
        };
        private IsSkill[] allSkills;
        private IsSkill[] selectedSkills;
        private boolean noPartner;
        private int selections = 3;

        public SkillsFragmentState() {
        }

        /**
         * Reads in the order writeToParcel writes: all skills, picks, limit, then the partner
         * byte.
         */
        public SkillsFragmentState(final Parcel parcel) {
            final Parcelable[] all = parcel.readParcelableArray(
                    ChoicesSkillsFragment.class.getClassLoader());
            final Parcelable[] selected = parcel.readParcelableArray(
                    ChoicesSkillsFragment.class.getClassLoader());

            // Copies the Parcelable array into an IsSkill array, keeping null as null.
            this.allSkills = all == null ? null : Arrays.copyOf(all, all.length, IsSkill[].class);
            this.selectedSkills = selected == null
                    ? null : Arrays.copyOf(selected, selected.length, IsSkill[].class);
            this.selections = parcel.readInt();
            // Any non-zero byte reads as true, matching the 1 written for true.
            this.noPartner = parcel.readByte() != 0;
        }

        @Override
        public IsSkill[] getAllSkills() {
            return this.allSkills;
        }

        public void setAllSkills(final IsSkill[] skills) {
            this.allSkills = skills;
        }

        public IsSkill[] getSelectedSkills() {
            return this.selectedSkills;
        }

        public void setSelectedSkills(final Iterable<IsSkill> selectedSkills) {
            this.selectedSkills = Iterables.toArray(selectedSkills, IsSkill.class);
        }

        public int getSelections() {
            return this.selections;
        }

        public void setSelections(final int selections) {
            this.selections = selections;
        }

        @Override
        public final IsSkill getSkill(final int skillPosition) {
            IsSkill skill = null;

            // A position at or past the end gives null instead of a skill.
            if (skillPosition < this.allSkills.length) {
                skill = this.allSkills[skillPosition];
            }
            return skill;
        }

        @Override
        public final int getSkillsCount() {
            final int skills;

            // A null skill array counts as zero skills.
            if (this.allSkills == null) {
                skills = 0;
            } else {
                skills = this.allSkills.length;
            }
            return skills;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel parcel, final int flags) {
            // A null array is written as its null marker, so the reader stays in step.
            parcel.writeParcelableArray(this.allSkills, 0);
            parcel.writeParcelableArray(this.selectedSkills, 0);
            parcel.writeInt(this.selections);
            parcel.writeByte((byte) (this.noPartner ? 1 : 0));
        }
    }
}
