/*
 * Calls the agent web service's getRegCode on a background task, passing the GetRegCode bean from
 * params under "getRegCode". The result code goes under "RESULT" and the message under "MSG". An
 * exception replaces RESULT with UNKNOWERROR, and an offline device gets NET_NOT_CONNECT without
 * any call being made.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class RegCodeTask extends BaseTask {
	private GetRegCode regCodeBean;

	public RegCodeTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {
		super(context, taskContext, taskCallback, params);
	}

	@Override
	protected final Bundle _doInBackground(final Map<String, Object> params) {
		if (NetworkUtil.isConnect(context)) {
			regCodeBean = (GetRegCode) params.get("getRegCode");
			try {
				final ServiceResult serviceResult = HomecaApplication.instance.getAgentFactory().getAgentWebService().getRegCode(context, regCodeBean);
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
