/*
 * Checks the rules that the password and email validators enforce. The password checks test each
 * criterion on its own and how null and empty input behave. The email checks require the whole
 * string to match the pattern.
 */
package com.milanex.puresweat.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milanex.puresweat.model.validator.EmailValidator;
import com.milanex.puresweat.model.validator.PasswordValidator;

import org.junit.Test;

/** The rules that the register, sign-in and change-password screens rest on. */
public class ModelRulesTest {

    @Test
    public void passwordMeetsEachOfTheFiveCriteriaApart() {
        // The no-argument constructor applies the full set of criteria. The mixed-case
        // eight-character sample below satisfies all of them.
        PasswordValidator validator = new PasswordValidator();
        assertTrue(validator.isValid("Abcdef1!"));

        // "abc" fails four criteria at once but still passes the lower-case check, so each flag is
        // reported independently.
        PasswordValidator.State state = validator.validatePassword("abc");
        assertFalse(state.isLengthValid());
        assertFalse(state.isDigitsValid());
        assertFalse(state.isUpperCaseValid());
        assertFalse(state.isSpecialCharactersValid());
        assertTrue(state.isLowerCaseValid());
        assertFalse(validator.validatePassword("ABCDEFG1!").isLowerCaseValid());
        // Null is rejected by isValid, while validatePassword still returns a State that reports
        // itself as empty.
        assertFalse(validator.isValid(null));
        assertTrue(validator.validatePassword(null).isEmpty());
    }

    @Test
    public void emptyPasswordIsNeverValidEvenWithoutCriteria() {
        // With a Criteria that has nothing configured, no criterion can fail, yet an empty
        // password is still never valid.
        PasswordValidator.State state = new PasswordValidator(new PasswordValidator.Criteria())
                .validatePassword("");
        assertTrue(state.isOptionallyValid());
        assertFalse(state.isValid());
    }

    @Test
    public void emailMustMatchWhole() {
        EmailValidator validator = new EmailValidator();
        // A plus-tagged local part with a dotted domain passes. A domain without a dot and a
        // single trailing space both fail, which shows the match is not a search within the
        // string.
        assertTrue(validator.isValid("jane.doe+hoops@example.com"));
        assertFalse(validator.isValid("jane@example"));
        assertFalse(validator.isValid("jane@example.com "));
        assertFalse(validator.isValid(""));
    }
}
