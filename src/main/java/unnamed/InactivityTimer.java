/*
 * Finishes an activity after 300 seconds without activity. Construction schedules a
 * FinishListener, each onActivity call cancels the pending one and schedules a new one, and
 * shutdown cancels it and stops the executor.
 */
package unnamed;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class InactivityTimer {
	private final Activity activity;
	private final ScheduledExecutorService executor;
	private ScheduledFuture<?> pendingTask;

	public InactivityTimer(Activity ac) {
		// Daemon threads keep the pending timer from holding the process alive.
		this.executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
		this.pendingTask = null;
		this.activity = ac;
		onActivity();
	}

	public final void onActivity() {
		cancelPending();
		this.pendingTask = this.executor.schedule(new FinishListener(this.activity), 300L, TimeUnit.SECONDS);
	}

	private void cancelPending() {
		if (this.pendingTask != null) {
			// Passing true interrupts the finish task if it is already running.
			this.pendingTask.cancel(true);
			this.pendingTask = null;
		}
	}

	public final void shutdown() {
		cancelPending();
		this.executor.shutdown();
	}

	static final class DaemonThreadFactory implements ThreadFactory {
		private DaemonThreadFactory() {
		}

		@Override
		public final Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}
	}
}
