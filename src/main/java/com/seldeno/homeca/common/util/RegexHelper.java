package com.seldeno.homeca.common.util;

/** The form library's pattern checks, under the name this package's callers import. */
public class RegexHelper extends com.valratix.quickform.helper.RegexHelper {
}
