package com.seldeno.homeca.common.util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Conversions between the map's and the search service's coordinates.
 */
public class AMapUtil
{
	public static LatLng convertToLatLng(LatLonPoint point)
	{
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
