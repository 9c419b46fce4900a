/*
 * Sends several text fields and a byte array from params to ServerApi.RegisterBuiness on a
 * background task. The raw reply string is stored under "INFO", or NET_NOT_CONNECT under "RESULT"
 * when offline.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

public class RegisterTask extends BaseTask {
	
	private String username;
	private String unitName;
	private String provinceName;
	private String mobilePhone;
	private String code;	
	private byte[] picArray;
	
	public RegisterTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {		
		super(context, taskContext, taskCallback, params);
	}

	@Override
	protected final Bundle _doInBackground(final Map<String, Object> params) {
		if(NetworkUtil.isConnect(context)) {
			username = (String) params.get("username");
			unitName = (String) params.get("unitname");
			provinceName = (String) params.get("provicename");
			mobilePhone = (String) params.get("mobilephone");
			code = (String) params.get("code");
			// The keys "provicename" and "picarry" must be spelled exactly so, and the call takes
			// the code and the byte array before the mobile phone and the province name.
			picArray = (byte[]) params.get("picarry");
			
			String back = new ServerApi().RegisterBuiness(
					username, unitName, code, picArray, mobilePhone, provinceName);
			
			bundle.putString("INFO", back);
    	} else {
    		bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
    	}
    	return bundle;
	}

}
