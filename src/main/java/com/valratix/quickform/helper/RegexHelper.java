package com.valratix.quickform.helper;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则工具
 */
public class RegexHelper {

    /**
     * JSON string literal, escapes included.
     */
    private static final Pattern JSON_STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    /**
     * The whole string must match. An empty regex accepts anything, and a null string is checked
     * as "".
     */
    public static boolean matches(String str, String regex) {
        if (TextUtils.isEmpty(regex)) {
            return true;
        }
        return Pattern.compile(regex).matcher(str == null ? "" : str).matches();
    }

    /**
     * JSON to JSV (the JSON-like text format without quotes): every string loses its quotes unless
     * it contains one of [ ] { } , " or whitespace, or is empty; then it stays quoted with inner
     * quotes doubled. Numbers, true, false and null are left as they are. For example
     * [{"Name":"a b","Id":"7"}] gives [{Name:"a b",Id:7}].
     */
    public static String json2Jsv(String json) {
        if (json == null) {
            return null;
        }
        Matcher m = JSON_STRING.matcher(json);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String s = unescapeJson(m.group(1));
            String jsv;
            if (s.isEmpty() || s.matches("(?s).*[\\[\\]{},\"\\s].*")) {
                jsv = "\"" + s.replace("\"", "\"\"") + "\"";
            } else {
                jsv = s;
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(jsv));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String unescapeJson(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                continue;
            }
            char n = s.charAt(++i);
            switch (n) {
                case 'n':
                    sb.append('\n');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'b':
                    sb.append('\b');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'u':
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                    break;
                default:
                    // \" \\ \/
                    sb.append(n);
                    break;
            }
        }
        return sb.toString();
    }
}
