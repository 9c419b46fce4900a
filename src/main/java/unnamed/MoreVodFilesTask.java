/*
 * Loads more VOD files of the VodSearchType in args "type" through mediaFetch.moreVodFiles,
 * passing this task along, and stores the returned TaskResult under "RESULT".
 */
package unnamed;

import android.content.Context;

import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

public class MoreVodFilesTask extends MediaFetchTask {

	private VodSearchType searchType;
	
	public MoreVodFilesTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> args) {
		super(context, taskManager, taskListener, args);
	}

	@Override
	protected final void doWork(Map<String, Object> args) throws InterruptedException {
		this.searchType = (VodSearchType) args.get("type");
		TaskResult result = mediaFetch.moreVodFiles(searchType, this);
		resultBundle.putSerializable("RESULT", result);		
	}
	
	/**
	 * Always reports OK, replacing the inherited connection check for this task.
	 */
	@Override
	protected final TaskResult checkConnect() {
		return TaskResult.OK;
	}

}
