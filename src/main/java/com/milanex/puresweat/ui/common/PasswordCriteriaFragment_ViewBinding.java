/*
 * Looks up five password-criteria CheckedTextView children of a source view by id and stores them
 * in fields of the target fragment. unbind() nulls those same fields and can run only once per
 * binding.
 */
package com.milanex.puresweat.ui.common;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

/**
 * Represents a bind between a View with its Controller for the fragment.
 */
public class PasswordCriteriaFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind(); a null value marks the bindings as already cleared.
     */
    private PasswordCriteriaFragment target;

    /**
     * Binds the password criteria checks of the given view to the target fragment.
     */
    public PasswordCriteriaFragment_ViewBinding(PasswordCriteriaFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or not a CheckedTextView, and the quoted field
        // name labels that error.
        target.digitCheck = Utils.findRequiredViewAsType(source, R.id.passwordDigitCheck, "field 'digitCheck'", CheckedTextView.class);
        target.lengthCheck = Utils.findRequiredViewAsType(source, R.id.passwordLengthCheck, "field 'lengthCheck'", CheckedTextView.class);
        target.lowerCheck = Utils.findRequiredViewAsType(source, R.id.passwordLowerCheck, "field 'lowerCheck'", CheckedTextView.class);
        target.upperCheck = Utils.findRequiredViewAsType(source, R.id.passwordUpperCheck, "field 'upperCheck'", CheckedTextView.class);
        target.specialCharactersCheck = Utils.findRequiredViewAsType(source, R.id.passwordSpecialCharactersCheck, "field 'specialCharactersCheck'", CheckedTextView.class);
    }

    @Override
    public void unbind() {
        PasswordCriteriaFragment target = this.target;
        // A second unbind() throws here, because the first one set target to null on the next
        // line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.digitCheck = null;
        target.lengthCheck = null;
        target.lowerCheck = null;
        target.upperCheck = null;
        target.specialCharactersCheck = null;
    }
}
