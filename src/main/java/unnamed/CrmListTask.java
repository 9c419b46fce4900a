/*
 * Fetches a list from the agent factory's bind-device service on a background task. The service's
 * result code goes under "RESULT". Only when that code equals TaskResult.OK is the returned data
 * added under "INFO".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.io.Serializable;
import java.util.Map;

public class CrmListTask extends BaseTask {
	public CrmListTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {
		super(context, taskContext, taskCallback, params);
	}

    @Override
    protected final Bundle _doInBackground(final Map<String, Object> params) {
        if(NetworkUtil.isConnect(context)) {
			try {
				final ServiceResult serviceResult = HomecaApplication.instance.getAgentFactory().getBindDevice().getCrmList();
				bundle.putSerializable("RESULT", serviceResult.getResultCode());
				if (serviceResult.getResultCode() == TaskResult.OK) {
					// The data must be Serializable; otherwise the cast throws, and the catch
					// below replaces RESULT with UNKNOWERROR.
					bundle.putSerializable("INFO", (Serializable) serviceResult.getReturnData());
				}
			} catch (Exception e) {
				e.printStackTrace();
				bundle.putSerializable("RESULT", TaskResult.UNKNOWERROR);
			}
    	} else {
    		bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
    	}
    	return bundle;
    }
}
