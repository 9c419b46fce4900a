/*
 * Posts a check-in record to the attendance service and reports success only when the reply body
 * is exactly "100".
 */
package unnamed;

import com.seldeno.homeca.common.bean.CheckInInfo;

public final class AttendanceChecker {

    public static boolean checkIn(CheckInInfo info) {
        String rst = HttpUtil.httpPost(System.getProperty("homeca.checkin.url", "http://attendance-service.example:8011/") + "api/AttendanceInformation/InsertInfo", null,
                RequestBodyBuilder.wrapPostBody(info), null);
        // A null reply counts as failure instead of causing an exception.
        return rst != null && rst.equals("100");
    }
}
