package com.drateno.anti.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.utils.RegexUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text helpers of the anti-addiction part.
 */
public class StringUtils {

    /**
     * Digits with an optional leading minus sign (ints, and the long times in milliseconds).
     */
    private static final Pattern NUMERIC = Pattern.compile("^-?\\d+$");

    /**
     * Any number of digits matches, so a matching string may still not fit in an int or a long.
     */
    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && NUMERIC.matcher(str).matches();
    }

    /**
     * The date as yyyy-MM-dd in the device's time zone, the form of the holiday list and the
     * play-time rows.
     */
    public static String getDateString(Date date) {
        // A new SimpleDateFormat is made on each call because one instance is not safe to share
        // across threads. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * 32 lower-case hex digits.
     */
    public static String md5Encode32(String str) {
        return YEncodeUtil.MD5Encode(str);
    }

    /**
     * A resident ID number of 18 digits (with its check character) or 15 digits.
     */
    public static boolean checkIdCard(String idCard) {
        return RegexUtils.checkIdCard(idCard);
    }

    public static void copyClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // "playerId" is only the clip's label, not the copied text.
            clipboard.setPrimaryClip(ClipData.newPlainText("playerId", text));
        }
    }
}
