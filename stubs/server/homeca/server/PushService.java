// Part of the back-end stand-in (stubs/server): the push calls of the alarm service (the app's
// ServerApi.callAlarmWebService, types 16 and 17) and the client reports of its Command facade.
package homeca.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Mounted at the alarm service's path: POST {"Type": n, "Data": "<ClientPush json>"}; replies {"Code": 0|1, "Message",
 * "Content"}. 16 stores the push binding {Account, AppId, PushUserId, PushChannelId, IsPush, ClientType} of a known
 * account; 17 reads it: Content 1 when push is on for that account and channel, else 0. Other types go to the TXB
 * calls. Mounted at a client path too: POST visit {Account} (a known account) and info {Account, Model, System,
 * AppVersion} reply {"Code": 0|1}.
 */
final class PushService implements Rest {

    private final Store store;
    private final Rest txb;
    /** Push bindings by account and channel id ("account/channel"). */
    final Map<String, Map<String, Object>> bindings = new LinkedHashMap<>();
    /** The last client report by account. */
    final Map<String, Map<String, Object>> clients = new LinkedHashMap<>();

    PushService(Store store, Rest txb) {
        this.store = store;
        this.txb = txb;
    }

    @Override
    public String answer(String method, String path, Map<String, String> query, String body) {
        Map<String, Object> req = MiniJson.object(body);
        if (path.equals("visit") || path.equals("info")) {
            Store.Account a = store.find(SmokeService.str(req.get("Account")));
            if (a == null) {
                return reply(1, "no such account", "");
            }
            if (path.equals("info")) {
                clients.put(a.usercelid, req);
            }
            return reply(0, "", "");
        }
        int type = SmokeService.num(req.get("Type"));
        if (type != 16 && type != 17) {
            return txb.answer(method, path, query, body);
        }
        Map<String, Object> p = MiniJson.object(SmokeService.str(req.get("Data")));
        Store.Account a = store.find(SmokeService.str(p.get("Account")));
        String channel = SmokeService.str(p.get("PushChannelId"));
        if (a == null || channel.isEmpty()) {
            return reply(1, "a known account and a push channel are needed", "");
        }
        String key = a.usercelid + "/" + channel;
        if (type == 16) {
            bindings.put(key, p);
            return reply(0, "", "");
        }
        Map<String, Object> b = bindings.get(key);
        return reply(0, "", b != null && Boolean.TRUE.equals(b.get("IsPush")) ? 1 : 0);
    }

    private static String reply(int code, String msg, Object content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Code", code);
        m.put("Message", msg);
        m.put("Content", content);
        return MiniJson.write(m);
    }
}
