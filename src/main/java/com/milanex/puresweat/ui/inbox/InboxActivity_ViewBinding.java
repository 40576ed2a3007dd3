/*
 * Binds the inbox activity's four annotated views into its fields and sends whistle taps to
 * onWhistle through a debouncing click listener. unbind clears those fields and the listener, and
 * throws if it is called a second time.
 */
package com.milanex.puresweat.ui.inbox;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

public class InboxActivity_ViewBinding implements Unbinder {
  private InboxActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View whistleView;

  public InboxActivity_ViewBinding(InboxActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public InboxActivity_ViewBinding(final InboxActivity target, View source) {
    this.target = target;

    View view;
    target.rvInbox = Utils.findRequiredViewAsType(source, R.id.irv_inbox, "field 'rvInbox'", RecyclerView.class);
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.lyt_bnb_frag, "field 'navigationBar'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.ps_toolbar, "field 'toolbar'", Toolbar.class);
    // Throws if the id is missing; the description string is quoted in that error.
    view = Utils.findRequiredView(source, R.id.option_whistle, "field 'whistle' and method 'onWhistle'");
    target.whistle = Utils.castView(view, R.id.option_whistle, "field 'whistle'", ImageView.class);
    whistleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWhistle();
      }
    });
  }

  @Override
  public void unbind() {
    InboxActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvInbox = null;
    target.navigationBar = null;
    target.toolbar = null;
    target.whistle = null;

    whistleView.setOnClickListener(null);
    whistleView = null;
  }
}
