/*
 * Runs the OAuth authorization-code login inside a WebView dialog and then chains two network
 * steps to build a Token for the login screen. onCreateDialog clears session cookies, builds the
 * authorize URL from services.properties and loads it; when the page redirects to the
 * oauth-callback host, the code goes to TokenRequest, whose handler fetches the user profile with
 * the new token, whose handler builds the Token and calls back here. That callback sets
 * isDoNotHideProgress, dismisses the dialog and then runs the caller's OnComplete. activityView
 * and onCompleteAction are plain fields set by instance, not stored in the arguments bundle.
 */
package com.milanex.puresweat.luceo.auth;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.milanex.puresweat.R;
import com.milanex.puresweat.luceo.ParametersUtil;
import com.milanex.puresweat.luceo.network.LuceoApi;
import com.milanex.puresweat.service.ServiceParameters;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.ui.login.LoginActivityView;

import java.util.Properties;

public class LuceoAuthDialog extends DialogFragment {

    /**
     * Passed to both network handlers so they can show errors, and used by onDestroy to hide
     * progress.
     */
    private LoginActivityView activityView;

    private OnComplete onCompleteAction;

    private static String getAuthUrl(String baseUrl) {
        return baseUrl + LuceoApi.authorize;
    }

    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";

    private static final String TEST_EMAIL = "test.user@mail.example";
    private static final String TEST_PASSWORD = "<TEST_PASSWORD>";

    /**
     * Stays false unless the completion callback built in shouldOverrideUrlLoading has run.
     */
    private boolean isDoNotHideProgress = false;

    /**
     * Use this instead of the constructor: credentials go into the arguments bundle, while the
     * view and callback are assigned directly as fields.
     */
    public static LuceoAuthDialog instance(LoginActivityView activityView, String email, String password, OnComplete onCompleteAction) {
        LuceoAuthDialog dialog = new LuceoAuthDialog();
        dialog.activityView = activityView;
        dialog.onCompleteAction = onCompleteAction;

        Bundle bundle = new Bundle();
        bundle.putString(KEY_EMAIL, email);
        bundle.putString(KEY_PASSWORD, password);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(requireContext());

        CookieManager cookieManager = CookieManager.getInstance();
        // Clears session cookies before the authorize page loads so an earlier web session's
        // cookies are not sent; the result callback is ignored.
        cookieManager.removeSessionCookies(aBoolean -> {
            // nothing todo
        });

        Context context = requireContext();

        Properties properties = ParametersUtil.readProperties(requireContext());
        // If the properties could not be read, getProperty returns null and string concatenation
        // makes the base "null" followed by the authorize path.
        String authUrl = getAuthUrl(properties.getProperty(ServiceParameters.LuceoApiUrl.getKey()));
        String clientId = properties.getProperty(ServiceParameters.LuceoClientId.getKey());
        String email = getArg(KEY_EMAIL, getArguments());
        String password = getArg(KEY_PASSWORD, getArguments());

        dialog.setContentView(R.layout.dialog_luceo_auth);
        WebView webView = dialog.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        int colorBg = ResourcesCompat.getColor(getResources(), R.color.luceo_auth_dialog_bg, null);
        webView.setBackgroundColor(colorBg);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The preloader is hidden whenever a page finishes, including later pages in the
                // login flow.
                dialog.findViewById(R.id.preloader).setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String host = uri.getHost();
                if ("oauth-callback".equals(host)) {

                    // Runs last in the chain, only after both the token exchange and the profile
                    // fetch succeed; the flag is set before dismiss so onDestroy sees it.
                    LuceoAuthDialog.OnComplete onComplete = (Token token) -> {
                        isDoNotHideProgress = true;
                        dialog.dismiss();

                        onCompleteAction.action(token);
                    };

                    // Handlers are built inside-out: the profile handler first, because the
                    // exchange handler needs it to start the profile request once a token arrives.
                    LuceoUserProfileHandler userProfileHandler = new LuceoUserProfileHandler(activityView, password, onComplete);
                    LuceoCodeToTokenExchangeHandler codeToTokenExchangeHandler = new LuceoCodeToTokenExchangeHandler(activityView, context, userProfileHandler);
                    // If the callback carries no code parameter, code is null and is still sent to
                    // the token endpoint.
                    String code = uri.getQueryParameter("code");

                    new TokenRequest(codeToTokenExchangeHandler).exchangeCodeToToken(context, code);

                    // Returning true stops the WebView from trying to load the custom-scheme
                    // callback URL itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        Uri authUri = Uri.parse(authUrl);
        // Only the scheme, authority and path of the configured URL are kept, so any query or
        // fragment on it is dropped and replaced by response_type=code, client_id, redirect_uri
        // and scope=profile.
        Uri uri = new Uri.Builder()
                .scheme(authUri.getScheme())
                .encodedAuthority(authUri.getEncodedAuthority())
                .path(authUri.getPath())
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", ParametersUtil.redirect_uri)
                .appendQueryParameter("scope", "profile")
                .build();

        webView.loadUrl(uri.toString());

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any dismissal other than a completed login hides the activity's progress; a dialog the
        // system recreated has no activityView.
        if (!isDoNotHideProgress && activityView != null) {
            activityView.showProgress(false);
        }
    }

    /**
     * Returns an empty string instead of null when there are no arguments or the stored value is
     * not a String.
     */
    private String getArg(final String key, final Bundle args) {
        if (args == null) {
            return "";
        }
        Object value = args.get(key);
        if (value instanceof String) {
            return (String) value;
        } else {
            return "";
        }
    }

    private void fillLoginForm(@NonNull final WebView view, String url, String email, String password) {
        Log.i("MyLog", "Url: " + url);
        if (url.contains("/puresweat/login")) {
            view.evaluateJavascript(
                    "javascript:document.getElementById('input-16').value='" + email + "';" +
                            "document.getElementById('input-19').value='" + password + "';",
                    s -> {
                    });
        }
    }

    /**
     * Receives the Token built from the profile's email and the password given to instance.
     */
    public interface OnComplete {

        void action(Token token);
    }
}
