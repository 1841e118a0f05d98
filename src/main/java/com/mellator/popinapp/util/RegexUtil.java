package com.mellator.popinapp.util;

import android.util.Patterns;

import java.util.regex.Pattern;

public final class RegexUtil {

    private static final Pattern TEN_DIGITS = Pattern.compile("\\d{10}");

    private RegexUtil() {
        // This utility class is not publicly instantiable
    }

    /**
     * True only for exactly ten digits, with nothing around them.
     */
    public static boolean is10Digit(CharSequence text) {
        return TEN_DIGITS.matcher(text).matches();
    }

    public static boolean isEmail(CharSequence text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
