package com.velvorix.property.utils;

import java.util.regex.Pattern;

public class PhoneUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * @return whether the text is a mainland mobile number: 11 digits, starting 13 to 19
     */
    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
