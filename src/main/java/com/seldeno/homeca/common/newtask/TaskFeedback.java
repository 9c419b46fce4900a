package com.seldeno.homeca.common.newtask;

import android.widget.Toast;

import com.seldeno.homeca.common.ui.BaseActivity;

import unnamed.ToastUtil;

/**
 * Feedback of a running task on its screen: a progress dialog while it runs, then a toast.
 * Without a screen (the singleton forms) it shows nothing.
 */
public class TaskFeedback {
	private BaseActivity activity;

	public TaskFeedback() {
	}

	public TaskFeedback(BaseActivity activity) {
		this.activity = activity;
	}

	public void start(String msg) {
		if (activity != null) {
			activity.showProgress(msg);
		}
	}

	public void success() {
		if (activity != null) {
			activity.dismissProgress();
		}
	}

	public void success(String msg) {
		success();
		if (activity != null && msg != null) {
			ToastUtil.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
