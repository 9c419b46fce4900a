/*
 * Downloads the RemoteVideo passed as "rv" from its path to its local path, publishing progress
 * through the callback at most about once per second. It then records the local file's final
 * length and reports OK.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.newtask.TaskResult;

import java.io.File;
import java.util.Map;

public class RemoteVideoDownloadTask extends EmptyTask {
	private RemoteVideo remoteVideo;

	public RemoteVideoDownloadTask(final Context context,
			final TaskManager manager, final TaskListener l,
			Map<String, Object> args) {
		super(context, manager, l, args);
	}

	@Override
	protected final Bundle _doInBackground(final Map<String, Object> args) {

		remoteVideo = (RemoteVideo) args.get("rv");
		// A single-element array lets the anonymous callback update the time of the last publish.
		final long[] publishTime = new long[] { System.currentTimeMillis() };
		HttpUtil.httpGetFile(remoteVideo.getPath(),
				remoteVideo.getLocalPath(),
				new HttpUtil.FileProgressCallback() {

					@Override
					public final int progress(long progSize, long totalSize) {
						// Records totalSize, not progSize, on each callback.
						remoteVideo.setCurSize(totalSize);
						// 大于1s才更新
						long nowTime = System.currentTimeMillis();
						// Example: callbacks at 400 ms and 900 ms after the last publish are
						// skipped, and one at 1100 ms publishes and resets the clock.
						if (nowTime - publishTime[0] > 1000) {
							publishTime[0] = System.currentTimeMillis();
							publishProgress(result);
						}

						return 0;
					}
				}, null, null);

		// The final size comes from the file on disk; File.length gives 0 if the file is absent.
		remoteVideo.setCurSize(new File(remoteVideo.getLocalPath()).length());
		result.putSerializable("RESULT", TaskResult.OK);

		return result;
	}
}
