/*
 * Connects SummaryActivity's annotated fields and click methods to the views of its layout and
 * clears them again. The two-argument constructor looks up each required view by id in the source
 * view, casts it to the field's type, and attaches debounced click listeners for the create and
 * whistle buttons. The one-argument form uses the activity window's decor view as the source.
 * unbind nulls every field and detaches both listeners.
 */
package com.milanex.puresweat.ui.summary;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

public class SummaryActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target means the bindings were already cleared.
   */
  private SummaryActivity target;

  /**
   * The clicked views are kept here so unbind can detach their listeners after the target's fields
   * are cleared.
   */
  private View createClickView;

  private View whistleClickView;

  public SummaryActivity_ViewBinding(SummaryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SummaryActivity_ViewBinding(final SummaryActivity target, View source) {
    this.target = target;

    View view;
    // If the id is not found, the lookup throws with this description naming the field and method.
    view = Utils.findRequiredView(source, R.id.summary_create, "field 'createButton' and method 'onCreateWorkout'");
    target.createButton = Utils.castView(view, R.id.summary_create, "field 'createButton'", Button.class);
    createClickView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateWorkout();
      }
    });
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.summaryNavigation, "field 'navigationBar'", LinearLayout.class);
    target.pointsEarned = Utils.findRequiredViewAsType(source, R.id.summaryPointsEarned, "field 'pointsEarned'", TextView.class);
    target.summaryDate = Utils.findRequiredViewAsType(source, R.id.summary_date, "field 'summaryDate'", TextView.class);
    target.summaryDrillsDone = Utils.findRequiredViewAsType(source, R.id.summary_drills_done, "field 'summaryDrillsDone'", TextView.class);
    target.summarySkills = Utils.findRequiredViewAsType(source, R.id.summaryWorkoutSkills, "field 'summarySkills'", TextView.class);
    target.summaryTime = Utils.findRequiredViewAsType(source, R.id.summary_time, "field 'summaryTime'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.summaryToolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.option_whistle, "field 'whistle' and method 'onWhistle'");
    target.whistle = Utils.castView(view, R.id.option_whistle, "field 'whistle'", ImageView.class);
    whistleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWhistle();
      }
    });
  }

  @Override
  public void unbind() {
    SummaryActivity target = this.target;
    // A second unbind throws, because the first one has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createButton = null;
    target.navigationBar = null;
    target.pointsEarned = null;
    target.summaryDate = null;
    target.summaryDrillsDone = null;
    target.summarySkills = null;
    target.summaryTime = null;
    target.toolbar = null;
    target.whistle = null;

    // These held references still point to the views after the target's fields are nulled, so the
    // listeners can be removed here.
    createClickView.setOnClickListener(null);
    createClickView = null;
    whistleClickView.setOnClickListener(null);
    whistleClickView = null;
  }
}
