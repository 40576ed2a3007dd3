package com.milanex.puresweat.service.model;

import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Ordering;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * A session of the app's API: the access token and user id the API answers with, plus the
 * credentials it was asked with and the time it was obtained (epoch milliseconds).
 */
public class Token {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("user_id")
    private String userId;
    private String email;
    private String password;
    private Long timestamp;

    /**
     * Orders tokens by timestamp, a missing timestamp first.
     */
    public static Comparator<Token> timestampComparator() {
        return Ordering.<Long>natural().nullsFirst().onResultOf(Token::getTimestamp);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Keeps the tokens that can be used: those holding an access token.
     */
    public static class TokenAccessPredicate implements Predicate<Token> {
        @Override
        public boolean apply(Token token) {
            return !Strings.isNullOrEmpty(token.getAccessToken());
        }
    }
}
