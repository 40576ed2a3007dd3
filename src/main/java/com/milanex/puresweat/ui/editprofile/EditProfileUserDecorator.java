/*
 * Holds the edit form's values in its own fields and answers the profile interface from them,
 * while identity, account and flag getters read the wrapped profile. Nothing copies the wrapped
 * profile's values in, so each form field reads null until its setter runs, and a caller must set
 * every field it wants reported.
 */
package com.milanex.puresweat.ui.editprofile;

import com.milanex.puresweat.model.IsUserProfile;

/**
 * Wraps the fetched profile while it is edited. The form's fields are set here, so the fetched
 * profile stays untouched; every other getter, including the id that makes a save an update,
 * forwards to the wrapped profile.
 */
public class EditProfileUserDecorator implements IsUserProfile {

    /**
     * The source for id, username, Facebook id, subscription state, password and the three flags;
     * it is final, and a null profile passes the constructor but fails at the first forwarded
     * getter.
     */
    private final IsUserProfile profile;
    private String address;
    private String birthday;
    private String city;
    private String email;
    private String firstName;
    private String lastName;
    private String postalCode;
    private String shirtSize;
    private String state;

    public EditProfileUserDecorator(IsUserProfile profile) {
        this.profile = profile;
    }

    @Override
    public String getId() {
        return profile.getId();
    }

    @Override
    public String getUsername() {
        return profile.getUsername();
    }

    /**
     * Returns only the value set here and does not fall back to the wrapped profile, so an unset
     * email reads null even when the fetched profile has one.
     */
    @Override
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public String getShirtSize() {
        return shirtSize;
    }

    public void setShirtSize(String shirtSize) {
        this.shirtSize = shirtSize;
    }

    @Override
    public String getFacebookId() {
        return profile.getFacebookId();
    }

    @Override
    public Boolean getSubscriptionActive() {
        return profile.getSubscriptionActive();
    }

    /**
     * Forwarded, so the profile reports the fetched password, never a value typed into the form.
     */
    @Override
    public String getPassword() {
        return profile.getPassword();
    }

    @Override
    public boolean isTrialEnabled() {
        return profile.isTrialEnabled();
    }

    @Override
    public boolean isTrialShown() {
        return profile.isTrialShown();
    }

    @Override
    public boolean isGuideShown() {
        return profile.isGuideShown();
    }
}
