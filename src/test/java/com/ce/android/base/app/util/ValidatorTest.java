package com.ce.android.base.app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    @Test
    public void emailsAndPhoneNumbers() {
        assertTrue(Validator.isValidEmail("ann@example.com"));
        assertFalse(Validator.isValidEmail("ann@"));
        // Null is refused rather than throwing.
        assertFalse(Validator.isValidEmail(null));
        // The number with a country code and area code passes, while seven digits alone fail.
        assertTrue(Validator.isValidPhoneNumber("+1 (512) 555-0100"));
        assertFalse(Validator.isValidPhoneNumber("555-0100"));
    }
}
