/*
 * Sends a mobile phone number and a password from params to ServerApi.LoginBusiness on a
 * background task. It places the raw reply string under "INFO", or NET_NOT_CONNECT under "RESULT"
 * when offline.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

public class BusinessLoginTask extends BaseTask {
	
	private String mobilePhone;
	private String password;
	
	public BusinessLoginTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {
		super(context, taskContext, taskCallback, params);
	}

	@Override
	protected final Bundle _doInBackground(final Map<String, Object> params) {
		if(NetworkUtil.isConnect(context)) {
			mobilePhone = (String) params.get("mobilephone");
			password = (String) params.get("password");	
			
			String back = new ServerApi().LoginBusiness(
					mobilePhone, password);
			
			// The reply is stored exactly as returned, null included, and is not interpreted here.
			bundle.putString("INFO", back);
    	} else {
    		bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
    	}
    	return bundle;
	}

}
