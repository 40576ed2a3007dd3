/*
 * Displays a dialog with a title and a message. Each is given either as text or as a string
 * resource id and stored in the arguments under the same key either way. When the view is built,
 * each argument is read back as whichever type was stored, resource ids are turned into text, and
 * a view whose text ends up empty is hidden. The close button dismisses the dialog.
 */
package com.milanex.puresweat.ui.common;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milanex.puresweat.R;

public class MessageDialog extends DialogFragment {

    private static String KEY_TITLE = "title";
    private static String KEY_MESSAGE = "message";

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.message)
    TextView message;

    /**
     * A null text ends up empty, so that part of the dialog is hidden.
     */
    public static MessageDialog instance(String titleText, String messageText) {
        MessageDialog dialog = new MessageDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, titleText);
        bundle.putString(KEY_MESSAGE, messageText);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The ids are turned into text only in onCreateView, once the fragment can reach its
     * resources.
     */
    public static MessageDialog instance(int titleText, int messageText) {
        MessageDialog dialog = new MessageDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TITLE, titleText);
        bundle.putInt(KEY_MESSAGE, messageText);
        dialog.setArguments(bundle);
        return dialog;
    }

    @OnClick(R.id.btn_close)
    public void close() {
        getDialog().dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_message, container);
        ButterKnife.bind(this, layout);
        Bundle bundle = getArguments();
        String titleText = getArg(KEY_TITLE, bundle);
        String messageText = getArg(KEY_MESSAGE, bundle);
        bindText(title, titleText);
        bindText(message, messageText);
        return layout;
    }

    private String getArg(String key, Bundle bundle) {
        // For example, instance("Oops", null) stores a null message. That value is neither a
        // String nor an Integer, so getArg returns "" and bindText hides the message view.
        Object value = bundle.get(key);
        String result = "";
        if(value instanceof String) {
            result = (String) value;
        } else if(value instanceof Integer) {
            result = getString((int) value);
        }
        return result;
    }

    private void bindText(TextView view, String text) {
        // GONE rather than INVISIBLE, so a missing title or message leaves no gap.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

}
