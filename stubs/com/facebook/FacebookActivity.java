/*
 * Stand-in for the Facebook SDK's sign-in screen: it asks for the email of the Facebook account,
 * one field and a button, and answers its caller with an access token it makes from that email
 * ("fb-" and the email), so the same email is the same identity on every sign-in; the API
 * replacement reads the email back from the token. Back without signing in cancels. Started for
 * a result by LoginManager.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FacebookActivity extends Activity {

    public static final String EXTRA_TOKEN = "access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText email = new EditText(this);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(view -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, "fb-" + email.getText()));
            finish();
        });
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(email);
        form.addView(signIn);
        setContentView(form);
    }
}
