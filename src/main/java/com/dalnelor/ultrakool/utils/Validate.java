/*
 * isNumeric accepts only one or more ASCII digits, so empty or signed text fails. Emails use
 * Android's EMAIL_ADDRESS pattern.
 */
package com.dalnelor.ultrakool.utils;

import android.util.Patterns;

public class Validate {

    public static boolean isNumeric(String str) {
        return str.matches("\\d+");
    }

    public static boolean validateEmailID(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
