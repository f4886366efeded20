package com.drateno.android.sdk.utils;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.JsonUtils;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Text checks for the real-name forms: Chinese names, resident ID numbers, and the age an ID
 * number gives.
 */
public class RegexUtils {

    /**
     * Chinese characters, optionally joined by the middle dot used in transliterated names.
     */
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+([\\u00b7\\u30fb][\\u4e00-\\u9fa5]+)*$");
    /**
     * 17 digits and then a digit or X/x. This checks only the shape; checkIdCard checks the birth
     * date and the check character.
     */
    private static final Pattern ID_18 = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
    /**
     * Only the first 17 characters are weighted. The weighted sum mod 11 indexes CHECK_CODES:
     * remainder 0 gives '1' and remainder 2 gives 'X'.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isJson(String value) {
        return JsonUtils.isJson(value);
    }

    public static boolean checkChinese(String value) {
        return !TextUtils.isEmpty(value) && CHINESE.matcher(value).matches();
    }

    /**
     * 18-digit numbers need a real birth date and the right check character; 15-digit numbers
     * (the older form, born 19xx) need a real birth date.
     */
    public static boolean checkIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        // Spaces around the number would otherwise fail both patterns.
        String id = idCard.trim();
        if (ID_18.matcher(id).matches()) {
            if (birthDate(id) == null) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // ID_18 guarantees these 17 characters are digits, so subtracting '0' gives 0..9.
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            // A lower-case x counts as the X check character.
            return Character.toUpperCase(id.charAt(17)) == CHECK_CODES[sum % 11];
        }
        return ID_15.matcher(id).matches() && birthDate(id) != null;
    }

    /**
     * Age in whole years on today's date, from the birth date in the ID number; 0 when no birth
     * date can be read.
     */
    public static int getBirAgeSex(String idCard) {
        int[] birth = birthDate(idCard == null ? "" : idCard.trim());
        if (birth == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        // The year difference is one too many until this year's birthday has passed. Born in month
        // 5 on day 10, on month 5 day 9 it is cut by one.
        int age = now.get(Calendar.YEAR) - birth[0];
        // Calendar.MONTH is 0-based, while the month in the ID number is 1..12.
        int month = now.get(Calendar.MONTH) + 1;
        if (month < birth[1] || (month == birth[1] && now.get(Calendar.DAY_OF_MONTH) < birth[2])) {
            age--;
        }
        return Math.max(age, 0);
    }

    /**
     * {year, month, day} of a valid past birth date, or null.
     */
    private static int[] birthDate(String id) {
        int year;
        int month;
        int day;
        try {
            // getBirAgeSex passes text that no pattern has checked. Any length other than 18 or 15
            // returns null, and a non-numeric part ends in the catch below.
            if (id.length() == 18) {
                year = Integer.parseInt(id.substring(6, 10));
                month = Integer.parseInt(id.substring(10, 12));
                day = Integer.parseInt(id.substring(12, 14));
            } else if (id.length() == 15) {
                // The 15-digit form has a two-digit year, read as 19xx, so "85" becomes 1985.
                year = 1900 + Integer.parseInt(id.substring(6, 8));
                month = Integer.parseInt(id.substring(8, 10));
                day = Integer.parseInt(id.substring(10, 12));
            } else {
                return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return null;
        }
        Calendar date = Calendar.getInstance();
        // clear() drops the current time of day. The date is then midnight of the birth day, so a
        // birth date of today still passes the "after now" check.
        date.clear();
        // Day 1 is set first so getActualMaximum reads the length of this month. A lenient
        // Calendar given day 31 in a 30-day month would roll over into the next month. Day 29 of
        // February in a non-leap year returns null.
        date.set(year, month - 1, 1);
        if (day > date.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return null;
        }
        date.set(Calendar.DAY_OF_MONTH, day);
        if (date.after(Calendar.getInstance())) {
            return null;
        }
        return new int[]{year, month, day};
    }
}
