/*
 * Turns a device-change request into a background task by running ChangeDeviceTask through the
 * caller's TaskManager. The ChangeDevice is passed in the argument map under the key
 * "changeDevice", the listener receives the task's outcome, and the agent given to setAgent is
 * only stored.
 */
package unnamed;

import android.content.Context;

import com.seldeno.homeca.common.bean.ChangeDevice;
import com.seldeno.homeca.common.newtask.ChangeDeviceTask;
import com.seldeno.homeca.common.services.Agent;
import com.seldeno.homeca.common.services.IChangeDevice;

import java.util.HashMap;
import java.util.Map;

public final class DeviceChanger implements IChangeDevice {

    protected Agent mAgent;

    @Override
    public final void changeDevice(Context context, TaskManager taskManager, TaskListener listener, ChangeDevice changeDevice) {
        Map<String, Object> args = new HashMap<>();
        args.put("changeDevice", changeDevice);
        taskManager.runTask(ChangeDeviceTask.class, context, listener, args, true);
    }

    @Override
    public final void setAgent(Agent agent) {
        mAgent = agent;
    }
}
