package com.seldeno.homeca.common.services;

import com.seldeno.homeca.common.bean.CheckInInfo;

import unnamed.AttendanceChecker;

/**
 * The check-in client under the name CheckinTask uses: AttendanceChecker.
 */
public class CheckinService
{
	/** Records a check-in (user, camera, picture URL, place); true when the server took it. */
	public static boolean checkIn(CheckInInfo info)
	{
		return AttendanceChecker.checkIn(info);
	}
}
