package com.dalnelor.ultrakool.utils;

import android.text.TextUtils;

import java.util.List;
import java.util.Random;

public class StringUtils {

    private static final String ALPHANUMERIC = "0123456789abcdefghijklmnopqrstuvwxyz";

    /**
     * Random letters and digits, length characters long.
     */
    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
        }
        return builder.toString();
    }

    /**
     * The items of list joined by separator, e.g. ("|", [a, b]) gives "a|b".
     */
    public static String convertListToString(String separator, List<String> list) {
        return TextUtils.join(separator, list);
    }
}
