/*
 * Binds an inbox row's three text views and its unread badge from the row's root view into an
 * InboxHolder, throwing if any id is missing. unbind nulls those fields and throws if called
 * twice.
 */
package com.milanex.puresweat.ui.inbox;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

public class InboxListAdapter$InboxHolder_ViewBinding implements Unbinder {
  private InboxListAdapter.InboxHolder target;

  public InboxListAdapter$InboxHolder_ViewBinding(InboxListAdapter.InboxHolder target, View source) {
    this.target = target;

    target.inboxFrom = Utils.findRequiredViewAsType(source, R.id.txtInboxFrom, "field 'inboxFrom'", TextView.class);
    target.inboxTitle = Utils.findRequiredViewAsType(source, R.id.txtInboxTitle, "field 'inboxTitle'", TextView.class);
    target.inboxContent = Utils.findRequiredViewAsType(source, R.id.txtInboxContent, "field 'inboxContent'", TextView.class);
    // The badge is bound as a plain View, since only its visibility is changed.
    target.InboxBadge = Utils.findRequiredView(source, R.id.InboxBadge, "field 'InboxBadge'");
  }

  @Override
  public void unbind() {
    InboxListAdapter.InboxHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inboxFrom = null;
    target.inboxTitle = null;
    target.inboxContent = null;
    target.InboxBadge = null;
  }
}
