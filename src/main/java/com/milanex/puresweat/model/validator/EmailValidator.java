/*
 * Checks an email string against one fixed regular expression, and the result is the whole answer.
 */
package com.milanex.puresweat.model.validator;

import java.util.regex.Pattern;

/**
 * Checks if a given email is valid.
 */
public class EmailValidator {

    private static final Pattern emailAddress =
            Pattern.compile("^[a-zA-Z0-9\\-_+.]+@[a-zA-Z0-9\\-]+\\.[a-zA-Z]{2,6}$");

    public boolean isValid(String email) {
        return emailAddress.matcher(email).matches();
    }

}
