// Part of the back-end stand-in (stubs/server): the web security login that the app's drawer tool
// "security login" completes by scanning the QR code a web page shows (unnamed.SecurityLoginTask).
package homeca.server;

import java.util.HashMap;
import java.util.Map;

/**
 * A web page shows a QR code holding {base}/securitylogin/login?code=CODE; the app scans it and calls
 * that URL with &session=&userid=&pwd=&agentid= of its logged-in user: a live session of that user
 * logs the code in. status?code= is the page's poll: {"Result":1,"User":...} once logged in, else 0.
 */
final class SecurityLoginService implements Rest {

    private final Store store;
    private final Map<String, String> loggedIn = new HashMap<String, String>();

    SecurityLoginService(Store store) {
        this.store = store;
    }

    @Override
    public String answer(String method, String path, Map<String, String> query, String body) {
        String code = query.get("code");
        switch (path) {
        case "login": {
            Store.Account a = store.sessionAccount(query.get("session"));
            if (code == null || a == null || a != store.find(query.get("userid")) || !a.password.equals(query.get("pwd"))) {
                return "{\"Result\":0}";
            }
            loggedIn.put(code, a.usercelid);
            return "{\"Result\":1}";
        }
        case "status":
            return loggedIn.containsKey(code) ? "{\"Result\":1,\"User\":\"" + loggedIn.get(code) + "\"}" : "{\"Result\":0}";
        default:
            return "{\"Result\":0}";
        }
    }
}
