/*
 * Sends a mobile phone number, a password and a code from params to ServerApi.Modifypwd, in that
 * order, on a background task. The raw reply string is stored under "INFO", or NET_NOT_CONNECT
 * under "RESULT" when offline.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

public class ModifyPasswordTask2 extends BaseTask {
	
	private String mobilePhone;
	private String password;
	private String code;
	
	public ModifyPasswordTask2(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {		
		super(context, taskContext, taskCallback, params);
	}

	@Override
	protected final Bundle _doInBackground(final Map<String, Object> params) {
		if(NetworkUtil.isConnect(context)) {
			mobilePhone = (String) params.get("mobilephone");
			password = (String) params.get("password");	
			code = (String) params.get("code");	
			
			String back = new ServerApi().Modifypwd(
					mobilePhone, password, code);
			
			bundle.putString("INFO", back);
    	} else {
    		bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
    	}
    	return bundle;
	}

}
