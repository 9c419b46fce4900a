package com.seldeno.homeca.common.util;

/**
 * Settings of the camera-map queries.
 */
public class GaodeServerInfo
{
	/** Cameras asked for per page. */
	public static final int PAGESIZE = 50;
}
