/*
 * Binds the views of a LandingActivity layout into its fields and connects the create and whistle
 * click handlers, then undoes both on unbind. The one-argument constructor searches under the
 * window's decor view, and the two-argument one looks up and casts each view. The two clickable
 * views are kept so unbind can detach their listeners. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.milanex.puresweat.ui.landing;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

public class LandingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is what marks the binding as cleared.
   */
  private LandingActivity target;

  /**
   * Held only so unbind can remove the click listeners; each is assigned in the constructor and
   * nulled in unbind.
   */
  private View view2131362474;

  private View view2131362247;

  public LandingActivity_ViewBinding(LandingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LandingActivity_ViewBinding(final LandingActivity target, View source) {
    this.target = target;

    View view;
    // The lookup supplies both createButton and its click listener. The description string names
    // both, so an error for a missing id points to this binding.
    view = Utils.findRequiredView(source, R.id.wbtn_create, "field 'createButton' and method 'onCreateWorkout'");
    target.createButton = Utils.castView(view, R.id.wbtn_create, "field 'createButton'", Button.class);
    view2131362474 = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so one quick double tap starts a single workout creation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCreateWorkout();
      }
    });
    // landingBackdrop, landingLayout and landingRoot are declared as plain Views, so no type cast
    // is needed.
    target.landingBackdrop = Utils.findRequiredView(source, R.id.landingBackdrop, "field 'landingBackdrop'");
    target.landingLayout = Utils.findRequiredView(source, R.id.landingLayout, "field 'landingLayout'");
    target.landingPoints = Utils.findRequiredViewAsType(source, R.id.landingPoints, "field 'landingPoints'", TextView.class);
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.landingNavigation, "field 'navigationBar'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.landingProgress, "field 'progressBar'", ProgressBar.class);
    target.landingRoot = Utils.findRequiredView(source, R.id.landingRoot, "field 'landingRoot'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.landingToolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.option_whistle, "field 'whistle' and method 'onWhistle'");
    target.whistle = Utils.castView(view, R.id.option_whistle, "field 'whistle'", ImageView.class);
    view2131362247 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onWhistle();
      }
    });
  }

  @Override
  public void unbind() {
    LandingActivity target = this.target;
    // The field is copied to a local and cleared before the views are released, so a repeated call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createButton = null;
    target.landingBackdrop = null;
    target.landingLayout = null;
    target.landingPoints = null;
    target.navigationBar = null;
    target.progressBar = null;
    target.landingRoot = null;
    target.toolbar = null;
    target.whistle = null;

    // Clearing the listeners stops the button and whistle from calling into the released activity.
    view2131362474.setOnClickListener(null);
    view2131362474 = null;
    view2131362247.setOnClickListener(null);
    view2131362247 = null;
  }
}
