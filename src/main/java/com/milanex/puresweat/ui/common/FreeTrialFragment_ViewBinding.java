/*
 * Hooks a FreeTrialFragment to two views in its layout. A click on the overlay's get-started view
 * calls clickGetStarted through a debounced listener, while every touch on the landing start view
 * calls getStarted. unbind removes both listeners and throws if it is called a second time.
 */
package com.milanex.puresweat.ui.common;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

@SuppressWarnings({"unchecked", "UnusedDeclaration"})
public class FreeTrialFragment_ViewBinding implements Unbinder {
  private FreeTrialFragment target;

  private View view2131362108;

  private View view2131362249;

  public FreeTrialFragment_ViewBinding(final FreeTrialFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.freetrialOverlayGetStarted, "method 'clickGetStarted'");
    view2131362108 = view;
    // Clicks that follow each other too quickly are dropped, so clickGetStarted runs once per
    // burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGetStarted();
      }
    });
    view = Utils.findRequiredView(source, R.id.overlay_landing_start, "method 'getStarted'");
    view2131362249 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // Fires for each touch event of a gesture; the fragment's result decides whether the event
        // is consumed.
        return target.getStarted();
      }
    });
  }

  @Override
  public void unbind() {
    FreeTrialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131362108.setOnClickListener(null);
    view2131362108 = null;
    view2131362249.setOnTouchListener(null);
    view2131362249 = null;
  }
}
