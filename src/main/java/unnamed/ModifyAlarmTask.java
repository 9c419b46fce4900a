/*
 * Saves an AlarmSetting that the caller supplies through ServerApi.modifyAlarm on a background
 * task. Whatever that call returns is placed directly under "INFO" as a Serializable; only the
 * offline case writes "RESULT".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.AlarmSetting;
import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

public class ModifyAlarmTask extends BaseTask {

	private AlarmSetting alarmSetting;

	public ModifyAlarmTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {
		super(context, taskContext, taskCallback, params);
	}

	@Override
	protected final Bundle _doInBackground(final Map<String, Object> params) {
		if (NetworkUtil.isConnect(context)) {
			// The object is taken from params under "alarmSetting" and handed on unchanged.
			alarmSetting = (AlarmSetting) params.get("alarmSetting");

			ServerApi server = new ServerApi();
			bundle.putSerializable("INFO", server.modifyAlarm(alarmSetting));

		} else {
			bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}

		return bundle;
	}

}
