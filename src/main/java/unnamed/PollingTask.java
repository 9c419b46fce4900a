/*
 * Background loop that sleeps for the "interval" argument in milliseconds and publishes a PROCESS
 * progress bundle after each sleep until cancelled.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

/**
 * 轮询线程，每隔指定时间通知UI刷新数据，直到被取消
 *
 */
public class PollingTask extends BaseTask {

	private int interval;

	public PollingTask(Context context, TaskManager manager, TaskListener l,
			Map<String, Object> args) {
		super(context, manager, l, args);
	}

	@Override
	protected final Bundle _doInBackground(Map<String, Object> args) {
		// The "interval" value must be an Integer in args; a missing value throws when it is
		// unboxed.
		interval = (Integer) args.get("interval");
		while (!isCancelled()) {
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				e.printStackTrace();
				result.putSerializable("RESULT", TaskResult.FAILED);
				break;
			}
			result.putSerializable("RESULT", TaskResult.PROCESS);
			publishProgress(result);

		}

		return result;
	}
}
