/*
 * Connects an OverviewActivity to its layout. The constructor finds each required view by id,
 * casts it to its field's type and stores it on the activity. It also attaches debounced click
 * listeners that call onEnd, doWorkout and onWhistle. The one-argument constructor searches from
 * the window's decor view, so the content view must already be set. unbind clears every field and
 * listener and may be called only once.
 */
package com.milanex.puresweat.ui.overview;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

public class OverviewActivity_ViewBinding implements Unbinder {
  private OverviewActivity target;

  /**
   * The three clickable views are kept so that unbind can detach their listeners.
   */
  private View buttonEndClickView;
  private View buttonResumeClickView;
  private View whistleClickView;

  public OverviewActivity_ViewBinding(OverviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OverviewActivity_ViewBinding(final OverviewActivity target, View source) {
    this.target = target;

    View view;
    // The description text is used in the exception raised when the view is missing or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.back_arrow, "field 'buttonEnd' and method 'onEnd'");
    target.buttonEnd = Utils.castView(view, R.id.back_arrow, "field 'buttonEnd'", TextView.class);
    buttonEndClickView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so each
    // button triggers its action once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnd();
      }
    });
    view = Utils.findRequiredView(source, R.id.wbtn_resume,
        "field 'buttonResume' and method 'doWorkout'");
    target.buttonResume = Utils.castView(view, R.id.wbtn_resume, "field 'buttonResume'", Button.class);
    buttonResumeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWorkout();
      }
    });
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandableList, "field 'expandableListView'", ExpandableListView.class);
    target.minutesRemaining = Utils.findRequiredViewAsType(source, R.id.wo_resume_minutes, "field 'minutesRemaining'", TextView.class);
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.overviewNavigation, "field 'navigationBar'", LinearLayout.class);
    target.overviewDrillImage = Utils.findRequiredViewAsType(source, R.id.overviewDrillImage, "field 'overviewDrillImage'", ImageView.class);
    target.skillsDisplayed = Utils.findRequiredViewAsType(source, R.id.wo_skills, "field 'skillsDisplayed'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.ps_toolbar, "field 'toolbar'", Toolbar.class);
    target.totalWorkout = Utils.findRequiredViewAsType(source, R.id.txt_workout, "field 'totalWorkout'", TextView.class);
    view = Utils.findRequiredView(source, R.id.option_whistle, "field 'whistle' and method 'onWhistle'");
    target.whistle = Utils.castView(view, R.id.option_whistle, "field 'whistle'", ImageView.class);
    whistleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWhistle();
      }
    });
    target.progressView = Utils.findRequiredViewAsType(source, R.id.overviewProgress, "field 'progressView'", ProgressBar.class);
    // barLayout and overviewList are plain View fields, so no cast is applied.
    target.barLayout = Utils.findRequiredView(source, R.id.barLayout, "field 'barLayout'");
    target.overviewList = Utils.findRequiredView(source, R.id.overviewList, "field 'overviewList'");
  }

  @Override
  public void unbind() {
    OverviewActivity target = this.target;
    // A second unbind fails here because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonEnd = null;
    target.buttonResume = null;
    target.expandableListView = null;
    target.minutesRemaining = null;
    target.navigationBar = null;
    target.overviewDrillImage = null;
    target.skillsDisplayed = null;
    target.toolbar = null;
    target.totalWorkout = null;
    target.whistle = null;
    target.progressView = null;
    target.barLayout = null;
    target.overviewList = null;

    // Removing the listeners means the views no longer hold the activity through their click
    // callbacks.
    buttonEndClickView.setOnClickListener(null);
    buttonEndClickView = null;
    buttonResumeClickView.setOnClickListener(null);
    buttonResumeClickView = null;
    whistleClickView.setOnClickListener(null);
    whistleClickView = null;
  }
}
