package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

public class DelOrderTask extends BaseTask {

	private String orderId;

	public DelOrderTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {
		super(context, taskContext, taskCallback, params);
	}

	/**
	 * Deletes the order "id". "INFO" holds the reply's code, and "RESULT" is set only when there
	 * is no network.
	 */
	@Override
	protected final Bundle _doInBackground(final Map<String, Object> params) {
		if(NetworkUtil.isConnect(context)) {
			orderId = String.valueOf(params.get("id"));

			String back = new ServerApi().DelOrder(orderId);

			bundle.putString("INFO", back);
		} else {
			bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return bundle;
	}

}
