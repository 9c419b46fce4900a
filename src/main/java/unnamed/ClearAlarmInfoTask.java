/*
 * Checks connectivity before any request: with no network it records NET_NOT_CONNECT under
 * "RESULT" and never calls the server, and otherwise it leaves "RESULT" as BaseTask set it and
 * stores whatever text ServerApi returns under "INFO".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.AlarmInfoCondition;
import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

/**
 * Clears a camera's alarms ("AlarmInfoCondition"); the server's code goes under "INFO".
 */
public class ClearAlarmInfoTask extends BaseTask {

    public ClearAlarmInfoTask(Context context, TaskManager taskContext,
                              TaskListener taskCallback, Map<String, Object> params) {
        super(context, taskContext, taskCallback, params);
    }

    @Override
    protected final Bundle _doInBackground(final Map<String, Object> params) {
        if (NetworkUtil.isConnect(context)) {
            // A missing key hands null to ServerApi, and a value of another type throws
            // ClassCastException here.
            AlarmInfoCondition condition = (AlarmInfoCondition) params.get("AlarmInfoCondition");
            bundle.putString("INFO", new ServerApi().clearAlarmInfo(condition));
        } else {
            bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
        }
        return bundle;
    }
}
