/*
 * Adds save and fetch of the current user's ChoicesProxy to the generic facade, answering through
 * Handler.
 */
package com.milanex.puresweat.service;

import com.milanex.puresweat.service.model.ChoicesProxy;

public interface ChoicesLookupStrategy extends ApplicationServiceFacade<ChoicesProxy> {

  void saveChoices(ChoicesProxy choices, Handler<ChoicesProxy> handler);

  void getChoices(Handler<ChoicesProxy> handler);
}
