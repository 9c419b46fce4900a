// Part of the back-end stand-in (stubs/server): the alarm calls of the app's ServerApi (alarm
// records of a camera by page, clear, delete, and a camera's alarm setting). The push calls
// (callAlarmWebService, pushLogout) are PushService's.
package homeca.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * POST /serverapi/{name} with a JSON object; replies {"Code":"0"|"1"|"4", ...} (0 ok, 1 nothing found, 4 bad request).
 * <ul>
 * <li>queryalarminfo {Condition: "{ActionByData (camerain), StartTime, EndTime (yyyy-MM-dd HH:mm:ss, either may be empty),
 * PageIndex (from 0), PageSize}"} → Content: "{PageCount, Alarms:[{Guid, Uid, Rea, Io, SendTime (yyyy-MM-ddTHH:mm:ss), IsRead, Id}]}", newest
 * first; a page read marks its alarms read.</li>
 * <li>clearalarminfo {Condition: "{ActionByData}"}: deletes the camera's alarms; delalarm {AlarmId (Guid)}.</li>
 * <li>queryalarmsetting {Uid} → Data: the stored setting (1 when none); modifyalarm {Setting: "{CameraIN, AlarmTime, ...}"}
 * stores it whole.</li>
 * </ul>
 * State for tests: GET /test/alarm?uid=CAMERAIN&amp;rea=N[&amp;time=yyyy-MM-dd HH:mm:ss] adds an alarm and answers its Guid;
 * /test/alarm?uid=CAMERAIN lists the camera's alarms and its setting.
 */
final class AlarmService {
    static final String[] NAMES = {"queryalarminfo", "clearalarminfo", "delalarm", "queryalarmsetting", "modifyalarm"};

    private final List<Map<String, Object>> alarms = new ArrayList<>();
    private final Map<String, Map<String, Object>> settings = new LinkedHashMap<>();
    private int nextId = 1;

    static void mount(Map<String, Rest> rest, Store store) {
        AlarmService s = new AlarmService();
        for (String name : NAMES) {
            rest.put("/serverapi/" + name, (method, path, query, body) -> s.call(name, MiniJson.object(body)));
        }
        rest.put("/test/alarm", (method, path, query, body) -> s.test(query));
    }

    private static String reply(String code, String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Code", code);
        if (key != null) {
            m.put(key, value);
        }
        return MiniJson.write(m);
    }

    private static String text(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v instanceof Double ? String.valueOf(((Double) v).intValue()) : String.valueOf(v);
    }

    private static String uid(String camerain) {
        return Store.baseCamerain(camerain);
    }

    String call(String name, Map<String, Object> req) {
        switch (name) {
        case "queryalarminfo": {
            Map<String, Object> c = MiniJson.object(text(req, "Condition"));
            String uid = uid(text(c, "ActionByData"));
            if (uid.isEmpty()) {
                return reply("4", null, null);
            }
            String from = text(c, "StartTime"), to = text(c, "EndTime");
            List<Map<String, Object>> found = new ArrayList<>();
            for (int i = alarms.size() - 1; i >= 0; i--) {
                Map<String, Object> a = alarms.get(i);
                String t = (String) a.get("SendTime");
                if (uid.equals(a.get("Uid")) && (from.isEmpty() || t.compareTo(from) >= 0) && (to.isEmpty() || t.compareTo(to) <= 0)) {
                    found.add(a);
                }
            }
            int size = Math.max(1, AgentService.parseInt(text(c, "PageSize"), 10));
            int page = Math.max(0, AgentService.parseInt(text(c, "PageIndex"), 0));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
                Map<String, Object> row = new LinkedHashMap<>(found.get(i));
                row.put("SendTime", ((String) row.get("SendTime")).replace(' ', 'T'));
                rows.add(row);
                found.get(i).put("IsRead", true);
            }
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("PageCount", (found.size() + size - 1) / size);
            content.put("Alarms", rows);
            return reply("0", "Content", MiniJson.write(content));
        }
        case "clearalarminfo": {
            String uid = uid(text(MiniJson.object(text(req, "Condition")), "ActionByData"));
            if (uid.isEmpty()) {
                return reply("4", null, null);
            }
            alarms.removeIf(a -> uid.equals(a.get("Uid")));
            return reply("0", null, null);
        }
        case "delalarm": {
            String guid = text(req, "AlarmId");
            return reply(alarms.removeIf(a -> guid.equals(a.get("Guid"))) ? "0" : "1", null, null);
        }
        case "queryalarmsetting": {
            Map<String, Object> s = settings.get(uid(text(req, "Uid")));
            return s == null ? reply("1", null, null) : reply("0", "Data", s);
        }
        case "modifyalarm": {
            Map<String, Object> s = MiniJson.object(text(req, "Setting"));
            String uid = uid(text(s, "CameraIN"));
            if (uid.isEmpty()) {
                return reply("4", null, null);
            }
            settings.put(uid, s);
            return reply("0", null, null);
        }
        default:
            return reply("4", null, null);
        }
    }

    String test(Map<String, String> q) {
        String uid = uid(q.get("uid"));
        if (uid == null) {
            return "ERROR uid missing";
        }
        if (q.get("rea") != null) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("Guid", UUID.randomUUID().toString());
            a.put("Uid", uid);
            a.put("Rea", AgentService.parseInt(q.get("rea"), 0));
            a.put("Io", 0);
            a.put("SendTime", q.get("time") != null ? q.get("time") : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            a.put("IsRead", false);
            a.put("Id", nextId++);
            alarms.add(a);
            return (String) a.get("Guid");
        }
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> a : alarms) {
            if (uid.equals(a.get("Uid"))) {
                mine.add(a);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("Alarms", mine);
        out.put("Setting", settings.get(uid));
        return MiniJson.write(out);
    }
}
