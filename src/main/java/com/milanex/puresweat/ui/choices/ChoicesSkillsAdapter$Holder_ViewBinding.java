/*
 * Binds the six views of one skill row into the holder's fields and sends taps on the skill image
 * to the holder's onSkillImage. The constructor fills every field and keeps the image view
 * separately so unbind can remove its listener. unbind clears target first, so only its first call
 * succeeds, then nulls all six fields and detaches the listener.
 */
package com.milanex.puresweat.ui.choices;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

public final class ChoicesSkillsAdapter$Holder_ViewBinding implements Unbinder {
  private ChoicesSkillsAdapter.Holder target;

  private View skillImageView;

  public ChoicesSkillsAdapter$Holder_ViewBinding(final ChoicesSkillsAdapter.Holder target, View source) {
    this.target = target;

    View view;
    target.skillCheck = Utils.findRequiredViewAsType(source, R.id.choicesSkillCheck, "field 'skillCheck'", ImageView.class);
    target.skillGrad = Utils.findRequiredViewAsType(source, R.id.choicesSkillGrad, "field 'skillGrad'", ImageView.class);
    // The image is looked up once and used both as the skillImage field and as the click source,
    // so the error text names both.
    view = Utils.findRequiredView(source, R.id.choicesSkillImg, "field 'skillImage' and method 'onSkillImage'");
    // Checks that the found view is an ImageView before assigning it; otherwise it throws with the
    // field name.
    target.skillImage = Utils.castView(view, R.id.choicesSkillImg, "field 'skillImage'", ImageView.class);
    skillImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkillImage();
      }
    });
    target.skillName = Utils.findRequiredViewAsType(source, R.id.choicesSkillName, "field 'skillName'", TextView.class);
    target.skillPartnerCheck = Utils.findRequiredViewAsType(source, R.id.choicesSkillPartnerCheck, "field 'skillPartnerCheck'", ImageView.class);
    target.skillPartnerGrad = Utils.findRequiredViewAsType(source, R.id.choicesSkillPartnerGrad, "field 'skillPartnerGrad'", ImageView.class);
  }

  @Override
  public void unbind() {
    // A local copy is kept so the holder's fields can still be cleared after this.target is
    // nulled.
    ChoicesSkillsAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.skillCheck = null;
    target.skillGrad = null;
    target.skillImage = null;
    target.skillName = null;
    target.skillPartnerCheck = null;
    target.skillPartnerGrad = null;

    // The listener is removed through the separately stored view because target.skillImage was
    // already nulled above.
    skillImageView.setOnClickListener(null);
    skillImageView = null;
  }
}
