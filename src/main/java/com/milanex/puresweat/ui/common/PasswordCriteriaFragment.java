/*
 * Shows a checklist of five password rules: digit, length, lowercase, uppercase and special
 * characters. The caller marks each rule as met or unmet. Each setter changes its row's checked
 * state, check-mark drawable and text color together. A call made before the view exists finds a
 * null view and changes nothing, so the caller must set the checks again after onCreateView. The
 * fragment does no password checking itself.
 */
package com.milanex.puresweat.ui.common;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milanex.puresweat.R;

public class PasswordCriteriaFragment extends Fragment {

  @BindView(R.id.passwordDigitCheck)
  CheckedTextView digitCheck;
  @BindView(R.id.passwordLengthCheck)
  CheckedTextView lengthCheck;
  @BindView(R.id.passwordLowerCheck)
  CheckedTextView lowerCheck;
  @BindView(R.id.passwordSpecialCharactersCheck)
  CheckedTextView specialCharactersCheck;
  @BindView(R.id.passwordUpperCheck)
  CheckedTextView upperCheck;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_password_criteria, container, false);
    // Fills the five CheckedTextView fields, which stay null until this runs.
    ButterKnife.bind(this, view);
    return view;
  }

  /**
   * Goes through the same setters, so it also does nothing before the view exists.
   */
  public void resetChecks() {
    /* Cleaning Checkbox */
    setDigitCheck(false);
    setLengthCheck(false);
    setLowerCheck(false);
    setUpperCheck(false);
    setSpecialCharactersCheck(false);
  }

  public void setDigitCheck(boolean checked) {
    // Null until onCreateView binds the view, so the call is skipped.
    if (digitCheck != null) {
      // Met: the green check with psBlueBlack text.
      if (checked) {
        digitCheck.setChecked(true);
        digitCheck.setCheckMarkDrawable(R.drawable.ic_green_check);
        digitCheck.setTextColor(getResources().getColor(R.color.psBlueBlack));
      } else {
        digitCheck.setChecked(false);
        digitCheck.setCheckMarkDrawable(R.drawable.ic_blank_check);
        digitCheck.setTextColor(getResources().getColor(R.color.concrete));
      }
    }
  }

  /**
   * Same pattern as setDigitCheck, applied to the length row.
   */
  public void setLengthCheck(boolean checked) {
    if (lengthCheck != null) {
      if (checked) {
        lengthCheck.setChecked(true);
        lengthCheck.setCheckMarkDrawable(R.drawable.ic_green_check);
        lengthCheck.setTextColor(getResources().getColor(R.color.psBlueBlack));
      } else {
        lengthCheck.setChecked(false);
        lengthCheck.setCheckMarkDrawable(R.drawable.ic_blank_check);
        lengthCheck.setTextColor(getResources().getColor(R.color.concrete));
      }
    }
  }

  /**
   * Same pattern as setDigitCheck, applied to the lowercase row.
   */
  public void setLowerCheck(boolean checked) {
    if (lowerCheck != null) {
      if (checked) {
        lowerCheck.setChecked(true);
        lowerCheck.setCheckMarkDrawable(R.drawable.ic_green_check);
        lowerCheck.setTextColor(getResources().getColor(R.color.psBlueBlack));
      } else {
        lowerCheck.setChecked(false);
        lowerCheck.setCheckMarkDrawable(R.drawable.ic_blank_check);
        lowerCheck.setTextColor(getResources().getColor(R.color.concrete));
      }
    }
  }

  /**
   * Same pattern as setDigitCheck, applied to the special-characters row.
   */
  public void setSpecialCharactersCheck(boolean checked) {
    if (specialCharactersCheck != null) {
      if (checked) {
        specialCharactersCheck.setChecked(true);
        specialCharactersCheck.setCheckMarkDrawable(R.drawable.ic_green_check);
        specialCharactersCheck.setTextColor(getResources().getColor(R.color.psBlueBlack));
      } else {
        specialCharactersCheck.setChecked(false);
        specialCharactersCheck.setCheckMarkDrawable(R.drawable.ic_blank_check);
        specialCharactersCheck.setTextColor(getResources().getColor(R.color.concrete));
      }
    }
  }

  /**
   * Same pattern as setDigitCheck, applied to the uppercase row.
   */
  public void setUpperCheck(boolean checked) {
    if (upperCheck != null) {
      if (checked) {
        upperCheck.setChecked(true);
        upperCheck.setCheckMarkDrawable(R.drawable.ic_green_check);
        upperCheck.setTextColor(getResources().getColor(R.color.psBlueBlack));
      } else {
        upperCheck.setChecked(false);
        upperCheck.setCheckMarkDrawable(R.drawable.ic_blank_check);
        upperCheck.setTextColor(getResources().getColor(R.color.concrete));
      }
    }
  }
}
