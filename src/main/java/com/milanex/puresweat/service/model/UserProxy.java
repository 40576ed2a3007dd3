/*
 * Holds one user profile in the form that Realm stores and Gson reads. The serialized names map
 * the API's snake_case keys, and fields without one (username, email, city, state, birthday,
 * password, the two shown flags and modified) match by their own names. Every public accessor of
 * IsUserProfile, and each extra setter, goes through a realmGet$ or realmSet$ method instead of
 * the field, so an overriding accessor sees every read and write. from turns any IsUserProfile
 * into an unmanaged UserProxy. Beyond that copy, only the two shown flags and modified have
 * setters.
 */
package com.milanex.puresweat.service.model;

import com.google.gson.annotations.SerializedName;
import com.milanex.puresweat.model.IsUserProfile;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Realm-stored user profile, keyed by the user's id. The API fills it through the Gson keys below;
 * the password is only sent, guideShown and trialShown are kept on the device alone, and modified
 * is the time of the last fetch.
 */
public class UserProxy extends RealmObject implements IsUserProfile {
    /**
     * A required primary key: a profile with a null id cannot be stored, and each id holds at most
     * one stored profile.
     */
    @PrimaryKey
    @Required
    private String id;
    private String username;
    private String email;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("address_1")
    private String address;
    private String city;
    private String state;
    @SerializedName("zip_code")
    private String postalCode;
    private String birthday;
    @SerializedName("shirt_size")
    private String shirtSize;
    @SerializedName("facebook_id")
    private String facebookId;
    /**
     * Boxed, so a reply without this key leaves null, which callers must tell apart from false.
     */
    @SerializedName("subscription_active")
    private Boolean subscriptionActive;
    private String password;
    /**
     * Primitive, so a reply without trial_enabled leaves it false, never null.
     */
    @SerializedName("trial_enabled")
    private boolean trialEnabled;
    private boolean trialShown;
    private boolean guideShown;
    /**
     * Not part of IsUserProfile, so from never copies it.
     */
    private Date modified;

    /**
     * Only a RealmObjectProxy instance gets its object context injected. An instance built with
     * new, like the one from creates, stays unmanaged.
     */
    public UserProxy() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Builds an unmanaged copy of any profile, its id and password included.
     */
    public static UserProxy from(IsUserProfile profile) {
        // A fresh object made with new is not a RealmObjectProxy, so the copy is unmanaged, and
        // changing it does not touch the source profile's fields.
        final UserProxy result = new UserProxy();
        result.realmSet$id(profile.getId());
        result.realmSet$username(profile.getUsername());
        result.realmSet$email(profile.getEmail());
        result.realmSet$firstName(profile.getFirstName());
        result.realmSet$lastName(profile.getLastName());
        result.realmSet$address(profile.getAddress());
        result.realmSet$city(profile.getCity());
        result.realmSet$state(profile.getState());
        result.realmSet$postalCode(profile.getPostalCode());
        result.realmSet$birthday(profile.getBirthday());
        result.realmSet$shirtSize(profile.getShirtSize());
        result.realmSet$facebookId(profile.getFacebookId());
        // Copied as it is, null included. The three flags below are primitives and cannot be null.
        result.realmSet$subscriptionActive(profile.getSubscriptionActive());
        result.realmSet$password(profile.getPassword());
        result.realmSet$trialEnabled(profile.isTrialEnabled());
        result.realmSet$trialShown(profile.isTrialShown());
        result.realmSet$guideShown(profile.isGuideShown());
        // modified is still null in the result, because the source interface does not expose it.
        return result;
    }

    @Override
    public String getId() {
        return realmGet$id();
    }

    @Override
    public String getUsername() {
        return realmGet$username();
    }

    @Override
    public String getEmail() {
        return realmGet$email();
    }

    @Override
    public String getFirstName() {
        return realmGet$firstName();
    }

    @Override
    public String getLastName() {
        return realmGet$lastName();
    }

    @Override
    public String getAddress() {
        return realmGet$address();
    }

    @Override
    public String getCity() {
        return realmGet$city();
    }

    @Override
    public String getState() {
        return realmGet$state();
    }

    @Override
    public String getPostalCode() {
        return realmGet$postalCode();
    }

    @Override
    public String getBirthday() {
        return realmGet$birthday();
    }

    @Override
    public String getShirtSize() {
        return realmGet$shirtSize();
    }

    @Override
    public String getFacebookId() {
        return realmGet$facebookId();
    }

    @Override
    public Boolean getSubscriptionActive() {
        return realmGet$subscriptionActive();
    }

    @Override
    public String getPassword() {
        return realmGet$password();
    }

    @Override
    public boolean isTrialEnabled() {
        return realmGet$trialEnabled();
    }

    @Override
    public boolean isTrialShown() {
        return realmGet$trialShown();
    }

    /**
     * On an object that Realm holds, this setter and the others need an open write transaction, as
     * any Realm change does.
     */
    public void setTrialShown(boolean trialShown) {
        realmSet$trialShown(trialShown);
    }

    @Override
    public boolean isGuideShown() {
        return realmGet$guideShown();
    }

    public void setGuideShown(boolean guideShown) {
        realmSet$guideShown(guideShown);
    }

    /**
     * The time of the last fetch. It is null on any profile built with from until setModified
     * runs.
     */
    public Date getModified() {
        return realmGet$modified();
    }

    public void setModified(Date modified) {
        realmSet$modified(modified);
    }

    /**
     * The realmGet$ and realmSet$ pairs below are the only code that touches the fields. A new
     * field needs both accessors, with its getter and setter routed through them as the others
     * are.
     */
    public String realmGet$id() {
        return id;
    }

    public String realmGet$username() {
        return username;
    }

    public String realmGet$email() {
        return email;
    }

    public String realmGet$firstName() {
        return firstName;
    }

    public String realmGet$lastName() {
        return lastName;
    }

    public String realmGet$address() {
        return address;
    }

    public String realmGet$city() {
        return city;
    }

    public String realmGet$state() {
        return state;
    }

    public String realmGet$postalCode() {
        return postalCode;
    }

    public String realmGet$birthday() {
        return birthday;
    }

    public String realmGet$shirtSize() {
        return shirtSize;
    }

    public String realmGet$facebookId() {
        return facebookId;
    }

    public Boolean realmGet$subscriptionActive() {
        return subscriptionActive;
    }

    public String realmGet$password() {
        return password;
    }

    public boolean realmGet$trialEnabled() {
        return trialEnabled;
    }

    public boolean realmGet$trialShown() {
        return trialShown;
    }

    public boolean realmGet$guideShown() {
        return guideShown;
    }

    public Date realmGet$modified() {
        return modified;
    }

    public void realmSet$id(String value) {
        id = value;
    }

    public void realmSet$username(String value) {
        username = value;
    }

    public void realmSet$email(String value) {
        email = value;
    }

    public void realmSet$firstName(String value) {
        firstName = value;
    }

    public void realmSet$lastName(String value) {
        lastName = value;
    }

    public void realmSet$address(String value) {
        address = value;
    }

    public void realmSet$city(String value) {
        city = value;
    }

    public void realmSet$state(String value) {
        state = value;
    }

    public void realmSet$postalCode(String value) {
        postalCode = value;
    }

    public void realmSet$birthday(String value) {
        birthday = value;
    }

    public void realmSet$shirtSize(String value) {
        shirtSize = value;
    }

    public void realmSet$facebookId(String value) {
        facebookId = value;
    }

    public void realmSet$subscriptionActive(Boolean value) {
        subscriptionActive = value;
    }

    public void realmSet$password(String value) {
        password = value;
    }

    public void realmSet$trialEnabled(boolean value) {
        trialEnabled = value;
    }

    public void realmSet$trialShown(boolean value) {
        trialShown = value;
    }

    public void realmSet$guideShown(boolean value) {
        guideShown = value;
    }

    public void realmSet$modified(Date value) {
        modified = value;
    }
}
