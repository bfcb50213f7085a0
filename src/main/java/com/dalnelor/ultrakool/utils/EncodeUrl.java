/*
 * Form-encodes a value in UTF-8 for a URL query or body, so a space becomes + and & becomes %26.
 */
package com.dalnelor.ultrakool.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodeUrl {

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // every Java platform supports UTF-8
            throw new RuntimeException(e);
        }
    }
}
