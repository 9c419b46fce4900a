// Stand-in for the app's back end (not served): the camera firmware server that the app's
// services.UpdateService calls (GET {base}{call}?Uid=..., JSON replies).
package homeca.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Per device: its firmware version and the newest one offered. getdevicesoft answers the two
 * (an empty Version: the device has not reported, i.e. offline); setdeviceupdate starts an update;
 * getdeviceupdatestatus goes through 1 downloading, 2 downloaded, 4 updating and 5 updated, one
 * state per step time, after which the device runs the new version.
 * State: version?Uid=&Version=[&UpdateVersion=&StepMillis=&Fail=3|6] sets a device's firmware.
 */
final class FirmwareService implements Rest {

    private static final int[] STATES = { 1, 2, 4, 5 };

    private static final class Firmware {
        String version = "";
        String updateVersion = "";
        long stepMillis = 10000;
        long startedAt;
        int fail;
    }

    private final Store store;
    private final Map<String, Firmware> devices = new HashMap<String, Firmware>();

    FirmwareService(Store store) {
        this.store = store;
    }

    @Override
    public String answer(String method, String path, Map<String, String> query, String body) {
        String uid = query.get("Uid");
        Firmware f = uid == null ? null : devices.get(uid);
        switch (path) {
        case "getdevicesoft":
            if (uid == null || store.device(uid) == null) {
                return "{\"Result\":0}";
            }
            if (f == null) {
                return "{\"Result\":1,\"Version\":\"\",\"UpdateVersion\":\"\",\"IsUpdate\":\"0\"}";
            }
            return "{\"Result\":1,\"Version\":\"" + f.version + "\",\"UpdateVersion\":\"" + f.updateVersion + "\",\"IsUpdate\":\""
                    + (!f.updateVersion.isEmpty() && !f.updateVersion.equals(f.version) ? "1" : "0") + "\"}";
        case "setdeviceupdate":
            if (f == null || f.version.isEmpty() || f.updateVersion.isEmpty() || f.updateVersion.equals(f.version)) {
                return "{\"Result\":0}";
            }
            f.startedAt = System.currentTimeMillis();
            return "{\"Result\":1}";
        case "getdeviceupdatestatus": {
            if (f == null || f.startedAt == 0) {
                return "{\"Result\":0}";
            }
            int step = (int) Math.min(STATES.length - 1, (System.currentTimeMillis() - f.startedAt) / Math.max(1, f.stepMillis));
            int state = STATES[step];
            if (f.fail != 0 && state >= (f.fail == 3 ? 2 : 5)) {
                state = f.fail;
                f.startedAt = 0;
            } else if (state == 5) {
                f.version = f.updateVersion;
                f.startedAt = 0;
            }
            return "{\"Result\":1,\"UpdateStatus\":" + state + "}";
        }
        case "version": {
            if (uid == null) {
                return "{\"Result\":0}";
            }
            if (f == null) {
                devices.put(uid, f = new Firmware());
            }
            if (query.get("Version") != null) f.version = query.get("Version");
            if (query.get("UpdateVersion") != null) f.updateVersion = query.get("UpdateVersion");
            if (query.get("StepMillis") != null) f.stepMillis = AgentService.parseInt(query.get("StepMillis"), 10000);
            if (query.get("Fail") != null) f.fail = AgentService.parseInt(query.get("Fail"), 0);
            return "{\"Result\":1,\"Version\":\"" + f.version + "\",\"UpdateVersion\":\"" + f.updateVersion + "\"}";
        }
        default:
            return "{\"Result\":0}";
        }
    }
}
