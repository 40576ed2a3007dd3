/*
 * Binds the views of the profile-editing screen to fields of an EditProfileActivity and routes
 * their clicks, focus changes and text edits to its handler methods. The constructor looks up each
 * required view under a root view, casts it to the field's type and stores it on the activity.
 * Where a view needs a listener, it also attaches one that calls back into the activity. Views
 * with listeners, and their TextWatchers, are kept in this object's own fields so that unbind can
 * detach exactly those instances. unbind may run once; afterwards the activity's view fields are
 * null and no listener attached here refers to the activity.
 */
package com.milanex.puresweat.ui.editprofile;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.milanex.puresweat.R;

/**
 * Holds the activity as target only until unbind; a null target is how a second unbind is
 * detected.
 */
public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  /**
   * Kept only for unbind, which must remove the click listener from this same view; the other view
   * fields below serve the same purpose for focus listeners and watchers.
   */
  private View view7f0a004e; // back_arrow

  private View view7f0a00d5; // editProfileBirthday

  private View view7f0a00e7; // editProfileSave

  private View view7f0a00d3; // editProfileAddress1
  /**
   * The watcher instance is stored because removeTextChangedListener matches by object, so a new
   * watcher could not remove this one.
   */
  private TextWatcher view7f0a00d3TextWatcher;

  private View view7f0a00d7; // editProfileCity
  private TextWatcher view7f0a00d7TextWatcher;

  private View view7f0a00d9; // editProfileEmail
  private TextWatcher view7f0a00d9TextWatcher;

  private View view7f0a00db; // editProfileFirst
  private TextWatcher view7f0a00dbTextWatcher;

  private View view7f0a00e1; // editProfileLast
  private TextWatcher view7f0a00e1TextWatcher;

  private View view7f0a00e3; // editProfilePostal
  private TextWatcher view7f0a00e3TextWatcher;

  private View view7f0a00e8; // editProfileShirt
  private TextWatcher view7f0a00e8TextWatcher;

  private View view7f0a00ea; // editProfileState
  private TextWatcher view7f0a00eaTextWatcher;

  private View view7f0a01c7; // option_whistle

  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
      // Uses the window's decor view as the root, so ids are searched across the whole activity
      // window; the content view must already be set, or the required lookups below find nothing
      // and fail.
      this(target, target.getWindow().getDecorView());
  }

  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
      // target is final in the constructor so the anonymous listeners capture it directly, which
      // keeps the activity reachable from the views until unbind detaches them.
      this.target = target;

      View view;
      // findRequiredView fails rather than returning null when the id is absent, and the quoted
      // text names the field and method so that the failure points to them.
      view = Utils.findRequiredView(source, R.id.back_arrow, "field 'backArrow' and method 'onBackArrow'");
      target.backArrow = view;
      view7f0a004e = view;
      // The debouncing listener forwards to doClick only when no debounced click was handled just
      // before, so a rapid double tap on the back arrow runs onBackArrow once.
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
              target.onBackArrow();
          }
      });

      // Birthday gets a focus listener but no text watcher, so typing in it calls nothing here;
      // onBirthDay receives true when the field gains focus and false when it loses it.
      view = Utils.findRequiredView(source, R.id.editProfileBirthday, "field 'birthDay' and method 'onBirthDay'");
      target.birthDay = Utils.castView(view, R.id.editProfileBirthday, "field 'birthDay'", EditText.class);
      view7f0a00d5 = view;
      view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
              target.onBirthDay(hasFocus);
          }
      });
      // Layout wrappers only receive a field assignment; with no listener attached, unbind needs
      // no view reference for them.
      target.birthDayLayout = Utils.findRequiredViewAsType(source, R.id.editProfileBirthdayLayout,
              "field 'birthDayLayout'", TextInputLayout.class);

      // Save is debounced the same way, so a quick double tap calls onSave once, not twice.
      view = Utils.findRequiredView(source, R.id.editProfileSave, "field 'buttonSave' and method 'onSave'");
      target.buttonSave = Utils.castView(view, R.id.editProfileSave, "field 'buttonSave'", Button.class);
      view7f0a00e7 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
              target.onSave();
          }
      });

      view = Utils.findRequiredView(source, R.id.editProfileAddress1,
              "field 'editAddress' and method 'onAddressChanged'");
      target.editAddress = Utils.castView(view, R.id.editProfileAddress1, "field 'editAddress'", EditText.class);
      view7f0a00d3 = view;
      // onTextChanged fires for every edit, including text set with setText, so filling the form
      // from stored data also calls onAddressChanged once per set.
      view7f0a00d3TextWatcher = new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
              // Passes no text, unlike the email, first-name, last-name and postal-code watchers.
              target.onAddressChanged();
          }

          @Override
          public void afterTextChanged(Editable s) {}

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      };
      ((TextView) view).addTextChangedListener(view7f0a00d3TextWatcher);

      view = Utils.findRequiredView(source, R.id.editProfileCity, "field 'editCity' and method 'onCityChanged'");
      target.editCity = Utils.castView(view, R.id.editProfileCity, "field 'editCity'", EditText.class);
      view7f0a00d7 = view;
      view7f0a00d7TextWatcher = new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
              target.onCityChanged();
          }

          @Override
          public void afterTextChanged(Editable s) {}

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      };
      ((TextView) view).addTextChangedListener(view7f0a00d7TextWatcher);

      // Email has both a focus listener and a watcher, and unbind removes each one separately.
      view = Utils.findRequiredView(source, R.id.editProfileEmail,
              "field 'editEmail', method 'onEmailFocus', and method 'onEmailChanged'");
      target.editEmail = Utils.castView(view, R.id.editProfileEmail, "field 'editEmail'", EditText.class);
      view7f0a00d9 = view;
      view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
              target.onEmailFocus(hasFocus);
          }
      });
      view7f0a00d9TextWatcher = new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
              // s is the field's whole text after the change, not only the inserted part; typing m
              // after ji gives s as jim, with start 2, before 0 and count 1.
              target.onEmailChanged(s);
          }

          @Override
          public void afterTextChanged(Editable s) {}

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      };
      ((TextView) view).addTextChangedListener(view7f0a00d9TextWatcher);
      target.editEmailLayout = Utils.findRequiredViewAsType(source, R.id.editProfileEmailLayout,
              "field 'editEmailLayout'", TextInputLayout.class);

      view = Utils.findRequiredView(source, R.id.editProfileFirst,
              "field 'editFirstname', method 'onFirstnameFocus', and method 'onFirstnameChanged'");
      target.editFirstname = Utils.castView(view, R.id.editProfileFirst, "field 'editFirstname'", EditText.class);
      view7f0a00db = view;
      view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
              target.onFirstnameFocus(hasFocus);
          }
      });
      view7f0a00dbTextWatcher = new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
              target.onFirstnameChanged(s);
          }

          @Override
          public void afterTextChanged(Editable s) {}

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      };
      ((TextView) view).addTextChangedListener(view7f0a00dbTextWatcher);
      target.editFirstnameLayout = Utils.findRequiredViewAsType(source, R.id.editProfileFirstLayout,
              "field 'editFirstnameLayout'", TextInputLayout.class);

      view = Utils.findRequiredView(source, R.id.editProfileLast,
              "field 'editLastname', method 'onLastnameFocus', and method 'onLastnameChanged'");
      target.editLastname = Utils.castView(view, R.id.editProfileLast, "field 'editLastname'", EditText.class);
      view7f0a00e1 = view;
      view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
              target.onLastnameFocus(hasFocus);
          }
      });
      view7f0a00e1TextWatcher = new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
              target.onLastnameChanged(s);
          }

          @Override
          public void afterTextChanged(Editable s) {}

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      };
      ((TextView) view).addTextChangedListener(view7f0a00e1TextWatcher);
      target.editLastnameLayout = Utils.findRequiredViewAsType(source, R.id.editProfileLastLayout,
              "field 'editLastnameLayout'", TextInputLayout.class);

      view = Utils.findRequiredView(source, R.id.editProfilePostal,
              "field 'editPostalCode', method 'onPostalCodeFocus', and method 'onPostalCodeChanged'");
      target.editPostalCode = Utils.castView(view, R.id.editProfilePostal, "field 'editPostalCode'", EditText.class);
      view7f0a00e3 = view;
      view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
              target.onPostalCodeFocus(hasFocus);
          }
      });
      view7f0a00e3TextWatcher = new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
              target.onPostalCodeChanged(s);
          }

          @Override
          public void afterTextChanged(Editable s) {}

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      };
      ((TextView) view).addTextChangedListener(view7f0a00e3TextWatcher);
      target.editPostalCodeLayout = Utils.findRequiredViewAsType(source, R.id.editProfilePostalLayout,
              "field 'editPostalCodeLayout'", TextInputLayout.class);

      // Shirt size reports focus like the name fields, but its watcher below calls
      // onShirtSizeChanged without passing the text.
      view = Utils.findRequiredView(source, R.id.editProfileShirt,
              "field 'editShirt', method 'onShirtSize', and method 'onShirtSizeChanged'");
      target.editShirt = Utils.castView(view, R.id.editProfileShirt, "field 'editShirt'", EditText.class);
      view7f0a00e8 = view;
      view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
              target.onShirtSize(hasFocus);
          }
      });
      view7f0a00e8TextWatcher = new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
              target.onShirtSizeChanged();
          }

          @Override
          public void afterTextChanged(Editable s) {}

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      };
      ((TextView) view).addTextChangedListener(view7f0a00e8TextWatcher);

      // State, like address and city, has only a watcher and no focus listener.
      view = Utils.findRequiredView(source, R.id.editProfileState,
              "field 'editState' and method 'onStateChanged'");
      target.editState = Utils.castView(view, R.id.editProfileState, "field 'editState'", EditText.class);
      view7f0a00ea = view;
      view7f0a00eaTextWatcher = new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
              target.onStateChanged();
          }

          @Override
          public void afterTextChanged(Editable s) {}

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      };
      ((TextView) view).addTextChangedListener(view7f0a00eaTextWatcher);

      // These four views take no listener; findRequiredViewAsType does the lookup and the checked
      // cast in one step, failing if the view is missing or of another type.
      target.editView = Utils.findRequiredViewAsType(source, R.id.editProfileView,
              "field 'editView'", LinearLayout.class);
      target.navigationBar = Utils.findRequiredViewAsType(source, R.id.lyt_bnb_frag,
              "field 'navigationBar'", LinearLayout.class);
      target.progressView = Utils.findRequiredViewAsType(source, R.id.editProfileProgress,
              "field 'progressView'", ProgressBar.class);
      target.toolbar = Utils.findRequiredViewAsType(source, R.id.editProfileToolbar,
              "field 'toolbar'", Toolbar.class);

      // The whistle is cast to ImageView for the activity's field, while the click listener goes
      // on the plain view reference kept for unbind.
      view = Utils.findRequiredView(source, R.id.option_whistle, "field 'whistle' and method 'onWhistle'");
      target.whistle = Utils.castView(view, R.id.option_whistle, "field 'whistle'", ImageView.class);
      view7f0a01c7 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
              target.onWhistle();
          }
      });
  }

  /**
   * Reverses the constructor's work; calling it a second time throws because target has already
   * been set to null.
   */
  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the remaining steps means the guard above rejects any later call,
    // even if one of the steps below throws.
    this.target = null;

      // Nulling the activity's fields stops it holding the views; activity code that reads these
      // fields after unbind gets null.
      target.backArrow = null;
      target.birthDay = null;
      target.birthDayLayout = null;
      target.buttonSave = null;
      target.editAddress = null;
      target.editCity = null;
      target.editEmail = null;
      target.editEmailLayout = null;
      target.editFirstname = null;
      target.editFirstnameLayout = null;
      target.editLastname = null;
      target.editLastnameLayout = null;
      target.editPostalCode = null;
      target.editPostalCodeLayout = null;
      target.editShirt = null;
      target.editState = null;
      target.editView = null;
      target.navigationBar = null;
      target.progressView = null;
      target.toolbar = null;
      target.whistle = null;

      // Listeners are detached because each anonymous listener captures the activity; if they
      // stayed on views that outlive it, they would keep it in memory and could call its handlers
      // after unbind.
      view7f0a004e.setOnClickListener(null);
      view7f0a004e = null;

      view7f0a00d5.setOnFocusChangeListener(null);
      view7f0a00d5 = null;

      view7f0a00e7.setOnClickListener(null);
      view7f0a00e7 = null;

      ((TextView) view7f0a00d3).removeTextChangedListener(view7f0a00d3TextWatcher);
      // The watcher is removed in the line above before its field is nulled, since removal needs
      // the same instance that was added.
      view7f0a00d3TextWatcher = null;
      view7f0a00d3 = null;

      ((TextView) view7f0a00d7).removeTextChangedListener(view7f0a00d7TextWatcher);
      view7f0a00d7TextWatcher = null;
      view7f0a00d7 = null;

      // Email's focus listener and watcher are separate registrations, so each is cleared on its
      // own before the shared view field is nulled.
      view7f0a00d9.setOnFocusChangeListener(null);
      ((TextView) view7f0a00d9).removeTextChangedListener(view7f0a00d9TextWatcher);
      view7f0a00d9TextWatcher = null;
      view7f0a00d9 = null;

      view7f0a00db.setOnFocusChangeListener(null);
      ((TextView) view7f0a00db).removeTextChangedListener(view7f0a00dbTextWatcher);
      view7f0a00dbTextWatcher = null;
      view7f0a00db = null;

      view7f0a00e1.setOnFocusChangeListener(null);
      ((TextView) view7f0a00e1).removeTextChangedListener(view7f0a00e1TextWatcher);
      view7f0a00e1TextWatcher = null;
      view7f0a00e1 = null;

      view7f0a00e3.setOnFocusChangeListener(null);
      ((TextView) view7f0a00e3).removeTextChangedListener(view7f0a00e3TextWatcher);
      view7f0a00e3TextWatcher = null;
      view7f0a00e3 = null;

      view7f0a00e8.setOnFocusChangeListener(null);
      ((TextView) view7f0a00e8).removeTextChangedListener(view7f0a00e8TextWatcher);
      view7f0a00e8TextWatcher = null;
      view7f0a00e8 = null;

      ((TextView) view7f0a00ea).removeTextChangedListener(view7f0a00eaTextWatcher);
      view7f0a00eaTextWatcher = null;
      view7f0a00ea = null;

      // After this step every view and watcher field on this object is null, matching the cleared
      // fields on the activity.
      view7f0a01c7.setOnClickListener(null);
      view7f0a01c7 = null;
  }
}
