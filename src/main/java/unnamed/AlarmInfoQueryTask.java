/*
 * Fetches one page of alarm records and stores it in an AlarmInfos object that the caller
 * supplies. The caller puts the AlarmInfos and AlarmInfoCondition objects in params. The condition
 * drives the server query, and its page index picks where the content is inserted. The records
 * therefore reach the caller through its own AlarmInfos, while the bundle carries only the reply
 * code or an error.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.AlarmInfoCondition;
import com.seldeno.homeca.common.bean.AlarmInfos;
import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询告警信息
 */
public class AlarmInfoQueryTask extends BaseTask {

    private AlarmInfos alarmInfos;
    private AlarmInfoCondition alarmInfoCondition;

    public AlarmInfoQueryTask(Context context, TaskManager taskContext,
                                    TaskListener taskCallback, Map<String, Object> params) {
        super(context, taskContext, taskCallback, params);
    }

    @Override
    protected final Bundle _doInBackground(final Map<String, Object> params) {
        if(NetworkUtil.isConnect(context)) {
            alarmInfos = (AlarmInfos) params.get("AlarmInfos");
            alarmInfoCondition = (AlarmInfoCondition) params.get("AlarmInfoCondition");

            ServerApi server = new ServerApi();
            String infosStr = server.queryAlarmInfo(alarmInfoCondition);
            // A null reply from queryAlarmInfo is reported as UNKNOWERROR, and nothing is parsed.
            if(infosStr == null) {
            	bundle.putSerializable("RESULT", TaskResult.UNKNOWERROR);
            } else {
            	JSONObject infosJson;
            	try {
					infosJson = new JSONObject(infosStr);
					String code = infosJson.getString("Code");
					// Only Code "0" stores the Content string; another code such as "1" leaves
					// alarmInfos as it was but is still passed on under INFO.
					if(code.equals("0")) {
						alarmInfos.insertPage(alarmInfoCondition.getPageIndex(), infosJson.getString("Content"));
					}
					bundle.putString("INFO", code);
				} catch (JSONException e) {
					// A reply that lacks Code, or lacks Content when Code is "0", ends up here
					// just as malformed JSON does, because getString throws JSONException.
					e.printStackTrace();
					bundle.putSerializable("RESULT", TaskResult.UNKNOWERROR);
				}
            }
        } else {
            bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
        }

        return bundle;
    }

}
