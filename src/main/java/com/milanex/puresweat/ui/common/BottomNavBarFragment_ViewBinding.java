/*
 * Binds BottomNavBarFragment's navigation view field from the inflated layout when
 * ButterKnife.bind runs, and clears it on unbind.
 */
package com.milanex.puresweat.ui.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.milanex.puresweat.R;

public class BottomNavBarFragment_ViewBinding implements Unbinder {
  private BottomNavBarFragment target;

  public BottomNavBarFragment_ViewBinding(BottomNavBarFragment target, View source) {
    this.target = target;

    // Fails at once if the id is missing or is not a BottomNavigationView.
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation_frag, "field 'navigation'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    BottomNavBarFragment target = this.target;
    // A second unbind throws, since the first already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigation = null;
  }
}
