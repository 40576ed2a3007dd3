/*
 * Binds the fragment's workoutBuilderBar field to the view with id workoutBuilderProgress, and
 * clears that field again on unbind.
 */
package com.milanex.puresweat.ui.choices;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;
import com.milanex.puresweat.widget.WorkoutBuilderBar;

public final class ChoicesBuilderFragment_ViewBinding implements Unbinder {
  private ChoicesBuilderFragment target;

  public ChoicesBuilderFragment_ViewBinding(ChoicesBuilderFragment target, View source) {
    this.target = target;

    // Throws if source has no view with this id or it is not a WorkoutBuilderBar; the quoted
    // string names the field in that error.
    target.workoutBuilderBar = Utils.findRequiredViewAsType(source, R.id.workoutBuilderProgress, "field 'workoutBuilderBar'", WorkoutBuilderBar.class);
  }

  @Override
  public void unbind() {
    ChoicesBuilderFragment target = this.target;
    // The first unbind nulls target, so a second call fails here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.workoutBuilderBar = null;
  }
}
