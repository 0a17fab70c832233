package com.britetor.rxjrj.utils;

/**
 * Input checks.
 */
public class CheckStr {

    /** True when value matches the whole regex. */
    public static boolean checkStr(String value, String regex) {
        return value != null && value.matches(regex);
    }

    /** True when the string is null or blank. */
    public static boolean isEmply(String value) {
        return value == null || value.trim().length() == 0;
    }
}
