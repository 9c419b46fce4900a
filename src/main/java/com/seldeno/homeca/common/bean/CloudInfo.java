/*
 * Serializable, cloneable record of one device's cloud storage access: device serial, keys,
 * security token, endpoint, bucket, expiration, storage policy and signing options. Every field is
 * a String or a primitive, so the shallow copy from clone shares nothing mutable with the
 * original.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class CloudInfo implements Serializable, Cloneable {
	/**
	 * No field is transient, so default serialization writes every field, AccessSecretKey and
	 * SecurityToken included.
	 */
	private String DeviceSn;

	private String AccessKeyId;

	private String AccessSecretKey;

	private int ServerType;

	private String EndPoint;

	private String Bucket;

	private String SecurityToken;

	private long Expiration;

	private int StoragePolicy;

	private int OosVersion;

	private String Location;

	private int SignVersion;

	private String SignRegion;

	private String StoragePolicyName;

	/**
	 * Read-only through this class: there is a getter but no setter, so its value stays 0 unless
	 * assigned by other means.
	 */
	private int FreeCount;

	public int getOosVersion() {
		return OosVersion;
	}

	public void setOosVersion(int value) {
		OosVersion = value;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String value) {
		Location = value;
	}

	public int getSignVersion() {
		return SignVersion;
	}

	public void setSignVersion(int value) {
		SignVersion = value;
	}

	public String getSignRegion() {
		return SignRegion;
	}

	public void setSignRegion(String value) {
		SignRegion = value;
	}

	public String getStoragePolicyName() {
		return StoragePolicyName;
	}

	public void setStoragePolicyName(String value) {
		StoragePolicyName = value;
	}

	public String getDeviceSn() {
		return DeviceSn;
	}

	public void setDeviceSn(String value) {
		DeviceSn = value;
	}

	public int getFreeCount() {
		return FreeCount;
	}

	public int getStoragePolicy() {
		return StoragePolicy;
	}

	public void setStoragePolicy(int value) {
		StoragePolicy = value;
	}

	public String getAccessKeyId() {
		return AccessKeyId;
	}

	public void setAccessKeyId(String value) {
		AccessKeyId = value;
	}

	public String getAccessSecretKey() {
		return AccessSecretKey;
	}

	public void setAccessSecretKey(String value) {
		AccessSecretKey = value;
	}

	public int getServerType() {
		return ServerType;
	}

	public void setServerType(int value) {
		ServerType = value;
	}

	public String getEndPoint() {
		return EndPoint;
	}

	public void setEndPoint(String value) {
		EndPoint = value;
	}

	public String getBucket() {
		return Bucket;
	}

	public void setBucket(String value) {
		Bucket = value;
	}

	public String getSecurityToken() {
		return SecurityToken;
	}

	public void setSecurityToken(String value) {
		SecurityToken = value;
	}

	public long getExpiration() {
		return Expiration;
	}

	public void setExpiration(long value) {
		Expiration = value;
	}

	/**
	 * Object.clone copies fields one by one; since Strings are immutable and the rest are
	 * primitives, changing the copy never affects the original. The class implements Cloneable, so
	 * the declared exception does not arise here, though callers must still catch it.
	 */
	@Override
	public CloudInfo clone() throws CloneNotSupportedException {
		return (CloudInfo) super.clone();
	}
}
