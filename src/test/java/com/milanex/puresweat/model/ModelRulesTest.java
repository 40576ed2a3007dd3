package com.milanex.puresweat.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.milanex.puresweat.model.validator.EmailValidator;
import com.milanex.puresweat.model.validator.PasswordValidator;

import org.junit.Test;

/** The rules that the register, sign-in and change-password screens and the API conversions rest on. */
public class ModelRulesTest {

    @Test
    public void passwordMeetsEachOfTheFiveCriteriaApart() {
        PasswordValidator validator = new PasswordValidator();
        assertTrue(validator.isValid("Abcdef1!"));

        PasswordValidator.State state = validator.validatePassword("abc");
        assertFalse(state.isLengthValid());
        assertFalse(state.isDigitsValid());
        assertFalse(state.isUpperCaseValid());
        assertFalse(state.isSpecialCharactersValid());
        assertTrue(state.isLowerCaseValid());
        assertFalse(validator.validatePassword("ABCDEFG1!").isLowerCaseValid());
        assertFalse(validator.isValid(null));
        assertTrue(validator.validatePassword(null).isEmpty());
    }

    @Test
    public void emptyPasswordIsNeverValidEvenWithoutCriteria() {
        PasswordValidator.State state = new PasswordValidator(new PasswordValidator.Criteria())
                .validatePassword("");
        assertTrue(state.isOptionallyValid());
        assertFalse(state.isValid());
    }

    @Test
    public void emailMustMatchWhole() {
        EmailValidator validator = new EmailValidator();
        assertTrue(validator.isValid("jane.doe+hoops@example.com"));
        assertFalse(validator.isValid("jane@example"));
        assertFalse(validator.isValid("jane@example.com "));
        assertFalse(validator.isValid(""));
    }

    @Test
    public void apiConversionsRoundTrip() {
        for (Level level : Level.values()) {
            assertEquals(level, Level.fromApi(level.toApiString().toUpperCase()));
        }
        assertNull(Level.fromApi("pro"));
        assertArrayEquals(new String[]{"middle_school", "high_school", "college_pro"}, Level.apiValues());

        assertEquals(Partner.Single, Partner.fromApiInteger(null));
        assertEquals(Partner.Single, Partner.fromApiInteger(0));
        assertEquals(Partner.Duo, Partner.fromApiInteger(1));
        assertArrayEquals(new String[]{"0", "1"}, Partner.apiValues());

        assertEquals(Platform.iOS, Platform.fromApi("ios"));
        assertNull(Platform.fromApi("web"));
        assertArrayEquals(new String[]{"Android", "iOS"}, Platform.apiValues());
    }
}
