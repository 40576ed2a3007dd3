/*
 * Counts digits, lower-case letters, upper-case letters and other characters in a password and
 * compares each count with a Criteria. validatePassword turns a possibly null password into a
 * State holding one flag per rule plus emptiness, and isValid folds that State into one answer.
 * The Criteria object is kept by reference, so any later setter call on it changes what this
 * validator checks.
 */
package com.milanex.puresweat.model.validator;

import com.google.common.base.CharMatcher;
import com.google.common.base.Strings;

/**
 * Validates passwords to determine if they meet the minimum complexity criteria.
 */
public class PasswordValidator {

    private final CharMatcher digitMatcher = CharMatcher.inRange('0', '9');

    private final CharMatcher lowerCaseMatcher = CharMatcher.inRange('a', 'z');

    private final CharMatcher upperCaseMatcher = CharMatcher.inRange('A', 'Z');
    /**
     * Anything that is not an ASCII letter or digit counts as special, including spaces and
     * accented letters such as é.
     */
    private final CharMatcher specialCharactersMatcher =
            digitMatcher.or(lowerCaseMatcher).or(upperCaseMatcher).negate();
    private final Criteria criteria;

    public PasswordValidator(final Criteria criteria) {
        this.criteria = criteria;
    }

    /**
     * With the default rules, "Passw0rd!" passes: 9 characters, 1 digit, 6 lower-case, 1
     * upper-case and 1 special. "password" fails the digit, upper-case and special rules.
     */
    public PasswordValidator() {
        this(defaultCriteria());
    }

    public boolean isValid(String password) {
        return validatePassword(password).isValid();
    }

    public State validatePassword(String password) {
        State state = new State();
        // A null password is treated as the empty string, so no NullPointerException is thrown.
        String value = Strings.nullToEmpty(password);
        state.empty = value.isEmpty();
        // A rule whose minimum is zero or negative is switched off and always counts as met.
        state.lengthMet = criteria.length <= 0 || value.length() >= criteria.length;
        state.digitsMet = criteria.digits <= 0 || digitMatcher.countIn(value) >= criteria.digits;
        state.lowerCaseMet = criteria.lowerCase <= 0 || lowerCaseMatcher.countIn(value) >= criteria.lowerCase;
        state.upperCaseMet = criteria.upperCase <= 0 || upperCaseMatcher.countIn(value) >= criteria.upperCase;
        state.specialCharactersMet =
                criteria.specialCharacters <= 0 || specialCharactersMatcher.countIn(value) >= criteria.specialCharacters;
        return state;
    }

    private static Criteria defaultCriteria() {
        return new Criteria().digits(1).lowerCase(1).upperCase(1).specialCharacters(1).length(8);
    }

    /**
     * Represents the criteria to which a password is subjected to, which include: length, amount of
     * digits, lower and upper case characters, and special characters.
     */
    public static final class Criteria {

        /**
         * Every minimum starts at 0, which switches its rule off until a setter gives it a
         * positive value.
         */
        private int upperCase;

        private int digits = 0;

        private int length = 0;

        private int lowerCase = 0;

        private int specialCharacters = 0;

        /**
         * The setters accept any int without checks and return this, so calls can be chained.
         */
        public Criteria digits(int digits) {
            this.digits = digits;
            return this;
        }

        public Criteria length(int length) {
            this.length = length;
            return this;
        }

        public Criteria lowerCase(int lower) {
            this.lowerCase = lower;
            return this;
        }

        public Criteria specialCharacters(int special) {
            this.specialCharacters = special;
            return this;
        }

        public Criteria upperCase(int upper) {
            this.upperCase = upper;
            return this;
        }

    }

    /**
     * Represents the current validation state of a password.
     */
    public static final class State {

        private boolean digitsMet;

        private boolean empty;

        private boolean lengthMet;

        private boolean lowerCaseMet;

        private boolean specialCharactersMet;

        private boolean upperCaseMet;

        public boolean isDigitsValid() {
            return digitsMet;
        }

        public boolean isEmpty() {
            return empty;
        }

        public boolean isLengthValid() {
            return lengthMet;
        }

        public boolean isLowerCaseValid() {
            return lowerCaseMet;
        }

        /**
         * Ignores emptiness: if every rule is switched off, an empty password still passes here.
         */
        public boolean isOptionallyValid() {
            return digitsMet && lengthMet && lowerCaseMet && upperCaseMet && specialCharactersMet;
        }

        public boolean isSpecialCharactersValid() {
            return specialCharactersMet;
        }

        public boolean isUpperCaseValid() {
            return upperCaseMet;
        }

        /**
         * An empty password always fails here, even when every rule is switched off.
         */
        public boolean isValid() {
            return !isEmpty() && isOptionallyValid();
        }

    }

}
