/*
 * Connects LoginActivity's annotated fields and event methods to the views in its layout, and
 * removes those connections on unbind. The constructor looks up each view by id and assigns it to
 * the target's field. It attaches listeners that forward text changes, clicks, touches and editor
 * actions to the activity's methods. Views with listeners are also kept in this object's own
 * fields, so unbind can detach exactly the listeners it added after the target's fields are
 * nulled.
 */
package com.milanex.puresweat.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.milanex.puresweat.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View emailView;
    private TextWatcher emailTextWatcher;
    private View forgotPassView;
    private View loginFormTouchView;
    private View passwordView;
    private TextWatcher passwordTextWatcher;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Searches from the decor view, so the content view must already be set; LoginActivity
        // binds after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, with the quoted text naming the field and
        // method; castView then checks the type.
        view = Utils.findRequiredView(source, R.id.log_email, "field 'email' and method 'onEmailChanged'");
        target.email = Utils.castView(view, R.id.log_email, "field 'email'", EditText.class);
        emailView = view;
        // Only onTextChanged forwards, so onEmailChanged runs on every edit but receives neither
        // the text nor the positions.
        emailTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onEmailChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ((TextView) view).addTextChangedListener(emailTextWatcher);
        target.emailLayout = Utils.findRequiredViewAsType(source, R.id.til_log_email, "field 'emailLayout'", TextInputLayout.class);
        target.imgLogo = Utils.findRequiredViewAsType(source, R.id.login_logo, "field 'imgLogo'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.log_forgot_pass, "field 'log_forgot_pass' and method 'onForgotPassword'");
        target.log_forgot_pass = Utils.castView(view, R.id.log_forgot_pass, "field 'log_forgot_pass'", TextView.class);
        forgotPassView = view;
        // ButterKnife's debouncing listener drops a repeat click that arrives in quick succession,
        // so a double tap reaches onForgotPassword once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onForgotPassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_form, "field 'loginFormView' and method 'onTouch'");
        target.loginFormView = view;
        loginFormTouchView = view;
        // The activity's result is returned; since LoginActivity.onTouch always returns true,
        // every touch on the form is consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onTouch();
            }
        });
        // The password view takes both an editor action listener and a text watcher, so its
        // description names all three bindings.
        view = Utils.findRequiredView(source, R.id.log_password, "field 'password', method 'onEditorAction', and method 'onPasswordChanged'");
        target.password = Utils.castView(view, R.id.log_password, "field 'password'", EditText.class);
        passwordView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                // Only the action id is passed on; the TextView and KeyEvent are dropped.
                return target.onEditorAction(p1);
            }
        });
        passwordTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onPasswordChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ((TextView) view).addTextChangedListener(passwordTextWatcher);
        target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.til_log_password, "field 'passwordLayout'", TextInputLayout.class);
        // progressView is declared as a plain View, so no cast is needed.
        target.progressView = Utils.findRequiredView(source, R.id.login_progress, "field 'progressView'");
        target.additionalMessage = Utils.findRequiredViewAsType(source, R.id.additional_message, "field 'additionalMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Prevents a second unbind, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.email = null;
        target.emailLayout = null;
        target.imgLogo = null;
        target.log_forgot_pass = null;
        target.loginFormView = null;
        target.password = null;
        target.passwordLayout = null;
        target.progressView = null;
        target.additionalMessage = null;

        ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
        // Listeners are removed through the stored view and watcher references, because the
        // target's fields were already nulled above.
        emailTextWatcher = null;
        emailView = null;
        // Setting null listeners detaches the click and touch handlers that the constructor added.
        forgotPassView.setOnClickListener(null);
        forgotPassView = null;
        loginFormTouchView.setOnTouchListener(null);
        loginFormTouchView = null;
        ((TextView) passwordView).setOnEditorActionListener(null);
        ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
        passwordTextWatcher = null;
        passwordView = null;
    }
}
