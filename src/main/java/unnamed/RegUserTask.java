/*
 * Passes the RegUser bean from params under "regUser" to the agent web service's regUser on a
 * background task. The returned result code goes under "RESULT" and the message under "MSG". If
 * the call throws, RESULT becomes UNKNOWERROR; an offline device gets NET_NOT_CONNECT without any
 * call being made.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.RegUser;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class RegUserTask extends BaseTask {
	private RegUser regUser;
	public RegUserTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {
		super(context, taskContext, taskCallback, params);
	}
	@Override
	protected final Bundle _doInBackground(final Map<String, Object> params) {
		if(NetworkUtil.isConnect(context)) {
			regUser = (RegUser) params.get("regUser");
			try {
				final ServiceResult serviceResult = HomecaApplication.instance.getAgentFactory().getAgentWebService().regUser(context, regUser);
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
