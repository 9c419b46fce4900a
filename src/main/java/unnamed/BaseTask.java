package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

/**
 * Base of every background task. TaskManager creates it through the constructor
 * (Context, TaskManager, TaskListener, Map); the result Bundle starts with RESULT = OK and is
 * handed to the listener, and the task removes itself from its manager when it ends.
 */
public abstract class BaseTask extends AsyncTask<Map<String, Object>, Bundle, Bundle> {

	protected Context context;
	protected TaskManager manager;
	protected TaskListener listener;
	protected Map<String, Object> params;

	/** The result Bundle; subclasses read it under each of these names. */
	protected final Bundle bundle = new Bundle();
	protected final Bundle result = bundle, resultBundle = bundle, taskResult = bundle;

	public BaseTask(Context context, TaskManager manager, TaskListener listener, Map<String, Object> params) {
		this.context = context;
		this.manager = manager;
		this.listener = listener;
		this.params = params;
		bundle.putSerializable("RESULT", TaskResult.OK);
	}

	protected abstract Bundle _doInBackground(Map<String, Object> params);

	@Override
	protected Bundle doInBackground(Map<String, Object>... args) {
		return _doInBackground(args.length > 0 && args[0] != null ? args[0] : params != null ? params : new java.util.HashMap<String, Object>());
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute(this);
		}
	}

	@Override
	protected void onPostExecute(Bundle data) {
		if (manager != null) {
			manager.deleteTask(this);
		}
		if (listener != null) {
			listener.onPostExecute(this, data == null ? bundle : data);
		}
	}

	@Override
	protected void onProgressUpdate(Bundle... values) {
		if (listener != null && values.length > 0) {
			listener.onProgressUpdate(this, values[0]);
		}
	}

	@Override
	protected void onCancelled() {
		if (manager != null) {
			manager.deleteTask(this);
		}
		bundle.putSerializable("RESULT", TaskResult.CANCELLED);
		if (listener != null) {
			listener.onCancelled(this, bundle);
		}
	}

	public void publishProgress(Bundle data) {
		super.publishProgress(data);
	}
}
