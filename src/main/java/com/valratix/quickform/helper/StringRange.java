package com.valratix.quickform.helper;

/**
 * 字符串长度范围; a bound of 0 or less is not checked (see StringHelper.matchRange)
 */
public class StringRange {
    public int minLen;
    public int maxLen;
}
