/*
 * Loads the alarm settings of one camera in the background. The CameraInfo comes from params under
 * "cameraInfo" and is passed to ServerApi.queryAlarmSetting. The AlarmSetting object that call
 * returns is placed under "INFO", while a null result or a missing connection is reported as a
 * TaskResult under "RESULT".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.AlarmSetting;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

/**
 * 查询告警设定信息
 */
public class AlarmSettingQueryTask extends BaseTask {

    private CameraInfo cameraInfo;

    public AlarmSettingQueryTask(Context context, TaskManager taskContext,
                                    TaskListener taskCallback, Map<String, Object> params) {
        super(context, taskContext, taskCallback, params);
    }

    @Override
    protected final Bundle _doInBackground(final Map<String, Object> params) {
        if(NetworkUtil.isConnect(context)) {
            cameraInfo = (CameraInfo) params.get("cameraInfo");

            AlarmSetting alarmSetting = new ServerApi().queryAlarmSetting(cameraInfo);
            if(alarmSetting == null) {
            	bundle.putSerializable("RESULT", TaskResult.UNKNOWERROR);
            } else {
            	// On success this method writes no RESULT entry; only INFO is set.
            	bundle.putSerializable("INFO", alarmSetting);
            }
        } else {
            bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
        }

        return bundle;
    }

}
