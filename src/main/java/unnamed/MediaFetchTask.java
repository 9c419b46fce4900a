/*
 * Base for background tasks that use a media-fetch connection. _doInBackground first checks
 * network connectivity, then takes the MediaFetchWrap from the input map, verifies the connection
 * and runs the subclass's doWork only on OK. In every other case the failing TaskResult is stored
 * under "RESULT" in the returned bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;

import java.util.Map;

public abstract class MediaFetchTask extends BaseTask {
	protected MediaFetchWrap mediaFetch;

	protected Boolean closeAfter = false;

	public MediaFetchTask(Context context, TaskManager man, TaskListener lis, Map<String, Object> m) {
		super(context, man, lis, m);
	}

	/**
	 * For subclasses: it records DISCONNECTED when the wrapped connection is null, and it works
	 * only after _doInBackground has set mediaFetch.
	 */
	protected final boolean isMediaFetchReady() {
		if (mediaFetch.mediaFetch == null) {
			bundle.putSerializable("RESULT", TaskResult.DISCONNECTED);
			return false;
		}
		return true;
	}

	protected abstract void doWork(Map<String, Object> m) throws InterruptedException;

	protected TaskResult checkConnect() {
		return mediaFetch.checkConnect(this);
	}

	@Override
	public final Bundle _doInBackground(Map<String, Object> m) {
		if (NetworkUtil.isConnect(context)) {
			this.mediaFetch = ((MediaFetchWrap) m.get("MediaFetchWrap"));
			TaskResult result = checkConnect();
			if (result == TaskResult.OK) {
				try {
					doWork(m);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Restores the interrupt flag so code further up can still see the
					// interruption.
					Thread.currentThread().interrupt();
					bundle.putSerializable("RESULT", TaskResult.TASKINTERRUPTED);
				}
				// The connection is also closed after an interrupted doWork when a subclass has
				// set closeAfter.
				if (closeAfter) {
					mediaFetch.closeMediaFetch(false);
				}
			} else {
				bundle.putSerializable("RESULT", result);
			}
		} else {
			bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}
		return bundle;
	}

}
