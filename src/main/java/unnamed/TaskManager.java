/*
 * Creates tasks by reflection and tracks them in two places: singleton runs in taskMap, keyed by
 * the task class's simple name, and other runs in taskList. runTask builds the task, registers it
 * and then starts it. deleteTask unregisters one task, and cancelAll cancels every tracked task
 * and then forgets them all.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class TaskManager {

	public static final Integer PROGRESS_STEP = 1;

	/** Global manager's single task map. */
	protected Map<String, BaseTask> taskMap = new HashMap<String, BaseTask>();

	/** Tasks that are not run as singletons. */
	private List<BaseTask> taskList = new ArrayList<BaseTask>();

	public TaskManager() {
	}

	/** Try to cancel all tasks running in global manager. */
	public void cancelAll() {
		// Every tracked task is cancelled before both collections are cleared.
		for (BaseTask task : taskList) {
			task.cancel(true);
		}
		for (Map.Entry<String, BaseTask> entry : taskMap.entrySet()) {
			entry.getValue().cancel(true);
		}
		taskList.clear();
		taskMap.clear();
	}

	public void deleteTask(BaseTask task) {
		if (task == null) {
			return;
		}
		String cls = task.getClass().getSimpleName();
		// This is an identity check: a non-singleton instance of a class that also has a singleton
		// entry is not the mapped object, so it is removed from the list instead.
		if (getSingletonTask(cls) == task) {
			taskMap.remove(cls);
		} else {
			taskList.remove(task);
		}
	}

	public BaseTask getSingletonTask(String simpleClassName) {
		return taskMap.get(simpleClassName);
	}

	public BaseTask runTask(Class<? extends BaseTask> taskClass,
			Context context, TaskListener l, Map<String, Object> args,
			boolean isSingleton) {
		BaseTask task = taskMap.get(taskClass.getSimpleName());
		// With isSingleton, an existing entry under the simple name is returned as-is and nothing
		// new starts.
		if (isSingleton) {
			if (task != null) {
				return task;
			}
		}

		try {
			// Every task class must declare a public constructor taking exactly (Context,
			// TaskManager, TaskListener, Map); otherwise the exception is only printed.
			Constructor<? extends BaseTask> cst = taskClass.getConstructor(
					Context.class, TaskManager.class, TaskListener.class,
					Map.class);
			task = cst.newInstance(context, this, l, args);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		if (task != null) {
			String cls = "";
			// Singleton runs are registered under the class's simple name, replacing nothing since
			// an existing entry returned earlier; other runs go to the list.
			if (isSingleton) {
				cls = taskClass.getSimpleName();
			}
			if (task != null) {
				if (TextUtils.isEmpty(cls)) {
					taskList.add(task);
				} else {
					taskMap.put(cls, task);
				}
			}

			// Below API 11, execute is used. From API 11, a new cached thread pool is created for
			// each run, so tasks started this way run in parallel.
			if (Build.VERSION.SDK_INT < 11)
				task.execute(args);
			else
				task.executeOnExecutor(Executors.newCachedThreadPool(), args);
		}
		return task;
	}

}
