/*
 * Wraps the JDK URL encoder and decoder so callers never handle the checked charset exception;
 * with an unknown charset name the input comes back unchanged.
 */
package com.seldeno.homeca.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL encoding of link parameters.
 */
public class CodecUtil {

	public static String urlEncode(String value, String charset) {
		try {
			return URLEncoder.encode(value, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}

	public static String urlDecode(String value, String charset) {
		try {
			return URLDecoder.decode(value, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}
}
