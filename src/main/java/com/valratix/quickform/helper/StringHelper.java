/*
 * Text utilities: length-range checks, a null-preserving toString, and appending styled segments
 * to a SpannableStringBuilder.
 */
package com.valratix.quickform.helper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class StringHelper {
    /**
     * Returns -1 if str is shorter than minLen and 1 if it is longer than maxLen, otherwise 0; a
     * bound of 0 or less is ignored, so "ab" with minLen 3 gives -1.
     */
    public static int matchRange(String str, final StringRange range) {
        if (range == null) return  0;
        if (str == null) {
            if (range.minLen > 0) {
                return -1;
            }else if (range.maxLen > 0) {
                return 1;
            }
        }
        if (range.minLen > 0 && str.length() < range.minLen) return -1;

        if (range.maxLen > 0 && str.length() > range.maxLen) return 1;

        return 0;
    }

    public static String toString(Object obj) {
        if (obj == null) return null;

        return String.valueOf(obj);
    }

    /**
     * Pass the builder's prior length as start; the returned end is the next call's start.
     */
    public static int appendSpan(SpannableStringBuilder sb, String str, Object cs, int start){
        sb.append(str);
        if (cs != null) {
            sb.setSpan(cs, start, start + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return start + str.length();
    }
}
