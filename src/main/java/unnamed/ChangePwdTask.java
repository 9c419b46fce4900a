package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

public class ChangePwdTask extends BaseTask {

	private String oldPassword;
	private String newPassword;

	public ChangePwdTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {
		super(context, taskContext, taskCallback, params);
	}

	/**
	 * Changes the business account's password from "oldpwd" to "newpwd". "INFO" holds the reply's
	 * code, and "RESULT" is set only when there is no network.
	 */
	@Override
	protected final Bundle _doInBackground(final Map<String, Object> params) {
		if(NetworkUtil.isConnect(context)) {
			oldPassword = (String) params.get("oldpwd");
			newPassword = (String) params.get("newpwd");

			String back = new ServerApi().ChangePwd(oldPassword, newPassword);

			bundle.putString("INFO", back);
		} else {
			bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return bundle;
	}

}
