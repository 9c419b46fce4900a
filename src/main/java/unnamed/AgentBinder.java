/*
 * Adapts an Agent to the IBindDevice interface. Binding and CRM-list fetching are queued as
 * singleton tasks on the supplied TaskManager, and the bind name is read from the agent. setAgent
 * must run before getBindName or hasCrmBind, since both read the agent field.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.newtask.BindDeviceTask;
import com.seldeno.homeca.common.services.Agent;
import com.seldeno.homeca.common.services.IBindDevice;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.HashMap;
import java.util.Map;

public class AgentBinder implements IBindDevice {
    /**
     * Null until setAgent is called, because no constructor assigns it; getBindName and hasCrmBind
     * read it directly.
     */
    protected Agent agent;

    @Override
    public void bindDevice(Context contextw, TaskManager taskManager,
                           TaskListener listener, Device device) {
        Map<String, Object> argsMap = new HashMap<String, Object>();
        argsMap.put("device", device);
        // The final true makes this a singleton run: while the manager already holds a
        // BindDeviceTask, that task is returned and no second bind starts.
        taskManager.runTask(BindDeviceTask.class, contextw, listener,
                argsMap, true);
    }

    @Override
    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    @Override
    public String getBindName(Context context) {
        return agent.getAgentInfo(context, "bindname");
    }

    @Override
    public void getCrmList(Context context, TaskManager taskManager, TaskListener listener) {
        Map<String, Object> argsMap = new HashMap<String, Object>();
        // Runs with an empty argument map, also as a singleton keyed on CrmListTask's simple name.
        taskManager.runTask(CrmListTask.class, context, listener,
                argsMap, true);
    }

    @Override
    public boolean hasCrmBind(Context context) {
        String bindname = getBindName(context);
        // A null or empty bind name means no CRM binding; any non-empty value counts as bound.
        return !TextUtils.isEmpty(bindname);
    }

    @Override
    public ServiceResult getCrmList() {
        // Synchronous variant that calls the web service on the calling thread instead of going
        // through a task.
        return HomecaApplication.instance.getAgentFactory().getAgentWebService().getCrmList();
    }

}
