/*
 * Creates an order through ServerApi.insertOrder on a background task. It passes the user id,
 * service plan, service level, count and date-time strings from params in that order. The raw
 * reply string goes under "INFO"; only the offline case sets "RESULT".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

public class InsertOrderTask  extends BaseTask{

	private String userId;
	private String servicePlan;
	private String serviceLevel;
	private String count;
	private String datetime;
	
	public InsertOrderTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {		
		super(context, taskContext, taskCallback, params);
	}

	@Override
	protected final Bundle _doInBackground(final Map<String, Object> params) {
		if(NetworkUtil.isConnect(context)) {
			userId = (String) params.get("userId");
			servicePlan = (String) params.get("servicePlan");
			// The key is the lower-case "servicelevel", unlike the camel-case "servicePlan" above,
			// and callers must use these exact spellings.
			serviceLevel = (String) params.get("servicelevel");
			count = (String) params.get("count");
			datetime = (String) params.get("datetime");
			
			String back = new ServerApi().insertOrder(
					userId, servicePlan, serviceLevel, count, datetime);
			
			bundle.putString("INFO", back);
    	} else {
    		bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
    	}
    	return bundle;
	}

}
