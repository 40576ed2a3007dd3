/*
 * Collects the registration form's values through setters and answers the profile interface from
 * them. Email, names, password, postal code and birthday come back as set, each null until its
 * setter runs. Id, username, address, city, state, shirt size and Facebook id are null, and the
 * subscription and the three flags are false.
 */
package com.milanex.puresweat.ui.register;

import com.milanex.puresweat.model.IsUserProfile;

/**
 * The profile a user fills in on the registration form. It has no id yet, so saving it creates the
 * account; the fields the form does not ask for are empty.
 */
public class UserRegistration implements IsUserProfile {

    private String birthday;
    private String email;
    private String firstName;
    private String lastName;
    private String password;
    private String postalCode;
    private String registeredAt;

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getUsername() {
        return null;
    }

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
        return null;
    }

    @Override
    public String getCity() {
        return null;
    }

    @Override
    public String getState() {
        return null;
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
        return null;
    }

    @Override
    public String getFacebookId() {
        return null;
    }

    /**
     * A boxed false, not null, so a reader that unboxes it gets false for a new account.
     */
    @Override
    public Boolean getSubscriptionActive() {
        return false;
    }

    @Override
    public String getPassword() {
        // Returns the password as typed, where the edit decorator forwards its password to the
        // fetched profile.
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The day of registration, "yyyy-MM-dd".
     */
    public void setRegisteredAt(String registeredAt) {
        this.registeredAt = registeredAt;
    }

    @Override
    public boolean isTrialEnabled() {
        // The trial, the trial overlay and the guide all report false for a new registration.
        return false;
    }

    @Override
    public boolean isTrialShown() {
        return false;
    }

    @Override
    public boolean isGuideShown() {
        return false;
    }
}
