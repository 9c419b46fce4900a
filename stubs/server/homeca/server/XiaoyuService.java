// Part of the back-end stand-in (stubs/server): the video-phone cloud service (the app's XiaoyuApi).
package homeca.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * POST {prefix}login {Account, Password} → {"name", "securityKey"}: an account of the store whose video-phone password
 * is its own account name (as the app sends it); nemosn {Bar} → the serial number of the device with that printed code;
 * device {Bar, Sn}: a device made known to the cloud (what its maker registers). Replies {"Code":0|1, "Msg", "Data"}.
 */
final class XiaoyuService implements Rest {

    private final Store store;
    private final Map<String, String> keys = new LinkedHashMap<>();
    private final Map<String, String> serials = new LinkedHashMap<>();

    XiaoyuService(Store store) {
        this.store = store;
    }

    @Override
    public String answer(String method, String path, Map<String, String> query, String body) {
        Map<String, Object> p = MiniJson.object(body);
        switch (path) {
        case "login": {
            String account = SmokeService.str(p.get("Account"));
            Store.Account a = store.find(account);
            if (a == null || !account.equals(SmokeService.str(p.get("Password")))) {
                return MiniJson.reply(1, "wrong account or password", null);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", a.usercelid);
            m.put("securityKey", keys.computeIfAbsent(a.usercelid, k -> UUID.randomUUID().toString().replace("-", "")));
            return MiniJson.reply(0, "", m);
        }
        case "nemosn": {
            String sn = serials.get(SmokeService.str(p.get("Bar")));
            return sn == null ? MiniJson.reply(1, "unknown device code", null) : MiniJson.reply(0, "", sn);
        }
        case "device":
            serials.put(SmokeService.str(p.get("Bar")), SmokeService.str(p.get("Sn")));
            return MiniJson.reply(0, "", "");
        default:
            return MiniJson.reply(1, "unknown call " + path, null);
        }
    }
}
