/*
 * Binds the change-password activity's fields to views under the given root and wires its UI
 * events. Text changes on the two password fields call onPasswordChanged and onConfirmChanged, and
 * clicks on Save, the back arrow and the whistle call onSave, onBackArrow and onWhistle. The views
 * that carry listeners and the text watchers are kept, so unbind can detach exactly those
 * listeners and clear every bound field. A binding can be unbound only once, and a second call
 * throws.
 */
package com.milanex.puresweat.ui.changePassword;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.milanex.puresweat.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {

  private ChangePasswordActivity target;

  private View view7f0a0069;

  private TextWatcher view7f0a0069TextWatcher;

  private View view7f0a0064;

  private TextWatcher view7f0a0064TextWatcher;

  private View view7f0a006c;

  private View view7f0a004e;

  private View view7f0a01c7;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // The window's decor view is used as the root, so ids are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once if the id is missing or has the wrong type, and the
    // string names the field and method for that failure.
    target.changeNewLayout = Utils.findRequiredViewAsType(source, R.id.changePasswordNewLayout, "field 'changeNewLayout'", TextInputLayout.class);
    target.changeConfirmLayout = Utils.findRequiredViewAsType(source, R.id.changePasswordConfirmLayout, "field 'changeConfirmLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.changePasswordNew, "field 'changeNewPass' and method 'onPasswordChanged'");
    target.changeNewPass = Utils.castView(view, R.id.changePasswordNew, "field 'changeNewPass'", EditText.class);
    // The raw view is kept apart from the cast field so that unbind can remove the watcher from
    // it.
    view7f0a0069 = view;
    view7f0a0069TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards, handing on the new text p0; the other two callbacks do
        // nothing.
        target.onPasswordChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a0069TextWatcher);
    view = Utils.findRequiredView(source, R.id.changePasswordConfirm, "field 'changeConfirmPass' and method 'onConfirmChanged'");
    target.changeConfirmPass = Utils.castView(view, R.id.changePasswordConfirm, "field 'changeConfirmPass'", EditText.class);
    view7f0a0064 = view;
    view7f0a0064TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // This watcher forwards no text, because the activity reads both fields itself.
        target.onConfirmChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a0064TextWatcher);
    view = Utils.findRequiredView(source, R.id.changePasswordSave, "field 'buttonSave' and method 'onSave'");
    target.buttonSave = Utils.castView(view, R.id.changePasswordSave, "field 'buttonSave'", Button.class);
    view7f0a006c = view;
    // The debouncing listener filters rapid repeated taps before doClick runs onSave.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
    target.progressView = Utils.findRequiredView(source, R.id.changePasswordProgress, "field 'progressView'");
    target.changePassView = Utils.findRequiredView(source, R.id.changePasswordLayout, "field 'changePassView'");
    view = Utils.findRequiredView(source, R.id.back_arrow, "field 'backArrow' and method 'onBackArrow'");
    target.backArrow = Utils.castView(view, R.id.back_arrow, "field 'backArrow'", TextView.class);
    view7f0a004e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackArrow();
      }
    });
    view = Utils.findRequiredView(source, R.id.option_whistle, "field 'whistle' and method 'onWhistle'");
    target.whistle = Utils.castView(view, R.id.option_whistle, "field 'whistle'", ImageView.class);
    view7f0a01c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWhistle();
      }
    });
    // The toolbar and navigation bar carry no listeners; the activity uses them when it builds its
    // screen transition.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.ps_toolbar, "field 'toolbar'", Toolbar.class);
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.changePasswordNavigation, "field 'navigationBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A null target means that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call fails the check above.
    this.target = null;

    // Every bound field is set to null so that the activity keeps no view references after
    // unbinding.
    target.changeNewLayout = null;
    target.changeConfirmLayout = null;
    target.changeNewPass = null;
    target.changeConfirmPass = null;
    target.buttonSave = null;
    target.progressView = null;
    target.changePassView = null;
    target.backArrow = null;
    target.whistle = null;
    target.toolbar = null;
    target.navigationBar = null;

    ((TextView) view7f0a0069).removeTextChangedListener(view7f0a0069TextWatcher);
    // The watcher has just been removed from the new-password view, so both references can be
    // dropped, and the confirmation field follows the same pairing.
    view7f0a0069TextWatcher = null;
    view7f0a0069 = null;
    ((TextView) view7f0a0064).removeTextChangedListener(view7f0a0064TextWatcher);
    view7f0a0064TextWatcher = null;
    view7f0a0064 = null;
    // Click listeners are cleared on the three clickable views before their references are
    // dropped.
    view7f0a006c.setOnClickListener(null);
    view7f0a006c = null;
    view7f0a004e.setOnClickListener(null);
    view7f0a004e = null;
    view7f0a01c7.setOnClickListener(null);
    view7f0a01c7 = null;
  }
}
