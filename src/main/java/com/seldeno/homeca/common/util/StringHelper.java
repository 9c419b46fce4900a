package com.seldeno.homeca.common.util;

/** The form library's string checks, under the name this package's callers use. */
public class StringHelper extends com.valratix.quickform.helper.StringHelper {
}
