/*
 * Shows a login screen whose texts come from the host and whose clicks are reported through a
 * Delegate. The host must call setTitles before the view is created, because onCreateView copies
 * the four strings into the views at that point. The host must also set a CallbackManager before
 * any activity result arrives. Tapping the Facebook button starts a Facebook login that asks for
 * the email permission, and the result comes back through onActivityResult into that
 * CallbackManager.
 */
package com.milanex.puresweat.ui.common;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.common.collect.Lists;
import com.milanex.puresweat.R;

public class LoginFragment extends Fragment {
    /**
     * Log tag for Facebook login messages.
     */
    public final static String TAG = LoginFragment.class.getSimpleName();
    /**
     * The only read permission requested at login.
     */
    private final static String EMAIL = "email";

    @BindView(R.id.frag_login_action_txt)
    TextView fragLoginActTxt;
    @BindView(R.id.frag_login_btn)
    Button fragLoginButton;
    @BindView(R.id.frag_login_subtxt)
    TextView fragLoginSubtxt;
    @BindView(R.id.frag_login_fb_btn)
    Button fragFacebookButton;

    /**
     * May be null, in which case the click handlers do nothing.
     */
    private Delegate delegate;
    private CallbackManager callbackManager;
    private String fbTitle;
    private String signTitle;
    private String subtitle;
    private String actionText;

    /**
     * Implemented by the host to react to the three user actions.
     */
    public interface Delegate {
        void onFacebook(AccessToken accessToken, int userId);

        void onSignButton();

        void onActionText();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, layout);
        fragFacebookButton.setText(fbTitle);
        // Hidden whatever fbTitle holds; nothing in this class makes the button visible again.
        fragFacebookButton.setVisibility(View.GONE);
        // If setTitles was never called, these strings are null and the views show empty text.
        fragLoginButton.setText(signTitle);
        fragLoginSubtxt.setText(subtitle);
        fragLoginActTxt.setText(actionText);
        return layout;
    }


    @OnClick(R.id.frag_login_action_txt)
    public void clickTv() {
        if (delegate != null)
            delegate.onActionText();
    }

    @OnClick(R.id.frag_login_btn)
    public void clickBtn() {
        if (delegate != null)
            delegate.onSignButton();
    }

    @OnClick(R.id.frag_login_fb_btn)
    protected void LoginFacebook() {
        // Passing the fragment lets the login screen's result come back to this fragment's
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Lists.newArrayList(EMAIL));
    }

    @Deprecated
    private void facebook() {
        LoginManager.getInstance().registerCallback(CallbackManager.Factory.create(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                delegate.onFacebook(loginResult.getAccessToken(), -1);
            }

            @Override
            public void onCancel() {
                Log.wtf(TAG, "Facebook canceled");
            }

            @Override
            public void onError(FacebookException e) {
                Log.wtf(TAG, e.getMessage());
            }
        });
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    public void setTitles(String fbTitle, String signTitle, String subtitle, String actionText) {
        this.fbTitle = fbTitle;
        this.signTitle = signTitle;
        this.subtitle = subtitle;
        this.actionText = actionText;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the CallbackManager before the superclass, so the login callbacks
        // registered on it see the outcome; callbackManager must be set beforehand.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
