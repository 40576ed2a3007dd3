/*
 * Declares user preference lookup, either through the default get or through getLocal.
 */
package com.milanex.puresweat.service;

import com.milanex.puresweat.model.IsUserPref;

public interface PreferenceLookupStrategy extends ApplicationServiceFacade<IsUserPref> {

    void get(Handler<IsUserPref> handler);

    void getLocal(final Handler<IsUserPref> handler);
}
