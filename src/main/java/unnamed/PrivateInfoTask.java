/*
 * Sends a pay type and three account strings from params through ServerApi.ModifyPrivateInfo on a
 * background task. The raw reply string is stored under "INFO", or NET_NOT_CONNECT under "RESULT"
 * when offline.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

public class PrivateInfoTask extends BaseTask {

	private String yPayAcc;
	private String alipayAcc;
	private String weixinAcc;
	private String payType;
	
	public PrivateInfoTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {		
		super(context, taskContext, taskCallback, params);
	}

	@Override
	protected final Bundle _doInBackground(final Map<String, Object> params) {
		if(NetworkUtil.isConnect(context)) {
			yPayAcc = (String) params.get("yPayacc");
			alipayAcc = (String) params.get("alipayacc");
			weixinAcc = (String) params.get("weixacc");
			payType = (String) params.get("paytype");
			
			// The pay type goes first, ahead of the three account strings, even though it is read
			// last from params.
			String back = new ServerApi().ModifyPrivateInfo(
					payType, yPayAcc, alipayAcc, weixinAcc);		
			
			bundle.putString("INFO", back);
    	} else {
    		bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
    	}
    	return bundle;
	}

}
