package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

public class GetCodeTask extends BaseTask {

	private String mobilePhone;
	private String type;

	public GetCodeTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {
		super(context, taskContext, taskCallback, params);
	}

	/**
	 * Asks for an SMS code for "mobilephone"; "type" is "1" for registration, "2" for a password
	 * reset. "INFO" holds the reply's code, and "RESULT" is set only when there is no network.
	 */
	@Override
	protected final Bundle _doInBackground(final Map<String, Object> params) {
		if(NetworkUtil.isConnect(context)) {
			mobilePhone = (String) params.get("mobilephone");
			type = (String) params.get("type");

			String back = new ServerApi().GetCode(mobilePhone, type);

			bundle.putString("INFO", back);
		} else {
			bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return bundle;
	}

}
