// Stand-in for the app's back end (not served): the time-limited live-view share service that the
// app's WeixinShareService calls (POST {base}/weixinshare/{getshare|addshare|modifyshare|closeshare}).
package homeca.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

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
    private final Gson gson = new GsonBuilder().setDateFormat(FORMAT).create();
    /** The shares by id, closed ones included; "_owner" and "_closed" are kept here only. */
    final Map<String, JsonObject> shares = new LinkedHashMap<String, JsonObject>();
    private int nextId = 1;

    WeixinShareRest(Store store) {
        this.store = store;
    }

    @Override
    public String answer(String method, String path, Map<String, String> query, String body) {
        JsonObject in = body == null || body.trim().isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
        switch (path) {
        case "getshare": {
            JsonObject open = openShare(str(in, "UserCelId"), str(in, "CameraIn"));
            return open == null ? reply(1, "no open share", null) : reply(0, "", open);
        }
        case "addshare": {
            String refused = refuse(in, str(in, "UserCelId"), str(in, "CameraIn"));
            if (refused != null) {
                return reply(2, refused, null);
            }
            JsonObject old = openShare(str(in, "UserCelId"), str(in, "CameraIn"));
            if (old != null) {
                old.addProperty("_closed", true);
            }
            String id = String.valueOf(nextId++);
            JsonObject share = copy(in, new JsonObject());
            share.addProperty("Id", id);
            share.addProperty("_owner", store.find(str(in, "UserCelId")).usercelid);
            shares.put(id, share);
            return reply(0, "", id);
        }
        case "modifyshare": {
            JsonObject share = shares.get(str(in, "Id"));
            if (share == null || share.has("_closed")) {
                return reply(1, "no such share", null);
            }
            String refused = refuse(in, str(share, "_owner"), str(share, "CameraIn"));
            if (refused != null) {
                return reply(2, refused, null);
            }
            String camerain = str(share, "CameraIn");
            copy(in, share);
            share.addProperty("CameraIn", camerain);
            return reply(0, "", "");
        }
        case "closeshare": {
            JsonObject share = shares.get(str(in, "Id"));
            if (share == null || share.has("_closed")) {
                return reply(1, "no such share", null);
            }
            share.addProperty("_closed", true);
            return reply(0, "", "");
        }
        default:
            return reply(-1, "unknown operation " + path, null);
        }
    }

    /** Why the owner check or the end time refuses the share, or null. */
    private String refuse(JsonObject in, String usercelid, String camerain) {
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

    private JsonObject openShare(String usercelid, String camerain) {
        Account a = store.find(usercelid);
        for (JsonObject s : shares.values()) {
            Date end = date(str(s, "EndTime"));
            if (a != null && !s.has("_closed") && end != null && end.getTime() > System.currentTimeMillis()
                    && a.usercelid.equals(str(s, "_owner")) && String.valueOf(camerain).equals(str(s, "CameraIn"))) {
                return s;
            }
        }
        return null;
    }

    private static JsonObject copy(JsonObject from, JsonObject to) {
        for (String key : new String[] {"UserCelId", "CameraIn", "CameraName", "SharePassword", "StartTime", "EndTime", "Ddns"}) {
            if (from.has(key) && !from.get(key).isJsonNull()) {
                to.add(key, from.get(key));
            }
        }
        return to;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Date date(String s) {
        try {
            return s == null ? null : new SimpleDateFormat(FORMAT).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private String reply(int code, String msg, Object data) {
        JsonObject out = new JsonObject();
        out.addProperty("Code", code);
        out.addProperty("Msg", msg);
        if (data instanceof JsonObject) {
            JsonObject shown = ((JsonObject) data).deepCopy();
            shown.remove("_owner");
            shown.remove("_closed");
            out.add("Data", shown);
        } else if (data != null) {
            out.addProperty("Data", String.valueOf(data));
        }
        return gson.toJson(out);
    }
}
