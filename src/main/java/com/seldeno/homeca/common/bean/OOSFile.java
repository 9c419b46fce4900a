/*
 * One listed object: a string Key and a long Size, which holds sizes beyond the int range.
 */
package com.seldeno.homeca.common.bean;

public class OOSFile {

	private String Key;
	private long Size;
	
	public String getKey() {
		return Key;
	}
	public void setKey(String key) {
		Key = key;
	}
	public long getSize() {
		return Size;
	}
	public void setSize(long size) {
		Size = size;
	}
}
