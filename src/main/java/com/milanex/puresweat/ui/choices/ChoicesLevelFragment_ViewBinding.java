/*
 * Connects the college, high and middle level rows to the fragment's handlers and detaches them
 * again. The constructor finds each row by id, stores it and sets a debouncing listener that calls
 * the matching handler. unbind nulls target first, so only the first call succeeds, then removes
 * each listener and drops its view.
 */
package com.milanex.puresweat.ui.choices;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

public final class ChoicesLevelFragment_ViewBinding implements Unbinder {
  private ChoicesLevelFragment target;

  private View collegeView;

  private View highSchoolView;

  private View middleSchoolView;

  /**
   * The listeners capture this final parameter, not the field, so nulling the field does not stop
   * them; unbind removes them for that reason.
   */
  public ChoicesLevelFragment_ViewBinding(final ChoicesLevelFragment target, View source) {
    this.target = target;

    View view;
    // Throws if source lacks this row; the quoted string names onCollege in the error.
    view = Utils.findRequiredView(source, R.id.choicesLevelCollege, "method 'onCollege'");
    collegeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollege();
      }
    });
    view = Utils.findRequiredView(source, R.id.choicesLevelHigh, "method 'onHighSchool'");
    highSchoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHighSchool();
      }
    });
    view = Utils.findRequiredView(source, R.id.choicesLevelMiddle, "method 'onMiddleSchool'");
    middleSchoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMiddleSchool();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed in the same order the rows were bound.
    collegeView.setOnClickListener(null);
    collegeView = null;
    highSchoolView.setOnClickListener(null);
    highSchoolView = null;
    middleSchoolView.setOnClickListener(null);
    middleSchoolView = null;
  }
}
