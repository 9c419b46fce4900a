/*
 * Identity wrapper: null describes as "", and strings evaluate unchanged.
 */
package com.valratix.quickform.helper;

public class CommonValueWrapper implements IQValueWrapper {

	public String describe(Object obj) {
		if (obj == null) return "";
		return String.valueOf(obj);
	}

	public Object evaluate(String str) {
		return str;
	}

}
