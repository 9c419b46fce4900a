/*
 * Serializable check-in record in public fields; the coordinates are doubles and start at 0.0
 * rather than null.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class CheckInInfo implements Serializable {

	public CheckInInfo() {

	}

	public String ID;

	public String UserID;

	public double Longitude;

	public double Latitude;

	public String FileName;

	public String CameraIN;
}
