package com.seldeno.homeca.common.util;

/** The form library's pattern checks, under the name this package's callers import. */
public class RegexHelper extends com.valratix.quickform.helper.RegexHelper {

    /** One pattern that accepts what any of the given patterns accepts. */
    public static String concat(String[] regexes) {
        StringBuilder sb = new StringBuilder();
        for (String regex : regexes) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append("(?:").append(regex).append(')');
        }
        return sb.toString();
    }
}
