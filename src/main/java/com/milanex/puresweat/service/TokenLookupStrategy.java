/*
 * Declares token operations beyond the base facade: a first-login check, plus credential
 * validation and token validation that report through handlers.
 */
package com.milanex.puresweat.service;

import com.milanex.puresweat.service.model.Token;

public interface TokenLookupStrategy extends ApplicationServiceFacade<Token> {

    boolean isFirstLogin();

    void validateCredentials(Token token, Handler<Token> handler);

    void validateToken(Token token, Handler<Token> handler);

}
