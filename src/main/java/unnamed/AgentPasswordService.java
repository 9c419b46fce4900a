/*
 * Starts the password tasks through the given TaskManager with the caller's listener. getResetCode
 * passes the name under "cellPhone" to ResetCodeTask, and changePassword passes the ChangePassword
 * object under "changePassword" to ModifyPasswordTask.
 */
package unnamed;

import android.content.Context;

import com.seldeno.homeca.common.bean.ChangePassword;
import com.seldeno.homeca.common.services.Agent;
import com.seldeno.homeca.common.services.IPasswordService;

import java.util.HashMap;
import java.util.Map;

/** Password reset of an agent: both steps run as singleton tasks. */
public class AgentPasswordService implements IPasswordService {
    /**
     * Stored by setAgent but read by neither method here, so both steps run the same way for every
     * agent.
     */
    protected Agent agent;

    @Override
    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    @Override
    public void getResetCode(Context context, TaskManager taskManager, TaskListener listener, String name) {
        Map<String, Object> argsMap = new HashMap<String, Object>();
        argsMap.put("cellPhone", name);
        taskManager.runTask(ResetCodeTask.class, context, listener, argsMap, true);
    }

    @Override
    public void changePassword(Context context, TaskManager taskManager, TaskListener listener, ChangePassword val) {
        Map<String, Object> argsMap = new HashMap<String, Object>();
        argsMap.put("changePassword", val);
        taskManager.runTask(ModifyPasswordTask.class, context, listener, argsMap, true);
    }
}
