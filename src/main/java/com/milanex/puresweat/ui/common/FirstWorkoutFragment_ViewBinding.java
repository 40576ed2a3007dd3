/*
 * Connects a FirstWorkoutFragment's layout to the fragment by sending every touch on the
 * first-workout view to getStarted, whose boolean result tells Android whether the touch was
 * consumed. unbind detaches that listener once.
 */
package com.milanex.puresweat.ui.common;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

@SuppressWarnings({"unchecked", "UnusedDeclaration"})
public class FirstWorkoutFragment_ViewBinding implements Unbinder {
  private FirstWorkoutFragment target;

  private View view2131362095;

  public FirstWorkoutFragment_ViewBinding(final FirstWorkoutFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this view, and the description names the method that needed it.
    view = Utils.findRequiredView(source, R.id.firstWorkout, "method 'getStarted'");
    view2131362095 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.getStarted();
      }
    });
  }

  @Override
  public void unbind() {
    FirstWorkoutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call throw.
    this.target = null;

    view2131362095.setOnTouchListener(null);
    view2131362095 = null;
  }
}
