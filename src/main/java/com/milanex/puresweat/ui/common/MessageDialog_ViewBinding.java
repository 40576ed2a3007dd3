/*
 * Assigns the dialog's title and message views from the inflated layout and sends debounced clicks
 * on the close button to the dialog's close method. unbind clears these and throws if it runs a
 * second time.
 */
package com.milanex.puresweat.ui.common;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

@SuppressWarnings({"unchecked", "UnusedDeclaration"})
public class MessageDialog_ViewBinding implements Unbinder {
  private MessageDialog target;

  private View view2131361883;

  public MessageDialog_ViewBinding(final MessageDialog target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    // Only the listener needs this view, so it is kept here for unbind instead of being stored on
    // the dialog.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'close'");
    view2131361883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    MessageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the bindings as released.
    this.target = null;

    target.title = null;
    target.message = null;

    view2131361883.setOnClickListener(null);
    view2131361883 = null;
  }
}
