/*
 * Checks connectivity first: with no network it stores NET_NOT_CONNECT under "RESULT" and skips
 * the server; otherwise it passes the "alarmId" text to ServerApi.delAlarm.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

/**
 * Deletes one alarm ("alarmId"); the server's code goes under "INFO".
 */
public class DelAlarmTask extends BaseTask {

    public DelAlarmTask(Context context, TaskManager taskContext,
                        TaskListener taskCallback, Map<String, Object> params) {
        super(context, taskContext, taskCallback, params);
    }

    @Override
    protected final Bundle _doInBackground(final Map<String, Object> params) {
        if (NetworkUtil.isConnect(context)) {
            // A missing "alarmId" sends null, and a value that is not a String throws
            // ClassCastException.
            bundle.putString("INFO", new ServerApi().delAlarm((String) params.get("alarmId")));
        } else {
            bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
        }
        return bundle;
    }
}
