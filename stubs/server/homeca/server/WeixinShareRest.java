// Stand-in for the app's back end (not served): the time-limited live-view share service that the
// app's WeixinShareService calls (POST {base}/weixinshare/{getshare|addshare|modifyshare|closeshare}).
package homeca.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import homeca.server.Store.Account;
import homeca.server.Store.Device;

/**
 * Shares of a camera's live view by its owner, each open until its end time or until closed; an
 * end time lies at most one day ahead. Every answer is {"Code":0|n, "Msg":.., "Data":..}: Code 0
 * is success, getshare answers 1 when there is no open share.
 */
final class WeixinShareRest implements Rest {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long SLACK = 60 * 1000L;

    private final Store store;
    /** The shares by id, closed ones included; "_owner" and "_closed" are kept here only. */
    final Map<String, Map<String, Object>> shares = new LinkedHashMap<String, Map<String, Object>>();
    private int nextId = 1;

    WeixinShareRest(Store store) {
        this.store = store;
    }

    @Override
    public String answer(String method, String path, Map<String, String> query, String body) {
        Map<String, Object> in = MiniJson.object(body);
        switch (path) {
        case "getshare": {
            Map<String, Object> open = openShare(str(in, "UserCelId"), str(in, "CameraIn"));
            return open == null ? reply(1, "no open share", null) : reply(0, "", open);
        }
        case "addshare": {
            String refused = refuse(in, str(in, "UserCelId"), str(in, "CameraIn"));
            if (refused != null) {
                return reply(2, refused, null);
            }
            Map<String, Object> old = openShare(str(in, "UserCelId"), str(in, "CameraIn"));
            if (old != null) {
                old.put("_closed", true);
            }
            String id = String.valueOf(nextId++);
            Map<String, Object> share = copy(in, new LinkedHashMap<String, Object>());
            share.put("Id", id);
            share.put("_owner", store.find(str(in, "UserCelId")).usercelid);
            shares.put(id, share);
            return reply(0, "", id);
        }
        case "modifyshare": {
            Map<String, Object> share = shares.get(str(in, "Id"));
            if (share == null || share.containsKey("_closed")) {
                return reply(1, "no such share", null);
            }
            String refused = refuse(in, str(share, "_owner"), str(share, "CameraIn"));
            if (refused != null) {
                return reply(2, refused, null);
            }
            String camerain = str(share, "CameraIn");
            copy(in, share);
            share.put("CameraIn", camerain);
            return reply(0, "", "");
        }
        case "closeshare": {
            Map<String, Object> share = shares.get(str(in, "Id"));
            if (share == null || share.containsKey("_closed")) {
                return reply(1, "no such share", null);
            }
            share.put("_closed", true);
            return reply(0, "", "");
        }
        default:
            return reply(-1, "unknown operation " + path, null);
        }
    }

    /** Why the owner check or the end time refuses the share, or null. */
    private String refuse(Map<String, Object> in, String usercelid, String camerain) {
        Account a = store.find(usercelid);
        Device d = store.device(camerain);
        if (a == null || d == null || !a.usercelid.equals(d.owner)) {
            return "only the owner can share this camera";
        }
        if (str(in, "CameraName") == null || str(in, "CameraName").isEmpty()) {
            return "a share needs a name";
        }
        Date end = date(str(in, "EndTime"));
        long now = System.currentTimeMillis();
        if (end == null || end.getTime() < now || end.getTime() > now + Store.DAY + SLACK) {
            return "a share ends within one day from now";
        }
        return null;
    }

    private Map<String, Object> openShare(String usercelid, String camerain) {
        Account a = store.find(usercelid);
        for (Map<String, Object> s : shares.values()) {
            Date end = date(str(s, "EndTime"));
            if (a != null && !s.containsKey("_closed") && end != null && end.getTime() > System.currentTimeMillis()
                    && a.usercelid.equals(str(s, "_owner")) && String.valueOf(camerain).equals(str(s, "CameraIn"))) {
                return s;
            }
        }
        return null;
    }

    private static Map<String, Object> copy(Map<String, Object> from, Map<String, Object> to) {
        for (String key : new String[] {"UserCelId", "CameraIn", "CameraName", "SharePassword", "StartTime", "EndTime", "Ddns"}) {
            if (from.get(key) != null) {
                to.put(key, from.get(key));
            }
        }
        return to;
    }

    private static String str(Map<String, Object> o, String key) {
        return o.get(key) == null ? null : SmokeService.str(o.get(key));
    }

    private static Date date(String s) {
        try {
            return s == null ? null : new SimpleDateFormat(FORMAT).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static String reply(int code, String msg, Object data) {
        if (data instanceof Map) {
            Map<String, Object> shown = new LinkedHashMap<String, Object>((Map<String, Object>) data);
            shown.remove("_owner");
            shown.remove("_closed");
            data = shown;
        }
        return MiniJson.reply(code, msg, data);
    }
}
