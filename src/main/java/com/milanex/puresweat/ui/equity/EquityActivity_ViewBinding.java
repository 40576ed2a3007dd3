/*
 * Ties EquityActivity to its layout. The constructor looks up each required view, stores five of
 * them in the activity's fields, and attaches click listeners that forward to the handlers for the
 * whistle and the four time-range buttons. unbind reverses all of this, clearing the fields and
 * the listeners, and can succeed only once per binding.
 */
package com.milanex.puresweat.ui.equity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

public class EquityActivity_ViewBinding implements Unbinder {
  private EquityActivity target;

  private View whistleView;
  private View equityTime30DaysView;
  private View equityTime7DaysView;
  private View equityTimeLifetimeView;
  private View equityTimeTodayView;

  public EquityActivity_ViewBinding(EquityActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EquityActivity_ViewBinding(final EquityActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is missing or has another type, so
    // layout edits must keep these ids and view types.
    target.equityBusy = Utils.findRequiredViewAsType(source, R.id.equityBusy, "field 'equityBusy'", ProgressBar.class);
    target.equityPoints = Utils.findRequiredViewAsType(source, R.id.equityPoints, "field 'equityPoints'", TextView.class);
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.lyt_bnb_frag, "field 'navigationBar'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.ps_toolbar, "field 'toolbar'", Toolbar.class);
    // The whistle view both fills a field and gets a listener, and it is kept in whistleView so
    // unbind can detach that listener.
    view = Utils.findRequiredView(source, R.id.option_whistle, "field 'whistle' and method 'onWhistle'");
    target.whistle = Utils.castView(view, R.id.option_whistle, "field 'whistle'", ImageView.class);
    whistleView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a rapid double
    // tap makes one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWhistle();
      }
    });
    view = Utils.findRequiredView(source, R.id.equityTime30Days, "method 'on30Days'");
    equityTime30DaysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on30Days();
      }
    });
    view = Utils.findRequiredView(source, R.id.equityTime7Days, "method 'on7Days'");
    equityTime7DaysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on7Days();
      }
    });
    view = Utils.findRequiredView(source, R.id.equityTimeLifetime, "method 'onLifetime'");
    equityTimeLifetimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLifetime();
      }
    });
    view = Utils.findRequiredView(source, R.id.equityTimeToday, "method 'onToday'");
    equityTimeTodayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToday();
      }
    });
  }

  @Override
  public void unbind() {
    EquityActivity target = this.target;
    // A second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.equityBusy = null;
    target.equityPoints = null;
    target.navigationBar = null;
    target.toolbar = null;
    target.whistle = null;

    // Each listener captures the activity, so the listeners are detached to stop the views from
    // keeping it reachable after unbinding.
    whistleView.setOnClickListener(null);
    whistleView = null;
    equityTime30DaysView.setOnClickListener(null);
    equityTime30DaysView = null;
    equityTime7DaysView.setOnClickListener(null);
    equityTime7DaysView = null;
    equityTimeLifetimeView.setOnClickListener(null);
    equityTimeLifetimeView = null;
    equityTimeTodayView.setOnClickListener(null);
    equityTimeTodayView = null;
  }
}
