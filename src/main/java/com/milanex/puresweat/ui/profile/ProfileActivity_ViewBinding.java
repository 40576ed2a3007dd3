/*
 * Connects ProfileActivity to its layout: the constructor looks up each required view by id,
 * stores it in the activity's fields, and attaches click listeners that call the matching activity
 * methods. Each clickable view is also kept in one of the view7f0a01… fields so unbind can detach
 * its listener later. unbind nulls the activity's view fields and removes those listeners, and it
 * may run only once per instance, since a second call throws.
 */
package com.milanex.puresweat.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milanex.puresweat.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private ProfileActivity target;

  private View view7f0a01c7;

  private View view7f0a01e9;

  private View view7f0a01e5;

  private View view7f0a01f0;

  private View view7f0a01e6;

  private View view7f0a01ea;

  private View view7f0a01e7;

  private View view7f0a01e8;

  private View view7f0a01eb;

  /**
   * Uses the window's decor view as the root, so every id is looked up across the whole activity
   * layout.
   */
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Utils.findRequiredView throws an IllegalStateException, naming the field or method from its
   * description string, when an id is missing, so a layout lacking any of these views fails here
   * rather than with a later NullPointerException.
   */
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.profileNavigation, "field 'navigationBar'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.profileToolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.option_whistle, "field 'whistle' and method 'onWhistle'");
    // castView checks the found view against ImageView and fails with the field description if it
    // is another type.
    target.whistle = Utils.castView(view, R.id.option_whistle, "field 'whistle'", ImageView.class);
    view7f0a01c7 = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap calls the activity method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWhistle();
      }
    });
    target.profileCountdown = Utils.findRequiredViewAsType(source, R.id.countdown_settings, "field 'profileCountdown'", TextView.class);
    target.profileName = Utils.findRequiredViewAsType(source, R.id.profileName, "field 'profileName'", TextView.class);
    target.profileEmail = Utils.findRequiredViewAsType(source, R.id.profileMail, "field 'profileEmail'", TextView.class);
    target.profileMembership = Utils.findRequiredViewAsType(source, R.id.membership_subscription, "field 'profileMembership'", TextView.class);
    // Bound as a plain View with no type check, unlike the TextView fields above.
    target.profileView = Utils.findRequiredView(source, R.id.profile_layout, "field 'profileView'");
    target.progressView = Utils.findRequiredView(source, R.id.profile_progress, "field 'progressView'");
    target.profileFacebookText = Utils.findRequiredViewAsType(source, R.id.facebook_text, "field 'profileFacebookText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profileGoSettings, "field 'profileSettings' and method 'goSettings'");
    target.profileSettings = view;
    view7f0a01e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.profileGoChangePass, "field 'profileChangePass' and method 'goChangePass'");
    target.profileChangePass = view;
    view7f0a01e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goChangePass();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_facebook, "field 'profileGoFacebook' and method 'facebookAction'");
    target.profileGoFacebook = view;
    view7f0a01f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.facebookAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.profileGoContactUs, "field 'profileGoContactUs' and method 'goContactUs'");
    target.profileGoContactUs = view;
    view7f0a01e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goContactUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.profileGoTerms, "field 'profileGoTerms' and method 'goTerms'");
    target.profileGoTerms = view;
    view7f0a01ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goTerms();
      }
    });
    view = Utils.findRequiredView(source, R.id.profileGoMembership, "field 'profileGoMembership' and method 'goMembership'");
    target.profileGoMembership = view;
    view7f0a01e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goMembership();
      }
    });
    view = Utils.findRequiredView(source, R.id.profileGoProfile, "field 'profileGoProfile' and method 'goEditProfile'");
    target.profileGoProfile = view;
    view7f0a01e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goEditProfile();
      }
    });
    // The logout row is bound only for its click, so no activity field is set and unbind only
    // detaches its listener.
    view = Utils.findRequiredView(source, R.id.profileLogout, "method 'logout'");
    view7f0a01eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout();
      }
    });
  }

  /**
   * Releases the activity's view references so they do not outlive the activity.
   */
  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest makes a second unbind throw instead of running twice.
    this.target = null;

    target.navigationBar = null;
    target.toolbar = null;
    target.whistle = null;
    target.profileCountdown = null;
    target.profileName = null;
    target.profileEmail = null;
    target.profileMembership = null;
    target.profileView = null;
    target.progressView = null;
    target.profileFacebookText = null;
    target.profileSettings = null;
    target.profileChangePass = null;
    target.profileGoFacebook = null;
    target.profileGoContactUs = null;
    target.profileGoTerms = null;
    target.profileGoMembership = null;
    target.profileGoProfile = null;

    // Removing each listener drops the anonymous listener's reference to target, then the stored
    // view reference is cleared too.
    view7f0a01c7.setOnClickListener(null);
    view7f0a01c7 = null;
    view7f0a01e9.setOnClickListener(null);
    view7f0a01e9 = null;
    view7f0a01e5.setOnClickListener(null);
    view7f0a01e5 = null;
    view7f0a01f0.setOnClickListener(null);
    view7f0a01f0 = null;
    view7f0a01e6.setOnClickListener(null);
    view7f0a01e6 = null;
    view7f0a01ea.setOnClickListener(null);
    view7f0a01ea = null;
    view7f0a01e7.setOnClickListener(null);
    view7f0a01e7 = null;
    view7f0a01e8.setOnClickListener(null);
    view7f0a01e8 = null;
    view7f0a01eb.setOnClickListener(null);
    view7f0a01eb = null;
  }
}
