package com.milanex.puresweat.ui.choices;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.common.base.Preconditions;
import com.milanex.puresweat.R;
import com.milanex.puresweat.model.HasSkills;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.widget.ImageBackgroundTarget;

/**
 * Shows the list of skills to choose for the user.
 */
public final class ChoicesSkillsAdapter extends RecyclerView.Adapter<ChoicesSkillsAdapter.Holder> {

    /**
     * The delegate to notify when the user taps on a skill's icon.
     */
    public interface Delegate {

        /**
         * Removes a skill from the workout.
         *
         * @param skill Skill to remove
         * @return {@code true} if the handler has handled the removal, {@code false} otherwise.
         */
        boolean removeSkill(IsSkill skill);

        /**
         * Selects a skill for the workout.
         *
         * @param skill Skill to select
         * @return {@code true} if the handler has handled the selection, {@code false} otherwise.
         */
        boolean selectSkill(IsSkill skill);

        /**
         * @param skill Skill to verify if is selected.
         * @return {@code true} if the skill is selected.
         */
        boolean isSelected(IsSkill skill);
    }

    /**
     * Holder for a Skill's image.
     */
    public static final class Holder extends RecyclerView.ViewHolder {

        /**
         * The skill name label.
         */
        @BindView(R.id.choicesSkillName)
        TextView skillName;

        /**
         * The skill image.
         */
        @BindView(R.id.choicesSkillImg)
        ImageView skillImage;

        /**
         * The skill check for selection.
         */
        @BindView(R.id.choicesSkillCheck)
        ImageView skillCheck;

        /**
         * ImageView that shows a gradient to present focused state.
         */
        @BindView(R.id.choicesSkillGrad)
        ImageView skillGrad;

        /**
         * The skill partner check for selection.
         */
        @BindView(R.id.choicesSkillPartnerCheck)
        ImageView skillPartnerCheck;

        /**
         * ImageView that shows a gradient to present partner state.
         */
        @BindView(R.id.choicesSkillPartnerGrad)
        ImageView skillPartnerGrad;

        /**
         * The internal delegate.
         */
        private final Delegate delegate;

        /**
         * Null until the first bind; set in onBindViewHolder before the image loads.
         */
        private IsSkill skill;

        /**
         * Creates a holder with a specific view and a delegate.
         *
         * @param view     The view to parse some properties from this holder.
         * @param delegate Delegate instance to bubble up some actions.
         */
        public Holder(View view, Delegate delegate) {
            super(view);
            ButterKnife.bind(this, view);
            this.delegate = delegate;
        }

        /**
         * Invoked when user taps on the skill's image.
         */
        @OnClick(R.id.choicesSkillImg)
        public void onSkillImage() {
            // A tap before setSkill has been called fails fast with IllegalStateException.
            Preconditions.checkState(skill != null);
            // Removal is tried first, so tapping a selected skill deselects it. Selection is tried
            // only when the delegate declines removal. If both decline, the checks stay as they
            // are.
            if (delegate.removeSkill(skill)) {
                skillGrad.setVisibility(View.INVISIBLE);
                skillCheck.setVisibility(View.INVISIBLE);
            } else if (delegate.selectSkill(skill)) {
                skillGrad.setVisibility(View.VISIBLE);
                skillCheck.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Asks the delegate whether the skill is selected and resets its check visibilities.
         */
        public void resetCheck() {
            // Called on every bind, so a recycled holder shows the selection state of its new
            // skill rather than its previous one.
            boolean selected = delegate.isSelected(skill);
            skillGrad.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            skillCheck.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Sets the skill represented by this holder.
         *
         * @param skill Skill to show content.
         */
        public void setSkill(IsSkill skill) {
            this.skill = skill;
        }
    }

    /**
     * The context to load resources.
     */
    private final Context context;

    /**
     * The delegate to notify when the user taps on a skill.
     */
    private final Delegate delegate;

    /**
     * Collection of skills to show in the list.
     */
    private HasSkills hasSkills;

    /**
     * Internal reference to partner required or not.
     */
    private boolean noPartner = false;

    /**
     * Creates an adapter for a specific context.
     *
     * @param context  The context for this adapter.
     * @param delegate The delegate to notify when the user chooses a skill.
     */
    public ChoicesSkillsAdapter(Context context, Delegate delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public int getItemCount() {
        // A null collection shows an empty list.
        return hasSkills == null ? 0 : hasSkills.getSkillsCount();
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (hasSkills != null) {
            Resources resources = context.getResources();
            final IsSkill skill = hasSkills.getSkill(position);
            String name = skill.getName();
            // Resources are found by name: a skill named x needs the string choices_x and the
            // drawable ic_skill_x. getIdentifier returns 0 when no resource has that name.
            final int textId = resources.getIdentifier("choices_" + name, "string",
                    context.getPackageName());
            final int iconId = resources.getIdentifier("ic_skill_" + name, "drawable",
                    context.getPackageName());

            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop();
            // Set before the load starts, so a tap during the load already refers to the new
            // skill.
            holder.setSkill(skill);
            Glide.with(context)
                    .asBitmap()
                    .load(iconId)
                    .apply(requestOptions)
                    .into(new ImageBackgroundTarget<Bitmap>(holder.skillImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // The label and the partner overlay are applied in the load callback,
                            // not at bind time.
                            holder.skillName.setText(resources.getText(textId));
                            holder.skillImage.setBackground(new BitmapDrawable(resources,
                                    resource));
                            // Partner-only skills are disabled and overlaid when the user chose no
                            // partner. The else branch re-enables the image and hides the overlay,
                            // which matters because holders are recycled.
                            if (skill.isPartnerRequired() && noPartner) {
                                holder.skillImage.setEnabled(false);
                                holder.skillPartnerGrad.setVisibility(View.VISIBLE);
                                holder.skillPartnerCheck.setVisibility(View.VISIBLE);
                            } else {
                                holder.skillImage.setEnabled(true);
                                holder.skillPartnerGrad.setVisibility(View.INVISIBLE);
                                holder.skillPartnerCheck.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        }
        // Runs even when there is no collection, so the check state always comes from the
        // delegate.
        holder.resetCheck();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new Holder(inflater.inflate(R.layout.item_choices_skill, parent, false), delegate);
    }

    /**
     * Notifies to the active skills and if a partner is required.
     *
     * @param hasSkills The collection of active skills in the adapter.
     * @param noPartner {@code true} if no partner is specified, {@code false} otherwise.
     */
    public void updateSkills(HasSkills hasSkills, boolean noPartner) {
        this.hasSkills = hasSkills;
        this.noPartner = noPartner;
        notifyDataSetChanged();
    }
}
