/*
 * Declares user-profile operations beyond the base facade, each reporting through a handler:
 * marking the trial and the guide as shown, changing the password, unlinkFacebook, and fetching
 * the current profile.
 */
package com.milanex.puresweat.service;

import com.milanex.puresweat.model.IsUserProfile;

public interface UserLookupStrategy extends ApplicationServiceFacade<IsUserProfile> {

    void updateTrialShown(IsUserProfile isUserProfile, Handler<IsUserProfile> handler);

    void updateGuideShown(IsUserProfile isUserProfile, Handler<IsUserProfile> handler);

    void updatePassword(String newPassword, Handler<IsUserProfile> handler);

    void unlinkFacebook(Handler<IsUserProfile> handler);

    void get(Handler<IsUserProfile> handler);

}
