package com.milanex.puresweat.model;

/**
 * User profile fields: identity, contact, address, birthday and shirt size, plus subscription,
 * trial and guide flags. RegistrationService reads the first name, last name and email from it.
 */
public interface IsUserProfile {
    String getId();
    String getUsername();
    String getEmail();
    String getFirstName();
    String getLastName();
    String getAddress();
    String getCity();
    String getState();
    String getPostalCode();
    String getBirthday();
    String getShirtSize();
    String getFacebookId();
    Boolean getSubscriptionActive();
    String getPassword();
    boolean isTrialEnabled();
    boolean isTrialShown();
    boolean isGuideShown();
}
