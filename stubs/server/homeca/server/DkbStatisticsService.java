// Part of the back-end stand-in (stubs/server): the people-counter statistics service (the app's DkbService).
package homeca.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * POST {prefix}count {CameraIN, Time (yyyy-MM-dd HH:mm:ss), In}: what a counter reports (visitors in);
 * customerstatistics {Date (yyyy-MM-dd), CameraIN, Type} → [{"Day", "TrafficIn"}]: type 1 the 24 hours of that day
 * ("HH:00"), 2 the days Monday to Sunday of its week ("Mon" … "Sun", so two weeks share one axis), 3 the days of its
 * month ("yyyy-MM-dd"), summed from the reports.
 */
final class DkbStatisticsService implements Rest {

    /** Reported visitors by counter, then by hour "yyyy-MM-dd HH". */
    private final Map<String, Map<String, Double>> counts = new LinkedHashMap<>();

    DkbStatisticsService(Store store) {
    }

    @Override
    public String answer(String method, String path, Map<String, String> query, String body) {
        Map<String, Object> p = MiniJson.object(body);
        String camerain = SmokeService.str(p.get("CameraIN"));
        if (camerain.isEmpty()) {
            return MiniJson.reply(1, "no counter given", null);
        }
        Map<String, Double> hours = counts.computeIfAbsent(camerain, k -> new LinkedHashMap<>());
        switch (path) {
        case "count": {
            String time = SmokeService.str(p.get("Time"));
            if (time.length() < 13) {
                return MiniJson.reply(1, "bad time", null);
            }
            hours.merge(time.substring(0, 13), (double) SmokeService.num(p.get("In")), Double::sum);
            return MiniJson.reply(0, "", "");
        }
        case "customerstatistics": {
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(SmokeService.str(p.get("Date"))));
            } catch (ParseException e) {
                return MiniJson.reply(1, "bad date", null);
            }
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            List<Object> rows = new ArrayList<>();
            switch (SmokeService.num(p.get("Type"))) {
            case 1:
                for (int h = 0; h < 24; h++) {
                    String hour = String.format("%s %02d", dayFormat.format(c.getTime()), h);
                    rows.add(row(String.format("%02d:00", h), hours.getOrDefault(hour, 0d)));
                }
                break;
            case 2:
                c.setFirstDayOfWeek(Calendar.MONDAY);
                c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                for (int d = 0; d < 7; d++, c.add(Calendar.DAY_OF_MONTH, 1)) {
                    rows.add(row(new SimpleDateFormat("EEE", Locale.US).format(c.getTime()), sumDay(hours, dayFormat.format(c.getTime()))));
                }
                break;
            case 3:
                int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                c.set(Calendar.DAY_OF_MONTH, 1);
                for (int d = 0; d < days; d++, c.add(Calendar.DAY_OF_MONTH, 1)) {
                    rows.add(row(dayFormat.format(c.getTime()), sumDay(hours, dayFormat.format(c.getTime()))));
                }
                break;
            default:
                return MiniJson.reply(1, "unknown statistics type", null);
            }
            return MiniJson.reply(0, "", rows);
        }
        default:
            return MiniJson.reply(1, "unknown call " + path, null);
        }
    }

    private static double sumDay(Map<String, Double> hours, String day) {
        double sum = 0;
        for (Map.Entry<String, Double> e : hours.entrySet()) {
            if (e.getKey().startsWith(day)) {
                sum += e.getValue();
            }
        }
        return sum;
    }

    private static Map<String, Object> row(String day, double in) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Day", day);
        m.put("TrafficIn", in);
        return m;
    }
}
