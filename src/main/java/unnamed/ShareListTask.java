/*
 * Fetches the share accounts of a camera, identified by the string under "cameraIn" in params. The
 * service's list is stored under "SHARELIST" rather than "INFO"; only the offline case writes
 * "RESULT".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.io.Serializable;
import java.util.Map;

public class ShareListTask extends BaseTask {
	
	private String cameraIn;
	
	public ShareListTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {
		super(context, taskContext, taskCallback, params);
	}

    @Override
    protected final Bundle _doInBackground(final Map<String, Object> params) {
        if(NetworkUtil.isConnect(context)) {
        	cameraIn = (String) params.get("cameraIn");
        	IAgentWebService agentWebService = HomecaApplication.instance.getAgentFactory().getAgentWebService();

        	// The list must be Serializable for the cast to succeed, and exceptions from the call
        	// are not caught here.
        	bundle.putSerializable("SHARELIST", (Serializable) agentWebService.getShareAccountList(cameraIn));
    	} else {
    		bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
    	}
    	return bundle;
    }
}
