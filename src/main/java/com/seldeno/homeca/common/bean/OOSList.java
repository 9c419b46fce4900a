/*
 * Holds one page of an object listing: name, prefix, starting marker, next marker, maximum key
 * count, a truncation flag and the OOSFile entries on this page.
 */
package com.seldeno.homeca.common.bean;

import java.util.List;

public class OOSList {
	
	private String Name;
	private String Prefix;
	private String Marker;
	private String NextMarker;
	/**
	 * MaxKeys is kept as a String, so callers must parse it if they need a number.
	 */
	private String MaxKeys;
	private boolean IsTruncated;
	private List<OOSFile> Contents;
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getPrefix() {
		return Prefix;
	}
	public void setPrefix(String prefix) {
		Prefix = prefix;
	}
	public String getMarker() {
		return Marker;
	}
	public void setMarker(String marker) {
		Marker = marker;
	}
	public String getNextMarker() {
		return NextMarker;
	}
	public void setNextMarker(String nextMarker) {
		NextMarker = nextMarker;
	}
	public String getMaxKeys() {
		return MaxKeys;
	}
	public void setMaxKeys(String maxKeys) {
		MaxKeys = maxKeys;
	}
	/**
	 * isTruncated and setTruncated use bean naming for the IsTruncated field, which defaults to
	 * false.
	 */
	public boolean isTruncated() {
		return IsTruncated;
	}
	public void setTruncated(boolean isTruncated) {
		IsTruncated = isTruncated;
	}
	public List<OOSFile> getContents() {
		return Contents;
	}
	public void setContents(List<OOSFile> contents) {
		Contents = contents;
	}
}
