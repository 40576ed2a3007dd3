/*
 * Wires the duo and single partner rows to onPartnerDuo and onPartnerSingle and unwires them
 * again. Each row is found by id, stored and given a debouncing listener; unbind clears target
 * first, so a second call throws, then removes both listeners.
 */
package com.milanex.puresweat.ui.choices;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

public final class ChoicesPartnerFragment_ViewBinding implements Unbinder {
  private ChoicesPartnerFragment target;

  private View duoView;

  private View singleView;

  public ChoicesPartnerFragment_ViewBinding(final ChoicesPartnerFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the duo row is missing from source; the string names the handler.
    view = Utils.findRequiredView(source, R.id.choicesPartnerDuo, "method 'onPartnerDuo'");
    duoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPartnerDuo();
      }
    });
    view = Utils.findRequiredView(source, R.id.choicesPartnerSingle, "method 'onPartnerSingle'");
    singleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPartnerSingle();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The stored views let unbind remove listeners that still hold the final target captured in
    // the constructor.
    duoView.setOnClickListener(null);
    duoView = null;
    singleView.setOnClickListener(null);
    singleView = null;
  }
}
