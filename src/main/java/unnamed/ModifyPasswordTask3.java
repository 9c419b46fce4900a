/*
 * Sends the new device password from args "pwd" while holding the media fetch read lock, then
 * reads back the device's modify result. The task flags ERRORMODIFYDEVICEPWD only when that result
 * is 0.
 */
package unnamed;

import android.content.Context;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

public class ModifyPasswordTask3 extends MediaFetchTask {

	private String password;
	
	public ModifyPasswordTask3(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> args) {
		super(context, taskManager, taskListener, args);
	}

	@Override
	protected final void doWork(Map<String, Object> args) throws InterruptedException {
		this.password = (String) args.get("pwd");
		this.mediaFetch.lock.readLock().lock();
		try {
			if (isMediaFetchReady()) {
				this.mediaFetch.device.ModifyPassword(this.password);
				int setResult = this.mediaFetch.device.GetModifyPasswordResult();
				// Any non-zero result, including a negative one, counts as success and leaves
				// RESULT unset.
				if(setResult == 0){
					this.resultBundle.putSerializable("RESULT", TaskResult.ERRORMODIFYDEVICEPWD);
				}
			}
		} finally {
			this.mediaFetch.lock.readLock().unlock();
		}
	}
}
