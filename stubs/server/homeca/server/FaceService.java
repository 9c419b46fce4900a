// Part of the back-end stand-in (stubs/server): the sign-in board / face device service (the app's FaceServerApi).
package homeca.server;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET {prefix}api/NAME with query parameters (lists and objects in the app's JSV form):
 * getalluserinfo DevSn · setuserinfo DevSn, UserId, UserName[, CardNo, UserData] (what a board reports of its users) ·
 * getpushrule / setpushrule DevSn, UserId[, State 0|1] · gettraprecordpushv2 / settraprecordpushv2 DevSn, PlatformUserId[, Push] ·
 * gettraprecordpush / settraprecordpush DevSn, PlatformUserId[, Pushes] · gettraprecordemailpush / settraprecordemailpush
 * DevSn, PlatformUserId[, EmailPushs] · settrapassociate/USER/TRAPSN/[SN,SN] · getassociatebytrap/USER/TRAPSN ·
 * getassociatebydevice/USER/SN. Replies {"Code":0|1, "Msg", "Data"}.
 */
final class FaceService implements Rest {

    private final Map<String, List<Object>> users = new LinkedHashMap<>();
    private final Map<String, Integer> rules = new LinkedHashMap<>();
    private final Map<String, Object> pushes = new LinkedHashMap<>();
    private final Map<String, Object> oldPushes = new LinkedHashMap<>();
    private final Map<String, Object> emails = new LinkedHashMap<>();
    /** Face devices linked to a trap (board or counter), by "user/trapSn". */
    private final Map<String, List<Object>> associations = new LinkedHashMap<>();

    FaceService(Store store) {
    }

    @Override
    public String answer(String method, String path, Map<String, String> q, String body) {
        if (!path.startsWith("api/")) {
            return MiniJson.reply(1, "unknown call " + path, null);
        }
        String[] parts = path.substring(4).split("/");
        String dev = val(q, "DevSn");
        String key = dev + "/" + (q.containsKey("UserId") ? val(q, "UserId") : val(q, "PlatformUserId"));
        switch (parts[0]) {
        case "getalluserinfo": {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("DevSn", dev);
            m.put("UserInfo", users.getOrDefault(dev, new ArrayList<>()));
            return ok(m);
        }
        case "setuserinfo": {
            Map<String, Object> u = new LinkedHashMap<>();
            for (String k : new String[] {"UserId", "UserName", "CardNo", "UserData"}) {
                if (q.containsKey(k)) {
                    u.put(k, q.get(k));
                }
            }
            users.computeIfAbsent(dev, k -> new ArrayList<>()).add(u);
            return ok("");
        }
        case "getpushrule":
            return ok(rules.getOrDefault(key, 0));
        case "setpushrule":
            rules.put(key, "1".equals(q.get("State")) ? 1 : 0);
            return ok(rules.get(key));
        case "gettraprecordpushv2": {
            Map<String, Object> set = (Map<String, Object>) pushes.get(key);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("DevSn", dev);
            m.put("PlatformUserId", val(q, "PlatformUserId"));
            m.put("PushTime", set == null ? "" : set.get("PushTime"));
            m.put("PushUsers", set == null || set.get("PushSettings") == null ? new ArrayList<>() : set.get("PushSettings"));
            return ok(m);
        }
        case "settraprecordpushv2":
            return store(pushes, key, q.get("Push"));
        case "gettraprecordpush": {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("DevSn", dev);
            m.put("PlatformUserId", val(q, "PlatformUserId"));
            List<Object> items = new ArrayList<>();
            for (Object o : (List<?>) oldPushes.getOrDefault(key, new ArrayList<>())) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("PushTime", ((Map<?, ?>) o).get("PushTime"));
                List<Object> one = new ArrayList<>();
                one.add(((Map<?, ?>) o).get("PushSettings"));
                item.put("PushUsers", one);
                items.add(item);
            }
            m.put("PushItems", items);
            return ok(m);
        }
        case "settraprecordpush":
            return store(oldPushes, key, q.get("Pushes"));
        case "gettraprecordemailpush": {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("DevSn", dev);
            m.put("PlatformUserId", val(q, "PlatformUserId"));
            m.put("EmailPushItems", emails.getOrDefault(key, new ArrayList<>()));
            return ok(m);
        }
        case "settraprecordemailpush":
            return store(emails, key, q.get("EmailPushs"));
        case "settrapassociate": {
            if (parts.length < 4) {
                return MiniJson.reply(1, "user, trap and devices are needed", null);
            }
            Object list = jsv(decode(parts[3]));
            if (!(list instanceof List)) {
                return MiniJson.reply(1, "devices must be a list", null);
            }
            associations.put(decode(parts[1]) + "/" + decode(parts[2]), (List<Object>) list);
            return ok("");
        }
        case "getassociatebytrap":
            return parts.length < 3 ? MiniJson.reply(1, "user and trap are needed", null)
                    : ok(associations.getOrDefault(decode(parts[1]) + "/" + decode(parts[2]), new ArrayList<>()));
        case "getassociatebydevice": {
            if (parts.length < 3) {
                return MiniJson.reply(1, "user and device are needed", null);
            }
            StringBuilder traps = new StringBuilder();
            for (Map.Entry<String, List<Object>> e : associations.entrySet()) {
                String[] k = e.getKey().split("/", 2);
                if (k[0].equals(decode(parts[1])) && e.getValue().contains(decode(parts[2]))) {
                    traps.append(traps.length() > 0 ? "," : "").append(k[1]);
                }
            }
            return ok(traps.toString());
        }
        default:
            return MiniJson.reply(1, "unknown call " + path, null);
        }
    }

    private static String ok(Object data) {
        return MiniJson.reply(0, "", data);
    }

    private static String val(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null ? "" : v;
    }

    private static String store(Map<String, Object> into, String key, String value) {
        if (value == null) {
            return MiniJson.reply(1, "nothing to save", null);
        }
        into.put(key, jsv(value));
        return ok("");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    // ---- JSV (the app's RegexHelper.json2Jsv: JSON whose plain strings go unquoted, quoted ones double their quotes)

    private static Object jsv(String text) {
        int[] at = {0};
        return jsvValue(text, at, false);
    }

    private static Object jsvValue(String s, int[] at, boolean key) {
        if (at[0] >= s.length()) {
            return "";
        }
        char c = s.charAt(at[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            at[0]++;
            while (at[0] < s.length() && s.charAt(at[0]) != '}') {
                String k = String.valueOf(jsvValue(s, at, true));
                at[0]++; // ':'
                m.put(k, jsvValue(s, at, false));
                if (at[0] < s.length() && s.charAt(at[0]) == ',') {
                    at[0]++;
                }
            }
            at[0]++;
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            at[0]++;
            while (at[0] < s.length() && s.charAt(at[0]) != ']') {
                l.add(jsvValue(s, at, false));
                if (at[0] < s.length() && s.charAt(at[0]) == ',') {
                    at[0]++;
                }
            }
            at[0]++;
            return l;
        }
        StringBuilder b = new StringBuilder();
        if (c == '"') {
            at[0]++;
            while (at[0] < s.length()) {
                char d = s.charAt(at[0]++);
                if (d == '"') {
                    if (at[0] < s.length() && s.charAt(at[0]) == '"') {
                        at[0]++;
                    } else {
                        break;
                    }
                }
                b.append(d);
            }
            return b.toString();
        }
        while (at[0] < s.length() && (key ? ":,}]" : ",}]").indexOf(s.charAt(at[0])) < 0) {
            b.append(s.charAt(at[0]++));
        }
        String word = b.toString();
        return word.equals("null") ? null : word;
    }
}
