package com.milanex.puresweat.service;

import com.milanex.puresweat.service.model.Token;

import javax.inject.Provider;

/**
 * Provides service operations specific to {@link Token} entities.
 */
public interface ApplicationTokenProvider extends Provider<Token> {

    /**
     * Gets the current token user id.
     * @return the current token user id
     */
    String getCurrentUserId();

}
