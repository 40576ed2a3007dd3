/*
 * Lets the user edit their profile and delegates loading, validation, saving and bottom-bar
 * navigation to a presenter. onCreate binds the views, creates the presenter and the birthday date
 * listener, installs the bottom bar with the presenter as its delegate, and then asks the
 * presenter to fetch the profile. The fetch result arrives in showProfile, which fills the fields
 * and creates profileUser. Focus and text handlers call checkProfile, which reads the fields back
 * through getProfile into that same profileUser and answers with showInvalid* and setSave calls.
 */
package com.milanex.puresweat.ui.editprofile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputLayout;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.milanex.puresweat.PureSweatApplication;
import com.milanex.puresweat.R;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.mvp.AbstractActivityView;
import com.milanex.puresweat.ui.common.BottomNavBarFragment;
import com.milanex.puresweat.widget.AskCoachDialog;
import com.milanex.puresweat.widget.EditDateDialogListener;
import com.milanex.puresweat.widget.ShirtSizeSelectionDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditProfileActivity
        extends AbstractActivityView
        implements EditProfileActivityView, ShirtSizeSelectionDialog.Delegate {

    /**
     * One pattern serves both directions: it parses the stored birthday in showProfile and formats
     * the picked date in getProfile, for example 5 March of year 2001 becomes "2001-03-05".
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    @BindView(R.id.editProfileAddress1)
    EditText editAddress;
    @BindView(R.id.editProfileCity)
    EditText editCity;
    @BindView(R.id.editProfileState)
    EditText editState;
    @BindView(R.id.editProfilePostal)
    EditText editPostalCode;
    @BindView(R.id.editProfileBirthday)
    EditText birthDay;
    @BindView(R.id.editProfileBirthdayLayout)
    TextInputLayout birthDayLayout;
    @BindView(R.id.editProfileShirt)
    EditText editShirt;
    @BindView(R.id.editProfileFirst)
    EditText editFirstname;
    @BindView(R.id.editProfileFirstLayout)
    TextInputLayout editFirstnameLayout;
    @BindView(R.id.editProfileLast)
    EditText editLastname;
    @BindView(R.id.editProfileLastLayout)
    TextInputLayout editLastnameLayout;
    @BindView(R.id.editProfileEmail)
    EditText editEmail;
    @BindView(R.id.editProfileEmailLayout)
    TextInputLayout editEmailLayout;
    @BindView(R.id.editProfilePostalLayout)
    TextInputLayout editPostalCodeLayout;
    @BindView(R.id.editProfileSave)
    Button buttonSave;
    @BindView(R.id.editProfileToolbar)
    Toolbar toolbar;

    @BindView(R.id.option_whistle)
    ImageView whistle;

    @BindView(R.id.back_arrow)
    View backArrow;
    @BindView(R.id.editProfileView)
    LinearLayout editView;
    @BindView(R.id.editProfileProgress)
    ProgressBar progressView;
    @BindView(R.id.lyt_bnb_frag)
    LinearLayout navigationBar;

    private Presenter presenter;
    private ShirtSizeSelectionDialog shirtSizeSelectionDialog;
    private EditDateDialogListener birthDayListener;
    private ConnectivityManager connectionManager;
    private AskCoachDialog dialog;
    /**
     * Null until showProfile runs, so getProfile, and every handler that calls checkProfile,
     * depends on the profile having been shown first.
     */
    private EditProfileUserDecorator profileUser;

    @Override
    public ActivityOptionsCompat createTransition() {
        return createTransition(navigationBar, toolbar);
    }

    @Override
    public IsUserProfile getProfile() {
        // If formatting the selected date fails for any reason, such as no date having been
        // chosen, the birthday is stored as null instead of aborting the whole read.
        Date value = birthDayListener.getSelectedDate();
        try {
            profileUser.setBirthday(dateFormat.format(value));
        } catch (Exception e) {
            profileUser.setBirthday(null);
        }

        // Field text is copied as typed, without trimming, so " Ann " keeps its spaces.
        profileUser.setEmail(editEmail.getText().toString());
        profileUser.setFirstName(editFirstname.getText().toString());
        profileUser.setLastName(editLastname.getText().toString());
        profileUser.setAddress(editAddress.getText().toString());
        profileUser.setCity(editCity.getText().toString());
        profileUser.setState(editState.getText().toString());
        profileUser.setPostalCode(editPostalCode.getText().toString());
        profileUser.setShirtSize(editShirt.getText().toString());
        // The same decorator instance is returned and mutated on every call, so the caller sees
        // the latest field values.
        return profileUser;
    }

    @Override
    public void setSave(boolean isSave) {
        buttonSave.setEnabled(isSave);
    }

    @Override
    public void showInvalidBirthday(boolean focus) {
        // The error text and the error background go together; focus is requested only when the
        // caller asks, which lets the presenter give focus to the first invalid field alone.
        birthDayLayout.setError(getString(R.string.error_invalid_birthday));
        birthDay.setBackground(getDrawable(R.drawable.background_editerror));
        if (focus) {
            birthDay.requestFocus();
        }
    }

    @Override
    public void showInvalidEmail(boolean focus) {
        editEmailLayout.setError(getString(R.string.error_invalid_email));
        editEmail.setBackground(getDrawable(R.drawable.background_editerror));
        if (focus) {
            editEmail.requestFocus();
        }
    }

    @Override
    public void showInvalidFirstname(boolean focus) {
        editFirstnameLayout.setError(getString(R.string.error_invalid_firstname));
        editFirstname.setBackground(getDrawable(R.drawable.background_editerror));
        if (focus) {
            editFirstname.requestFocus();
        }
    }

    @Override
    public void showInvalidLastname(boolean focus) {
        editLastnameLayout.setError(getString(R.string.error_invalid_lastname));
        editLastname.setBackground(getDrawable(R.drawable.background_editerror));
        if (focus) {
            editLastname.requestFocus();
        }
    }

    @Override
    public void confirm(String item) {
        // Delegate callback from the shirt-size dialog; setting the text fires onShirtSizeChanged,
        // which re-validates.
        editShirt.setText(item);
    }

    @Override
    public void showProfile(IsUserProfile isUserProfile) {
        List<String> sizes = Lists.newArrayList(getResources().getStringArray(R.array.editprofile_sizes));
        // The case-insensitive match lets a stored "m" find "M" in the size array; a missing or
        // null size gives -1, which is clamped to 0 further down so the dialog preselects the
        // first size.
        int index = Iterables.indexOf(
                sizes,
                input -> input.equalsIgnoreCase(isUserProfile.getShirtSize()));

        // Must run before the setText calls below, because text-change handlers such as
        // onCityChanged call checkProfile, and that writes into profileUser.
        profileUser = new EditProfileUserDecorator(isUserProfile);
        editEmail.setText(Strings.nullToEmpty(isUserProfile.getEmail()));
        editFirstname.setText(Strings.nullToEmpty(isUserProfile.getFirstName()));
        editLastname.setText(Strings.nullToEmpty(isUserProfile.getLastName()));
        editAddress.setText(Strings.nullToEmpty(isUserProfile.getAddress()));
        editCity.setText(Strings.nullToEmpty(isUserProfile.getCity()));
        editState.setText(Strings.nullToEmpty(isUserProfile.getState()));
        editPostalCode.setText(Strings.nullToEmpty(isUserProfile.getPostalCode()));
        birthDay.setText(Strings.nullToEmpty(isUserProfile.getBirthday()));
        try {
            // The picker and the saved birthday start from the stored one, not from today.
            Calendar stored = Calendar.getInstance();
            // Calendar.MONTH is zero-based, the same as the picker callback expects, so the
            // listener's selected date matches the stored day.
            stored.setTime(dateFormat.parse(isUserProfile.getBirthday()));
            birthDayListener.onDateSet(null, stored.get(Calendar.YEAR), stored.get(Calendar.MONTH),
                    stored.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            // No stored birthday, or not a date: the field keeps it as it is.
        }
        editShirt.setText(Strings.nullToEmpty(isUserProfile.getShirtSize()));

        // The dialog is built once and reused if the profile is shown again.
        if (shirtSizeSelectionDialog == null) {
            shirtSizeSelectionDialog = new ShirtSizeSelectionDialog(this);
            shirtSizeSelectionDialog.setDelegate(this);
        }

        shirtSizeSelectionDialog.setSelectionIndex(index < 0 ? 0 : index);
        // Connectivity is checked only here; a later checkProfile calls setSave, which can enable
        // the button again.
        if (!isOnline()) {
            buttonSave.setEnabled(false);
        }
    }

    @Override
    public void showProgress(final boolean value) {
        int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set at once and applied again when each animation ends; passing true hides
        // the form and shows the spinner, and passing false does the reverse.
        editView.setVisibility(value ? View.GONE : View.VISIBLE);
        editView.animate().setDuration(duration).alpha(value ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                editView.setVisibility(value ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(value ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(duration).alpha(value ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Replaces the bottom-bar container with a new BottomNavBarFragment whose "bnb_position"
     * argument is 2. commit() schedules the transaction rather than running it now. The fragment
     * is returned so onCreate can set its delegate.
     */
    protected BottomNavBarFragment createBottomBarFragment() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        BottomNavBarFragment fragment = new BottomNavBarFragment();
        Bundle args = new Bundle();
        args.putInt("bnb_position", 2);
        fragment.setArguments(args);
        transaction.replace(R.id.lyt_bnb_frag, fragment);
        transaction.commit();
        return fragment;
    }

    @OnTextChanged(R.id.editProfileAddress1)
    protected void onAddressChanged() {
        presenter.checkProfile();
    }

    @OnClick(R.id.back_arrow)
    protected void onBackArrow() {
        finish();
    }

    @OnFocusChange(R.id.editProfileShirt)
    protected void onShirtSize(boolean focus) {
        //Shirt size is picked from a dialog, not typed
        hideKeyboard();
        if (focus) {
            shirtSizeSelectionDialog.show(R.array.editprofile_sizes);
            editShirt.setError(null);
        } else {
            presenter.checkProfile();
        }
    }

    @OnFocusChange(R.id.editProfileBirthday)
    protected void onBirthDay(boolean focus) {
        if (focus) {
            DatePickerDialog dialog;
            Calendar calendar = Calendar.getInstance();
            // The picker opens on the listener's current selection, which showProfile seeded from
            // the stored birthday when it parsed.
            dialog = new DatePickerDialog(this,
                    R.style.SpinnerDatePickerDialogTheme,
                    birthDayListener,
                    birthDayListener.getSelectedYear(),
                    birthDayListener.getSelectedMonth(),
                    birthDayListener.getSelectedDay());

            // Users must be at least 6 years old
            calendar.add(Calendar.YEAR, -6);
            dialog.getDatePicker().setCalendarViewShown(false);
            // The latest selectable date is today minus six years, so on 10 March of year Y the
            // picker stops at 10 March of Y−6.
            dialog.getDatePicker().setMaxDate(calendar.getTime().getTime());
            hideKeyboard();
            dialog.show();
            birthDayLayout.setError(null);
        } else {
            // On focus loss the listener writes the chosen date into the field before validation
            // reads it.
            birthDayListener.updateText();
            presenter.checkProfile();
        }
    }

    @OnTextChanged(R.id.editProfileCity)
    protected void onCityChanged() {
        presenter.checkProfile();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);
        // Binding must come before anything below touches a bound view, including the listener
        // built on birthDay.
        ButterKnife.bind(this);
        connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        setSupportActionBar(toolbar);
        presenter = new EditProfileActivityPresenter(this, PureSweatApplication.getMediator(), this);
        birthDayListener = new EditDateDialogListener(birthDay);
        if (bundle != null) {
            // The workout id and drill rank only travel on to the screens the presenter opens; a
            // missing "drill_rank" reads as 0.
            presenter.setWorkout(bundle.getString("workout_id"), bundle.getInt("drill_rank"));
        }

        applyFade();
        createBottomBarFragment().setDelegate(presenter);
        // These two fields are filled from pickers, so the soft keyboard is kept from opening on
        // focus.
        birthDay.setShowSoftInputOnFocus(false);
        editShirt.setShowSoftInputOnFocus(false);
        backArrow.setVisibility(View.VISIBLE);
        whistle.setVisibility(View.VISIBLE);

        // Fetching comes last, because its callbacks use the views, the date listener and the
        // presenter set up above.
        presenter.fetchProfile();
    }

    @OnTextChanged(R.id.editProfileEmail)
    protected void onEmailChanged(CharSequence value) {
        // Non-empty text clears the error and restores the normal background; emptying the field
        // leaves any shown error in place until the next check.
        if (value != null && value.length() > 0) {
            editEmailLayout.setError("");
            editEmail.setBackground(getDrawable(R.drawable.background_edittext));
        }
    }

    @OnFocusChange(R.id.editProfileEmail)
    protected void onEmailFocus(boolean hasFocus) {
        // Validation runs when the user leaves the field, not on every keystroke.
        if (!hasFocus) {
            presenter.checkProfile();
        }
    }

    @OnTextChanged(R.id.editProfileFirst)
    protected void onFirstnameChanged(CharSequence value) {
        if (value != null && value.length() > 0) {
            editFirstnameLayout.setError("");
            editFirstname.setBackground(getDrawable(R.drawable.background_edittext));
        }
    }

    @OnFocusChange(R.id.editProfileFirst)
    protected void onFirstnameFocus(boolean hasFocus) {
        if (!hasFocus) {
            presenter.checkProfile();
        }
    }

    @OnTextChanged(R.id.editProfileLast)
    protected void onLastnameChanged(CharSequence value) {
        if (value != null && value.length() > 0) {
            editLastnameLayout.setError("");
            editLastname.setBackground(getDrawable(R.drawable.background_edittext));
        }
    }

    @OnFocusChange(R.id.editProfileLast)
    protected void onLastnameFocus(boolean hasFocus) {
        if (!hasFocus) {
            presenter.checkProfile();
        }
    }

    @OnTextChanged(R.id.editProfilePostal)
    protected void onPostalCodeChanged(CharSequence value) {
        if (value != null && value.length() > 0) {
            editPostalCodeLayout.setError("");
            editPostalCode.setBackground(getDrawable(R.drawable.background_edittext));
        }
    }

    @OnFocusChange(R.id.editProfilePostal)
    protected void onPostalCodeFocus(boolean hasFocus) {
        if (!hasFocus) {
            presenter.checkProfile();
        }
    }

    @OnClick(R.id.editProfileSave)
    protected void onSave() {
        presenter.saveProfile();
    }

    @OnTextChanged(R.id.editProfileShirt)
    protected void onShirtSizeChanged() {
        presenter.checkProfile();
    }

    @OnTextChanged(R.id.editProfileState)
    protected void onStateChanged() {
        presenter.checkProfile();
    }

    @OnClick(R.id.option_whistle)
    protected void onWhistle() {
        // Created on first tap and reused afterwards.
        if (dialog == null) {
            dialog = new AskCoachDialog(this);
        }

        dialog.show();
    }

    /**
     * The fade leaves the bottom bar, the status bar and the navigation bar backgrounds out of the
     * enter and exit transitions, so only the rest of the screen fades.
     */
    private void applyFade() {
        Fade fade = new Fade();
        fade.excludeTarget(getWindow().getDecorView().findViewById(R.id.lyt_bnb_frag), true);
        fade.excludeTarget(android.R.id.statusBarBackground, true);
        fade.excludeTarget(android.R.id.navigationBarBackground, true);

        getWindow().setEnterTransition(fade);
        getWindow().setExitTransition(fade);
    }

    /**
     * Reports online when there is no ConnectivityManager; otherwise it needs an active network
     * that is connected or connecting.
     */
    private boolean isOnline() {
        boolean result = true;
        if (connectionManager != null) {
            NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
            result = networkInfo != null && networkInfo.isConnectedOrConnecting();
        }

        return result;
    }
}
