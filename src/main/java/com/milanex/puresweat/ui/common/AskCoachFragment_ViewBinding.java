/*
 * Binds AskCoachFragment's list and image fields and hooks the close button to its close method;
 * unbind clears the fields and the button's listener.
 */
package com.milanex.puresweat.ui.common;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

public class AskCoachFragment_ViewBinding implements Unbinder {
  private AskCoachFragment target;

  private View viewAskClose;

  public AskCoachFragment_ViewBinding(final AskCoachFragment target, View source) {
    this.target = target;

    View view;
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.askCouchExpandedList, "field 'expandableListView'", ExpandableListView.class);
    target.imageCoach = Utils.findRequiredViewAsType(source, R.id.civ_coach, "field 'imageCoach'", ImageView.class);
    // Looks up the close button, failing at once if the layout lacks it.
    view = Utils.findRequiredView(source, R.id.ask_close, "method 'close'");
    viewAskClose = view;
    // ButterKnife's debouncing listener drops clicks that arrive right after one it already
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    AskCoachFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableListView = null;
    target.imageCoach = null;

    // Removes the listener so the button no longer holds a reference to the fragment.
    viewAskClose.setOnClickListener(null);
    viewAskClose = null;
  }
}
