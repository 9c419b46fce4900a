// Stand-in for the cn.com.broadlink.blnetwork library (not served): only the members this app calls.
package cn.com.broadlink.blnetwork;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK works only with a licence checked by its maker. None can be checked here, so every
 * request is refused with a non-zero code: "network_init" answers that the licence is invalid,
 * every other command that the network is not initialised.
 */
public class BLNetwork {

    private static BLNetwork instance;

    private BLNetwork() {
    }

    public static synchronized BLNetwork getInstanceBLNetwork(Context context) {
        if (instance == null) {
            instance = new BLNetwork();
        }
        return instance;
    }

    /**
     * Takes a JSON request with "api_id" and "command" and answers JSON with "code" and "msg".
     */
    public String requestDispatch(String params) {
        JSONObject out = new JSONObject();
        try {
            JSONObject in = new JSONObject(params);
            String command = in.optString("command");
            out.put("api_id", in.optInt("api_id"));
            out.put("command", command);
            if ("network_init".equals(command)) {
                out.put("code", -1);
                out.put("msg", "license invalid");
            } else {
                out.put("code", -2);
                out.put("msg", "network not initialized");
            }
        } catch (JSONException e) {
            try {
                out.put("code", -3);
                out.put("msg", "bad request");
            } catch (JSONException ignored) {
            }
        }
        return out.toString();
    }
}
