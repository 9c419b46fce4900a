/*
 * Updates an existing order through ServerApi.ModifyOrder on a background task. It reads the same
 * user, plan, level, count and date-time strings as InsertOrderTask, plus the order id. The raw
 * reply string goes under "INFO"; only the offline case sets "RESULT".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

public class ModifyOrderTask  extends BaseTask{

	private String userId;
	private String servicePlan;
	private String serviceLevel;
	private String count;
	private String datetime;
	private String orderId;
	
	public ModifyOrderTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {		
		super(context, taskContext, taskCallback, params);
	}

	@Override
	protected final Bundle _doInBackground(final Map<String, Object> params) {
		if(NetworkUtil.isConnect(context)) {
			userId = (String) params.get("userId");
			servicePlan = (String) params.get("servicePlan");
			serviceLevel = (String) params.get("servicelevel");
			count = (String) params.get("count");
			datetime = (String) params.get("datetime");
			// The order id is read from the key "id" and is passed last in the call's argument
			// list.
			orderId = (String) params.get("id");
			
			String back = new ServerApi().ModifyOrder(
					userId, servicePlan, serviceLevel,  count, datetime, orderId);
			
			bundle.putString("INFO", back);
    	} else {
    		bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
    	}
    	return bundle;
	}

}
