/*
 * Calls the agent web service's getResetCode on a background task with the phone number from
 * params under "cellPhone". The result code goes under "RESULT" and the message under "MSG". An
 * exception turns RESULT into UNKNOWERROR, and without a connection only NET_NOT_CONNECT is
 * stored.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class ResetCodeTask extends BaseTask {
	private String cellPhone;
	
	public ResetCodeTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {
		super(context, taskContext, taskCallback, params);
	}

	@Override
	protected final Bundle _doInBackground(final Map<String, Object> params) {
		if(NetworkUtil.isConnect(context)) {
			cellPhone = (String)params.get("cellPhone");
			try {
				final ServiceResult serviceResult = HomecaApplication.instance.getAgentFactory().getAgentWebService().getResetCode(context, cellPhone);
				bundle.putSerializable("RESULT", serviceResult.getResultCode());
				bundle.putString("MSG", serviceResult.getMsg());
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
