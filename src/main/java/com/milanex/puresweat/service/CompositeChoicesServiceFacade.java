/*
 * Stores and reads workout choices in a SharedChoicesServiceFacade keyed by the current user's id
 * from the token facade. saveChoices goes through create, which sets that id before storing, and
 * getChoices looks up the same id. list, head, delete and page do nothing and never call their
 * handler, so callers waiting on those get no reply.
 */
package com.milanex.puresweat.service;

import android.content.Context;

import com.milanex.puresweat.service.model.ChoicesProxy;

public class CompositeChoicesServiceFacade implements ChoicesLookupStrategy {

  private final CompositeTokenServiceFacade tokenServiceFacade;
  private final SharedChoicesServiceFacade choicesFacade;

  public CompositeChoicesServiceFacade(Context context,
                                       CompositeTokenServiceFacade tokenServiceFacade) {
    this.tokenServiceFacade = tokenServiceFacade;
    choicesFacade = new SharedChoicesServiceFacade(context);
  }

  @Override
  public void get(String choicesKey, Handler<ChoicesProxy> handler) {
    choicesFacade.get(choicesKey, handler);
  }

  @Override
  public void list(Handler<Iterable<ChoicesProxy>> handler) {
    // Do nothing
  }

  @Override
  public void create(ChoicesProxy choices, Handler<ChoicesProxy> handler) {
    String userId = tokenServiceFacade.getCurrentUserId();
    // Mutates the caller's object: any id it held is replaced by the current user id.
    choices.setId(userId);
    choicesFacade.create(choices, handler);
  }

  @Override
  public void saveChoices(ChoicesProxy choices, Handler<ChoicesProxy> handler) {
    create(choices, handler);
  }

  @Override
  public void getChoices(Handler<ChoicesProxy> handler) {
    String userId = tokenServiceFacade.getCurrentUserId();
    get(userId, handler);
  }

  @Override
  public void head(String key, Handler<String> handler) {
  }

  @Override
  public void delete(String key, Handler<String> handler) {
  }

  @Override
  public void page(final int startPage, final int pageSize,
                   Handler<Iterable<ChoicesProxy>> handler) {
  }
}
