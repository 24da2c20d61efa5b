// Stand-in for the Pelmerio platform: null-safe string helpers.
package com.pelmerio.commons.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s==null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean equals(String s1, String s2) {
        return s1==null ? s2==null : s1.equals(s2);
    }

    public static boolean equalsIgnoreCase(String s1, String s2) {
        return s1==null ? s2==null : s1.equalsIgnoreCase(s2);
    }

    public static String[] splitString(String s, char separator) {
        return s.split(java.util.regex.Pattern.quote(String.valueOf(separator)));
    }
}
