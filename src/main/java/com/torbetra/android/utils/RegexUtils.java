package com.torbetra.android.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    /**
     * Chinese mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isValidMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * Password of 6 to 16 letters and digits.
     */
    public static boolean CheckPwd(String pwd) {
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }
}
