package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/** A task that does nothing: its listener gets the untouched result (RESULT = OK). */
public class EmptyTask extends BaseTask {

	public EmptyTask(Context context, TaskManager manager, TaskListener listener, Map<String, Object> params) {
		super(context, manager, listener, params);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> params) {
		return bundle;
	}
}
