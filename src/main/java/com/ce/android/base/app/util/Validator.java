package com.ce.android.base.app.util;

import android.util.Patterns;

/**
 * Checks of the contact details that the user types.
 */
public class Validator {

    private Validator() {
    }

    public static boolean isValidEmail(String email) {
        // Surrounding spaces are trimmed before matching; null is invalid.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * A phone number has 10 to 15 digits, optionally after a "+"; spaces, dots, dashes and
     * brackets between them are allowed.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        // For example, "+1 (555) 123-4567" strips to "+15551234567", 11 digits, which is valid; a
        // "+" anywhere but first fails.
        return phoneNumber != null && phoneNumber.replaceAll("[\\s.()-]", "").matches("\\+?\\d{10,15}");
    }
}
