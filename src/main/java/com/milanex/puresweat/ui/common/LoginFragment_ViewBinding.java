/*
 * Binds a LoginFragment to its layout. Three views serve both as fragment fields and as click
 * targets: each is cast to its declared widget type and given a debounced listener that calls the
 * matching fragment method. The subtitle is bound as a field only. unbind nulls the four fields,
 * detaches the three listeners, and throws if the bindings were already cleared.
 */
package com.milanex.puresweat.ui.common;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

@SuppressWarnings({"unchecked", "UnusedDeclaration"})
public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View view2131362104;

  private View view2131362105;

  private View view2131362106;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; castView throws if the view is not a
    // TextView.
    view = Utils.findRequiredView(source, R.id.frag_login_action_txt, "field 'fragLoginActTxt' and method 'clickTv'");
    target.fragLoginActTxt = Utils.castView(view, R.id.frag_login_action_txt, "field 'fragLoginActTxt'", TextView.class);
    view2131362104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTv();
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_login_btn, "field 'fragLoginButton' and method 'clickBtn'");
    target.fragLoginButton = Utils.castView(view, R.id.frag_login_btn, "field 'fragLoginButton'", Button.class);
    view2131362105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn();
      }
    });
    // Bound without a listener, since no click method is tied to the subtitle.
    target.fragLoginSubtxt = Utils.findRequiredViewAsType(source, R.id.frag_login_subtxt, "field 'fragLoginSubtxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.frag_login_fb_btn, "field 'fragFacebookButton' and method 'LoginFacebook'");
    target.fragFacebookButton = Utils.castView(view, R.id.frag_login_fb_btn, "field 'fragFacebookButton'", Button.class);
    view2131362106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This class can call the protected method because it is in the same package as the
        // fragment.
        target.LoginFacebook();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragLoginActTxt = null;
    target.fragLoginButton = null;
    target.fragLoginSubtxt = null;
    target.fragFacebookButton = null;

    view2131362104.setOnClickListener(null);
    view2131362104 = null;
    view2131362105.setOnClickListener(null);
    view2131362105 = null;
    view2131362106.setOnClickListener(null);
    view2131362106 = null;
  }
}
