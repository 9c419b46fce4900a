package com.seldeno.homeca.common.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.util.LogUtil;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import unnamed.BroadcastManager;

/**
 * Background service that starts a polling daemon and a one-off upload each time it is started.
 * Every start call spawns an upload thread, and a daemon thread when none is running; a running
 * daemon is woken instead, so it polls at once.
 */
public class HomecaService extends Service {

	private volatile boolean isRun = true;

	private Thread daemonThread;

	public static void goSleep(int sleep) {
		try {
			Thread.sleep(sleep);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (daemonThread == null || !daemonThread.isAlive()) {
			Thread th = new Thread(new DaemonThread());
			th.start();
			daemonThread = th;
		} else {
			daemonThread.interrupt();
		}
		Thread uploadth = new Thread(new UploadThread());
		uploadth.start();
		return 0;
	}

	@Override
	public void onDestroy() {
		isRun = false;
		if (daemonThread != null) {
			daemonThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent inttent) {
		return null;
	}

	class UploadThread implements Runnable {
		@Override
		public void run() {
			Command command = new Command();
			command.uploadInfoByhttp();
		}
	}

	class DaemonThread implements Runnable {
		@Override
		public void run() {
			User user = HomecaApplication.instance.getCurrentUser();
			Command command = new Command();
			boolean bVisit = false;

			// Waits in 5-second steps until a session id exists or the run flag is cleared. The
			// user object is fetched once, so the session id must appear on that same instance.
			while (isRun && null == user.getSessionid()) {
				goSleep(5 * 1000);
			}

			while (isRun) {
				try {
					if (null != user.getSessionid()) {
						// The visit call is repeated each cycle until it returns 0, then never
						// again for this thread.
						if (!bVisit) {
							int callResult = command
									.callCdmsWebService(user.getUsername());
							if (callResult == 0) {
								bVisit = true;
							}
						}

						update(command, user);
					}
				} catch (Exception e) {
					LogUtil.e("DaemonThread->run", e);
				} finally {
					// Sleeps 15 minutes (900000 ms) after every cycle, including one that threw. A new
					// start interrupts the sleep, so the next cycle runs at once.
					goSleep(15 * 60 * 1000);
				}
			}
		}
	}

	private void update(Command command, User user) {
		try {
			String ret = command.getUpdateInfo(user);			
			if (!TextUtils.isEmpty(ret)) {
				// Each character is a flag by position: 1 sends the update broadcast, and 2 clears
				// the personal camera list and refreshes videos. '0' skips, any other character
				// triggers, and positions past 2 are ignored. For example, "01" only refreshes
				// videos.
				for (int i = 0; i < ret.length(); i++) {
					if (ret.charAt(i) == '0')
						continue;

					switch (i + 1) {
					case 1:
						BroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
								new Intent("com.seldeno.homeca.intent.update"));
						break;
					case 2:
						HomecaApplication.instance
								.setCameraInfoList(null, CameraInfo.CameraType.PERSONAL);
						BroadcastManager.getInstance(getApplicationContext())
								.sendBroadcast(
										new Intent(
												"com.seldeno.homeca.intent.refresh.videolist"));
						break;
					default:
						break;
					}
				}
			}

		} catch (Exception e) {
			LogUtil.e("HomecaService->updateList", e);
		}
	}
}
