// Part of the back-end stand-in (stubs/server): the TXB calls of the alarm service (the app's
// ServerApi.callAlarmWebService, types 18-23).
package homeca.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST {prefix} with {"Type": n, "Data": "<json>"}; replies {"Code": 0|1, "Message", "Content": "<json array>"}.
 * 18 GetTxbBind {UserCelId, Uid} → the camera bound to that gateway [{CameraIn, DevSn, Enabled}];
 * 19 GetTxbDevices {UserCelId, DenSn} → the gateway's sub-devices [{TxbSn, DevType, DevId, DevName}];
 * 20 TxbAddDevice {.., DevType, DevId, DevName} (a slot in use is refused); 21 TxbDeleteDevice {.., DevType, DevId};
 * 22 TxbClearDevice; 23 AddTxbBind {UserCelId, CameraIn, DevSn, Enabled}. The gateway (and for 23 the camera)
 * must be a device bound to UserCelId.
 */
final class TxbService implements Rest {

    /** The call types this service answers. */
    static boolean handles(int type) {
        return type >= 18 && type <= 23;
    }

    private final Store store;
    /** Sub-devices by gateway serial number. */
    private final Map<String, List<Map<String, Object>>> devices = new LinkedHashMap<>();
    /** Bound camera by gateway serial number. */
    private final Map<String, Map<String, Object>> binds = new LinkedHashMap<>();

    TxbService(Store store) {
        this.store = store;
    }

    @Override
    public String answer(String method, String path, Map<String, String> query, String body) {
        Map<String, Object> req = MiniJson.object(body);
        int type = SmokeService.num(req.get("Type"));
        Map<String, Object> p = MiniJson.object(SmokeService.str(req.get("Data")));
        String user = SmokeService.str(p.get("UserCelId"));
        switch (type) {
        case 18: {
            String sn = SmokeService.str(p.get("Uid"));
            if (!owns(user, sn)) {
                return reply(1, "not your device", null);
            }
            List<Object> found = new ArrayList<>();
            if (binds.containsKey(sn)) {
                found.add(binds.get(sn));
            }
            return reply(0, "", found);
        }
        case 19: {
            String sn = SmokeService.str(p.get("DenSn"));
            if (!owns(user, sn)) {
                return reply(1, "not your device", null);
            }
            return reply(0, "", new ArrayList<Object>(list(sn)));
        }
        case 20: {
            String sn = SmokeService.str(p.get("DenSn"));
            if (!owns(user, sn)) {
                return reply(1, "not your device", null);
            }
            if (SmokeService.num(p.get("DevType")) < 1 || SmokeService.num(p.get("DevId")) < 1) {
                return reply(1, "device type and id are needed", null);
            }
            if (find(sn, p) != null) {
                return reply(1, "this slot is in use", null);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("TxbSn", sn);
            d.put("DevType", SmokeService.num(p.get("DevType")));
            d.put("DevId", SmokeService.num(p.get("DevId")));
            d.put("DevName", SmokeService.str(p.get("DevName")));
            list(sn).add(d);
            return reply(0, "", null);
        }
        case 21: {
            String sn = SmokeService.str(p.get("DenSn"));
            Map<String, Object> d = owns(user, sn) ? find(sn, p) : null;
            if (d == null) {
                return reply(1, "no such device", null);
            }
            list(sn).remove(d);
            return reply(0, "", null);
        }
        case 22: {
            String sn = SmokeService.str(p.get("DenSn"));
            if (!owns(user, sn)) {
                return reply(1, "not your device", null);
            }
            list(sn).clear();
            return reply(0, "", null);
        }
        case 23: {
            String sn = SmokeService.str(p.get("DevSn"));
            String camera = SmokeService.str(p.get("CameraIn"));
            if (!owns(user, sn) || !owns(user, camera)) {
                return reply(1, "not your device", null);
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("CameraIn", camera);
            b.put("DevSn", sn);
            b.put("Enabled", Boolean.TRUE.equals(p.get("Enabled")));
            binds.put(sn, b);
            return reply(0, "", null);
        }
        default:
            return reply(1, "unknown call type " + type, null);
        }
    }

    private boolean owns(String user, String camerain) {
        Store.Device d = store.device(camerain);
        Store.Account a = store.find(user);
        return d != null && a != null && a.usercelid.equals(d.owner);
    }

    private List<Map<String, Object>> list(String sn) {
        List<Map<String, Object>> l = devices.get(sn);
        if (l == null) {
            l = new ArrayList<>();
            devices.put(sn, l);
        }
        return l;
    }

    private Map<String, Object> find(String sn, Map<String, Object> p) {
        for (Map<String, Object> d : list(sn)) {
            if (d.get("DevType").equals(SmokeService.num(p.get("DevType"))) && d.get("DevId").equals(SmokeService.num(p.get("DevId")))) {
                return d;
            }
        }
        return null;
    }

    private static String reply(int code, String msg, List<Object> content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Code", code);
        m.put("Message", msg);
        m.put("Content", content == null ? "" : MiniJson.write(content));
        return MiniJson.write(m);
    }
}
