/*
 * Binds the views of the register screen to RegisterActivity's fields and routes their events to
 * its methods. The two-argument constructor looks up each required view, casts it into a target
 * field, and attaches click, focus, text-change or touch listeners that call back into the
 * activity. Each view that gets a listener is also kept in a private field, and text watchers are
 * kept too, so that unbind can detach exactly what was attached. After unbind, the target's bound
 * fields are null, and a second unbind throws.
 */
package com.milanex.puresweat.ui.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.milanex.puresweat.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. Unbind clears this field, and that is how a repeated unbind is detected.
   */
  private RegisterActivity target;

  private View view2131361870;

  private View view2131362296;

  private View view2131362300;

  /**
   * The watcher instance is kept because removeTextChangedListener needs the same object that was
   * added. A fresh watcher would not match, and the old one would stay attached; the other watcher
   * fields follow the same rule.
   */
  private TextWatcher view2131362300watcher;

  private View view2131362312;

  private TextWatcher view2131362312watcher;

  private View view2131362309;

  private TextWatcher view2131362309watcher;

  private View view2131362302;

  private TextWatcher view2131362302watcher;

  private View view2131362307;

  private TextWatcher view2131362307watcher;

  private View view2131362299;

  private View view2131362315;

  private View view2131362184;

  private View view2131362298;

  /**
   * Binds against the window's decor view, so every id must exist somewhere in the activity's
   * whole view tree. Calling this before setContentView would fail the first required lookup.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The quoted description names the field and
    // methods that needed it, which makes the failure message point at the right member.
    view = Utils.findRequiredView(source, R.id.registerView, "field 'registerView'");
    // castView fails if the found view is not the stated class, so a layout change of widget type
    // surfaces here rather than later as a ClassCastException in the activity.
    target.registerView = Utils.castView(view, R.id.registerView, "field 'registerView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.registerProgress, "field 'progressView'");
    target.progressView = Utils.castView(view, R.id.registerProgress, "field 'progressView'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.back_arrow, "field 'backArrow' and method 'onBackArrow'");
    target.backArrow = Utils.castView(view, R.id.back_arrow, "field 'backArrow'", TextView.class);
    // The view is kept only so unbind can clear its click listener.
    view2131361870 = view;
    // The debouncing listener filters out rapid repeat clicks, so a double tap on the back arrow
    // does not call onBackArrow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackArrow();
      }
    });
    // The birthday field gets both a click and a focus listener. On Android, the first tap on an
    // unfocused focusable-in-touch-mode view takes focus without delivering a click, so onBirthDay
    // handles that first tap and onBirthDayClicked the later ones.
    view = Utils.findRequiredView(source, R.id.registerBirthDay, "field 'birthDay', method 'onBirthDayClicked', and method 'onBirthDay'");
    target.birthDay = Utils.castView(view, R.id.registerBirthDay, "field 'birthDay'", EditText.class);
    view2131362296 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthDayClicked();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        // p1 is the new focus state: true when the field gains focus, false when it loses it.
        target.onBirthDay(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.registerBirthDayLayout, "field 'birthDayLayout'");
    target.birthDayLayout = Utils.castView(view, R.id.registerBirthDayLayout, "field 'birthDayLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.registerEmail, "field 'email' and method 'onEmailChanged'");
    target.email = Utils.castView(view, R.id.registerEmail, "field 'email'", EditText.class);
    view2131362300 = view;
    // Only onTextChanged forwards anything. Its p0 is the field's whole current text, not just the
    // changed range, so onEmailChanged always sees the complete value; for example, typing "a"
    // after "x@" delivers "x@a". The before and after hooks are deliberately empty.
    view2131362300watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEmailChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131362300watcher);
    view = Utils.findRequiredView(source, R.id.registerEmailLayout, "field 'emailLayout'");
    target.emailLayout = Utils.castView(view, R.id.registerEmailLayout, "field 'emailLayout'", TextInputLayout.class);
    // The first name, last name, password and postal code fields repeat the email pattern. Each
    // forwards the full text to its own handler, and each keeps its own view and watcher for
    // unbind.
    view = Utils.findRequiredView(source, R.id.registerFirstName, "field 'firstName' and method 'onFirstNameChanged'");
    target.firstName = Utils.castView(view, R.id.registerFirstName, "field 'firstName'", EditText.class);
    view2131362302 = view;
    view2131362302watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onFirstNameChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131362302watcher);
    view = Utils.findRequiredView(source, R.id.registerFirstNameLayout, "field 'firstNameLayout'");
    target.firstNameLayout = Utils.castView(view, R.id.registerFirstNameLayout, "field 'firstNameLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.registerLastName, "field 'lastName' and method 'onLastNameChanged'");
    target.lastName = Utils.castView(view, R.id.registerLastName, "field 'lastName'", EditText.class);
    view2131362307 = view;
    view2131362307watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLastNameChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131362307watcher);
    view = Utils.findRequiredView(source, R.id.registerLastNameLayout, "field 'lastNameLayout'");
    target.lastNameLayout = Utils.castView(view, R.id.registerLastNameLayout, "field 'lastNameLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.registerPassword, "field 'password' and method 'onPasswordChanged'");
    target.password = Utils.castView(view, R.id.registerPassword, "field 'password'", EditText.class);
    view2131362309 = view;
    view2131362309watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPasswordChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131362309watcher);
    view = Utils.findRequiredView(source, R.id.registerPasswordLayout, "field 'passwordLayout'");
    target.passwordLayout = Utils.castView(view, R.id.registerPasswordLayout, "field 'passwordLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.registerPostal, "field 'postal' and method 'onPostalCodeChanged'");
    target.postal = Utils.castView(view, R.id.registerPostal, "field 'postal'", EditText.class);
    view2131362312 = view;
    view2131362312watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPostalCodeChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131362312watcher);
    view = Utils.findRequiredView(source, R.id.registerPostalLayout, "field 'postalLayout'");
    target.postalLayout = Utils.castView(view, R.id.registerPostalLayout, "field 'postalLayout'", TextInputLayout.class);
    // The Facebook and next buttons are not stored in activity fields. They only need listeners,
    // so they are kept here solely for unbind.
    view = Utils.findRequiredView(source, R.id.registerButtonFacebook, "method 'LoginWithFacebook'");
    view2131362298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.LoginWithFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.registerButtonNext, "method 'onNext'");
    view2131362299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    // Touches on registerRoot and on main_pure_sweat both call the same onTouch. Its boolean
    // result tells Android whether the event was consumed; returning true stops further handling,
    // such as clicks, on that view.
    view = Utils.findRequiredView(source, R.id.registerRoot, "method 'onTouch'");
    view2131362315 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_pure_sweat, "method 'onTouch'");
    view2131362184 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws, because the first one cleared this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These are the same fifteen fields the constructor assigned. A view added to the binding must
    // be nulled here as well.
    target.registerView = null;
    target.progressView = null;
    target.backArrow = null;
    target.birthDay = null;
    target.birthDayLayout = null;
    target.email = null;
    target.emailLayout = null;
    target.firstName = null;
    target.firstNameLayout = null;
    target.lastName = null;
    target.lastNameLayout = null;
    target.password = null;
    target.passwordLayout = null;
    target.postal = null;
    target.postalLayout = null;

    // Clearing listeners matters because each anonymous listener captures target. A view that
    // outlives the binding would otherwise keep the activity reachable.
    view2131361870.setOnClickListener(null);
    view2131361870 = null;
    view2131362296.setOnClickListener(null);
    view2131362296.setOnFocusChangeListener(null);
    view2131362296 = null;
    ((TextView) view2131362300).removeTextChangedListener(view2131362300watcher);
    view2131362300watcher = null;
    view2131362300 = null;
    ((TextView) view2131362302).removeTextChangedListener(view2131362302watcher);
    view2131362302watcher = null;
    view2131362302 = null;
    ((TextView) view2131362307).removeTextChangedListener(view2131362307watcher);
    view2131362307watcher = null;
    view2131362307 = null;
    ((TextView) view2131362309).removeTextChangedListener(view2131362309watcher);
    view2131362309watcher = null;
    view2131362309 = null;
    ((TextView) view2131362312).removeTextChangedListener(view2131362312watcher);
    view2131362312watcher = null;
    view2131362312 = null;
    view2131362298.setOnClickListener(null);
    view2131362298 = null;
    view2131362299.setOnClickListener(null);
    view2131362299 = null;
    view2131362315.setOnTouchListener(null);
    view2131362315 = null;
    view2131362184.setOnTouchListener(null);
    view2131362184 = null;
  }
}
