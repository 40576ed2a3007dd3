package com.milanex.puresweat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.milanex.puresweat.R;

/**
 * This class extends TextInputLayout in order to set the background of the EditText
 * depending on errors.
 */
public class ErrorInputLayout extends TextInputLayout {

    private boolean isChangingState = false;

    private boolean hasError = false;

    private final Context context;

    public ErrorInputLayout(Context context) {
        // Goes through the two-argument constructor, so the theme's text input style applies as for
        // a layout from XML, and context is stored in every case.
        this(context, null);
    }

    public ErrorInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ErrorInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void setError(CharSequence error) {
        // Set before super.setError, so any background refresh reached from inside that call
        // already sees the new state. Null or empty text means no error.
        hasError = !TextUtils.isEmpty(error);
        super.setError(error);
        updateBackground();
    }

    @Override
    protected void drawableStateChanged() {
        // This method is called multiple times iteratively.
        if (isChangingState) {
            return;
        }

        super.drawableStateChanged();

        // updateBackground refreshes the EditText drawable state, which can call back into this
        // method. The flag stops that recursion.
        isChangingState = true;
        updateBackground();
        isChangingState = false;
    }

    private void updateBackground() {
        EditText editText = getEditText();

        if (editText != null) {
            if (hasError) {
                editText.setBackground(context.getDrawable(R.drawable.background_editerror));
            } else {
                editText.setBackground(context.getDrawable(R.drawable.background_edittext));
            }

            editText.refreshDrawableState();
        }
    }

}
