/*
 * Binds the views of an InDrillDetailsActivity layout into the activity's fields and connects
 * three click handlers, then undoes both on unbind. The one-argument constructor searches under
 * the window's decor view. The two-argument constructor looks up each view, casts it to its
 * field's type and keeps the three clickable views so unbind can detach their listeners later.
 * unbind works once only: a second call throws IllegalStateException because target is already
 * null.
 */
package com.milanex.puresweat.ui.indrill;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.milanex.puresweat.R;

public class InDrillDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private InDrillDetailsActivity target;

  /**
   * The clickable views are held only so unbind can clear their listeners. Each is assigned in the
   * constructor and nulled in unbind.
   */
  private View view2131362604;

  private View view2131362248;

  private View view2131362530;

  public InDrillDetailsActivity_ViewBinding(InDrillDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InDrillDetailsActivity_ViewBinding(final InDrillDetailsActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method, so an error raised for a missing
    // id says which binding failed. The one lookup serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.back_arrow, "field 'back' and method 'onBackArrow'");
    target.back = Utils.castView(view, R.id.back_arrow, "field 'back'", TextView.class);
    view2131362604 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap calls onBackArrow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackArrow();
      }
    });
    target.emphasisPoints = Utils.findRequiredViewAsType(source, R.id.inDrillDetailsEmphasis, "field 'emphasisPoints'", ViewPager.class);
    target.emphasisSelector = Utils.findRequiredViewAsType(source, R.id.inDrillDetailsEmphasisSelector, "field 'emphasisSelector'", TabLayout.class);
    target.emphasisTitle = Utils.findRequiredViewAsType(source, R.id.inDrillDetailsTitle, "field 'emphasisTitle'", TextView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.inDrillDetailsPreview, "field 'playerView'", SurfaceView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.inDrillDetailsToolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.option_whistle, "field 'whistle' and method 'onWhistle'");
    target.whistle = Utils.castView(view, R.id.option_whistle, "field 'whistle'", ImageView.class);
    view2131362248 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onWhistle();
      }
    });
    // progressView is declared as a plain View, so no type check or cast is needed.
    target.progressView = Utils.findRequiredView(source, R.id.inDrillDetailProgress, "field 'progressView'");
    target.imagePreview = Utils.findRequiredViewAsType(source, R.id.imgDrillDetailPrev, "field 'imagePreview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layoutFullVideo, "field 'fullVideo' and method 'playVideo'");
    target.fullVideo = Utils.castView(view, R.id.layoutFullVideo, "field 'fullVideo'", LinearLayout.class);
    view2131362530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.playVideo();
      }
    });
  }

  @Override
  public void unbind() {
    InDrillDetailsActivity target = this.target;
    // The field is copied to a local and cleared before the views are released, so a repeated call
    // fails here instead of acting on nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.emphasisPoints = null;
    target.emphasisSelector = null;
    target.emphasisTitle = null;
    target.playerView = null;
    target.toolbar = null;
    target.whistle = null;
    target.progressView = null;
    target.imagePreview = null;
    target.fullVideo = null;

    // Removing the listeners stops the views from calling back into the activity once it has been
    // released.
    view2131362604.setOnClickListener(null);
    view2131362604 = null;
    view2131362248.setOnClickListener(null);
    view2131362248 = null;
    view2131362530.setOnClickListener(null);
    view2131362530 = null;
  }
}
