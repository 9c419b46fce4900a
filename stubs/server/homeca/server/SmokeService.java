// Part of the back-end stand-in (stubs/server): the smoke detector service (the app's SmokeApi).
package homeca.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST {prefix}bind {Pkg, Account, Phone, CameraIN, Sn, Name, Longitude, Latitude, Address} → Data: the detector's id;
 * unbind {Pkg, Account, Id}; log {Pkg, Id, Date (yyyy-MM-dd), Offset, Limit, Abnormal} → that day's entries, newest first;
 * report {Sn, Time (yyyy-MM-dd HH:mm:ss), Status, Power, Smoke, Temperature, SmokeBattery, Alarm}: what a detector sends
 * (status 5 fault, 8 alarm, 9 test; alarm code "0" none). Replies {"Code":0|1, "Msg", "Data"}.
 */
final class SmokeService implements Rest {

    static final class Detector {
        int id;
        String sn, name, account, camerain;
        final List<Map<String, Object>> log = new ArrayList<>();
    }

    private final Map<Integer, Detector> detectors = new LinkedHashMap<>();
    private int nextId = 1, nextLog = 1;

    SmokeService(Store store) {
    }

    @Override
    public String answer(String method, String path, Map<String, String> query, String body) {
        Map<String, Object> p = MiniJson.object(body);
        switch (path) {
        case "bind": {
            String sn = str(p.get("Sn"));
            if (sn.isEmpty() || str(p.get("Account")).isEmpty()) {
                return MiniJson.reply(1, "serial number and account are needed", null);
            }
            if (find(sn) != null) {
                return MiniJson.reply(1, "this detector is already bound", null);
            }
            Detector d = new Detector();
            d.id = nextId++;
            d.sn = sn;
            d.name = str(p.get("Name"));
            d.account = str(p.get("Account"));
            d.camerain = str(p.get("CameraIN"));
            detectors.put(d.id, d);
            return MiniJson.reply(0, "", String.valueOf(d.id));
        }
        case "unbind": {
            Detector d = detectors.get(num(p.get("Id")));
            if (d == null || !d.account.equals(str(p.get("Account")))) {
                return MiniJson.reply(1, "this detector is not bound to the account", null);
            }
            detectors.remove(d.id);
            return MiniJson.reply(0, "", "");
        }
        case "log": {
            Detector d = detectors.get(num(p.get("Id")));
            if (d == null) {
                return MiniJson.reply(1, "no such detector", null);
            }
            String day = str(p.get("Date"));
            boolean abnormal = Boolean.TRUE.equals(p.get("Abnormal"));
            List<Object> found = new ArrayList<>();
            for (int k = d.log.size() - 1; k >= 0; k--) {
                Map<String, Object> e = d.log.get(k);
                if (str(e.get("updated_at")).startsWith(day) && (!abnormal || isAbnormal(e))) {
                    found.add(e);
                }
            }
            found.sort((a, b) -> str(((Map<?, ?>) b).get("updated_at")).compareTo(str(((Map<?, ?>) a).get("updated_at"))));
            int from = Math.min(num(p.get("Offset")), found.size());
            int to = Math.min(from + Math.max(num(p.get("Limit")), 0), found.size());
            return MiniJson.reply(0, "", new ArrayList<>(found.subList(from, to)));
        }
        case "report": {
            Detector d = find(str(p.get("Sn")));
            if (d == null) {
                return MiniJson.reply(1, "no such detector", null);
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("deviceStatus", num(p.get("Status")));
            detail.put("power", num(p.get("Power")));
            List<Object> msgs = new ArrayList<>();
            for (String name : new String[] {"Smoke", "Temperature", "SmokeBattery"}) {
                if (p.get(name) != null) {
                    msgs.add(msg(name, str(p.get(name))));
                }
            }
            detail.put("msgs", msgs);
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", nextLog++);
            e.put("updated_at", str(p.get("Time")));
            e.put("detail", detail);
            e.put("alarmMsg", msg("Alarm", p.get("Alarm") == null ? "0" : str(p.get("Alarm"))));
            d.log.add(e);
            return MiniJson.reply(0, "", String.valueOf(e.get("id")));
        }
        default:
            return MiniJson.reply(1, "unknown call " + path, null);
        }
    }

    private Detector find(String sn) {
        for (Detector d : detectors.values()) {
            if (d.sn.equals(sn)) {
                return d;
            }
        }
        return null;
    }

    private static boolean isAbnormal(Map<String, Object> e) {
        int status = num(((Map<?, ?>) e.get("detail")).get("deviceStatus"));
        return status == 5 || status == 8 || !"0".equals(((Map<?, ?>) e.get("alarmMsg")).get("value"));
    }

    private static Map<String, Object> msg(String name, String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("value", value);
        return m;
    }

    static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return o == null ? "" : o.toString();
    }

    static int num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
