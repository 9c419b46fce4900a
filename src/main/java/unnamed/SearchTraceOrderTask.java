/*
 * Checks connectivity, then calls ServerApi.SearchTraceOrder with the start time, stop time and
 * page index from args and stores the returned XML string. When offline, only RESULT is set to
 * NET_NOT_CONNECT.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

/**
 * 按起止时间分页查询追溯订单，结果放在 INFO 中
 *
 */
public class SearchTraceOrderTask extends BaseTask {
	private String startTime;
	private String stopTime;
	private int pageIndex;

	public SearchTraceOrderTask(Context context, TaskManager manager,
			TaskListener l, Map<String, Object> args) {
		super(context, manager, l, args);
	}

	@Override
	protected final Bundle _doInBackground(Map<String, Object> args) {
		if (NetworkUtil.isConnect(this.context)) {
			startTime = (String) args.get("starttime");
			stopTime = (String) args.get("stoptime");
			// "pageIndex" must be an Integer; it is sent as its decimal string, for example 2
			// becomes "2".
			pageIndex = (Integer) args.get("pageIndex");
			ServerApi service = new ServerApi();
			String index = String.valueOf(pageIndex);
			String strXML = service.SearchTraceOrder(startTime, stopTime, index);
			// No RESULT is set on this path, so callers read INFO to get the outcome.
			result.putString("INFO", strXML);
		} else {
			result.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}

		return result;
	}

}
