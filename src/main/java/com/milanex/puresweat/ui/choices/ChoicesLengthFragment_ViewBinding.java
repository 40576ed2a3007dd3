/*
 * Connects the four length rows in the fragment's layout to the fragment's click handlers and
 * later detaches them. The constructor looks up each row by id, keeps it in a field and installs a
 * debouncing listener that calls the matching handler on the target. unbind must run once after
 * that: it clears target first, so a second call throws, then removes each listener and drops each
 * stored view.
 */
package com.milanex.puresweat.ui.choices;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

public final class ChoicesLengthFragment_ViewBinding implements Unbinder {
  private ChoicesLengthFragment target;

  private View on30MinutesView;

  private View on45MinutesView;

  private View on60MinutesView;

  private View onQuickWorkoutView;

  /**
   * target is final so the anonymous listeners can call it; they keep that reference even after
   * unbind nulls the field, which is why unbind also removes the listeners.
   */
  public ChoicesLengthFragment_ViewBinding(final ChoicesLengthFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the row is missing from source; the quoted string names the handler in that error.
    view = Utils.findRequiredView(source, R.id.choicesItem30Min, "method 'on30Minutes'");
    on30MinutesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on30Minutes();
      }
    });
    view = Utils.findRequiredView(source, R.id.choicesItem45Min, "method 'on45Minutes'");
    on45MinutesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on45Minutes();
      }
    });
    view = Utils.findRequiredView(source, R.id.choicesItem60Min, "method 'on60Minutes'");
    on60MinutesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on60Minutes();
      }
    });
    // The quick row is bound through its layout id, the same id the fragment's onQuickWorkout
    // passes to updateSelection.
    view = Utils.findRequiredView(source, R.id.choicesItemQuickLayout, "method 'onQuickWorkout'");
    onQuickWorkoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuickWorkout();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each stored view is needed here only to remove its listener; without that, the listener
    // would keep calling the old fragment.
    on30MinutesView.setOnClickListener(null);
    on30MinutesView = null;
    on45MinutesView.setOnClickListener(null);
    on45MinutesView = null;
    on60MinutesView.setOnClickListener(null);
    on60MinutesView = null;
    onQuickWorkoutView.setOnClickListener(null);
    onQuickWorkoutView = null;
  }
}
