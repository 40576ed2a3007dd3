/*
 * Wires a FirstWorkoutExpandedFragment to its inflated layout. The constructor looks up four text
 * views and stores them in the fragment's fields, then sends touches on the expandable row to the
 * fragment's onTouch. unbind undoes both steps and may run only once; afterwards the fragment's
 * view fields are null.
 */
package com.milanex.puresweat.ui.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

@SuppressWarnings({"unchecked", "UnusedDeclaration"})
public class FirstWorkoutExpandedFragment_ViewBinding implements Unbinder {
  // Cleared by unbind; a null value marks the bindings as already released.
  private FirstWorkoutExpandedFragment target;

  private View view2131362321;

  public FirstWorkoutExpandedFragment_ViewBinding(final FirstWorkoutExpandedFragment target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.expanded_item_title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.expanded_item_time, "field 'time'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.expanded_item_subtitle, "field 'subtitle'", TextView.class);
    target.totalWorkoutText = Utils.findRequiredViewAsType(source, R.id.overviewExpandedTitle, "field 'totalWorkoutText'", TextView.class);
    // Only the listener needs this view, not the fragment, so it is kept here for unbind to
    // detach.
    view = Utils.findRequiredView(source, R.id.relativeWorkoutExpand, "method 'onTouch'");
    view2131362321 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // Runs for every MotionEvent of a gesture, not only on release; the fragment's boolean
        // result decides whether the event is consumed.
        return target.onTouch();
      }
    });
  }

  @Override
  public void unbind() {
    FirstWorkoutExpandedFragment target = this.target;
    // A second unbind call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.time = null;
    target.subtitle = null;
    target.totalWorkoutText = null;

    view2131362321.setOnTouchListener(null);
    view2131362321 = null;
  }
}
