/*
 * Screen that checks a camera's firmware and walks it through an update. queryDeviceInfo fetches
 * version info in the background, and onSoftInfo turns it into a status. The dialog with request
 * code 21 triggers startUpdate. Once the update is accepted, the Updating status starts a
 * PollingTask, and each of its progress reports queries the update state until a final state
 * cancels the poll. Every status change ends in showStatus, which redraws the image, texts, button
 * and progress bar from status.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.UpdateService;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import unnamed.BaseTask;
import unnamed.PollingTask;

@EActivity(R.layout.activity_update)
public class UpdateActivity extends BaseActivity implements IPositiveButtonDialogListener
{

	@Extra
	CameraInfo cameraInfo;
	@ViewById
	TextView messageView, detailView;
	@ViewById
	ProgressBar progressBar;
	@ViewById
	Button actionButton;
    @ViewById
    ImageView statusImage;
	String currentVersion = "";
	String updateVersion = "";

	/**
	 * CheckUpdate has no case of its own in showStatus and is drawn by the default branch.
	 */
	UpdateStatus status = UpdateStatus.CheckUpdate;
	/**
	 * Holds the running poll only while an update is in progress; it is null otherwise.
	 */
	PollingTask statusTask = null;

    /**
     * The progress opened here is dismissed in onSoftInfo once fetchSoftInfo returns.
     */
    final void queryDeviceInfo() {
		showProgress(getString(R.string.queryInfoTask));

		fetchSoftInfo();
	}

	@Background
	void fetchSoftInfo()
	{
		UpdateService.ResultGetDeviceSoft softInfo = UpdateService
				.getDeviceSoft(cameraInfo.getPureCamerain());

		onSoftInfo(softInfo);
	}

	@UiThread
	void onSoftInfo(UpdateService.ResultGetDeviceSoft softInfo)
	{
		dismissProgress();
		// Any result other than 1 means the check failed. An empty version means the device is
		// offline. An empty update version, or an update flag other than "1", counts as already
		// latest. For example, version 2.0 with update version 2.1 and flag "0" shows
		// AlreadyLatest with 2.0.
		if (softInfo.getResult() == 1)
		{
			if (TextUtils.isEmpty(softInfo.getVersion()))
			{
				status = UpdateStatus.DeviceOffline;
			} else
			{
				if (TextUtils.isEmpty(softInfo.getUpdateVersion()))
				{
					status = UpdateStatus.AlreadyLatest;
					currentVersion = softInfo.getVersion();
				} else
				{
					if ("1".equals(softInfo.getIsUpdate()))
					{
						status = UpdateStatus.NeedUpdate;
						currentVersion = softInfo.getVersion();
						updateVersion = softInfo.getUpdateVersion();
					} else
					{
						status = UpdateStatus.AlreadyLatest;
						currentVersion = softInfo.getVersion();
					}
				}
			}
		} else
		{
			status = UpdateStatus.CheckUpdateFailed;
		}

		showStatus();
	}

	@Background
	void startUpdate()
	{
		// Runs in the background. A result of 1 moves to Updating, and showStatus then begins
		// polling.
		UpdateService.ResultSetDeviceUpdate result = UpdateService
				.setDeviceUpdate(cameraInfo.getPureCamerain());

		onUpdateRequested(result);
	}

	@UiThread
	void onUpdateRequested(UpdateService.ResultSetDeviceUpdate result)
	{
		dismissProgress();
		if (result.getResult() == 1)
		{
			status = UpdateStatus.Updating;
		} else
		{
			status = UpdateStatus.ReqUpdateFailed;
		}

		showStatus();
	}

	private void cancelStatusTask()
	{
		if (statusTask != null)
		{
			// cancel(true) also interrupts a running poll. Nulling the field makes repeat calls do
			// nothing.
			statusTask.cancel(true);
			statusTask = null;
		}
	}

	@Background
	void pollUpdateStatus()
	{
		UpdateService.ResultGetDeviceUpdateStatus result = UpdateService
				.getDeviceUpdateStatus(cameraInfo.getPureCamerain());

		onUpdateStatus(result);
	}

	@UiThread
	void onUpdateStatus(UpdateService.ResultGetDeviceUpdateStatus result)
	{
		// Codes 1, 2 and 4 leave the poll running. Codes 3, 5 and 6, any unknown code and a failed
		// request cancel it. Unknown codes are treated as Updated.
		if (result.getResult() == 1)
		{
			switch (result.getUpdateStatus())
			{
			case 1: // 下载中
				status = UpdateStatus.Downloading;
				break;
			case 2: // 已下载
				status = UpdateStatus.Downloaded;
				break;
			case 3: // 下载失败
				cancelStatusTask();
				status = UpdateStatus.DownloadFailed;
				break;
			case 4: // 升级中
				status = UpdateStatus.DoUpdating;
				break;
			case 5: // 升级成功
				cancelStatusTask();
				status = UpdateStatus.Updated;
				break;
			case 6: // 升级失败
				cancelStatusTask();
				status = UpdateStatus.UpdateFailed;
				break;
			default:
				cancelStatusTask();
				status = UpdateStatus.Updated;
				break;
			}
		} else
		{
			cancelStatusTask();
			status = UpdateStatus.UpdateFailed;
		}

		showStatus();
	}

	@Override
	public void onProgressUpdate(BaseTask task, Bundle data)
	{
		super.onProgressUpdate(task, data);

		// Each progress report from the PollingTask triggers one status query; other tasks only
		// reach the superclass handler.
		if (task instanceof PollingTask)
		{
			pollUpdateStatus();
		}
	}

	final void showStatus()
	{
		// The bar is hidden first and shown again only by the four in-progress states, at 0, 25,
		// 50 and 75.
		progressBar.setVisibility(View.INVISIBLE);

		switch (status)
		{
		default:
			statusImage.setImageDrawable(getResources().getDrawable(R.drawable.need_update));
			actionButton.setVisibility(View.INVISIBLE);
			messageView.setText(R.string.cam_check_update);
			detailView.setText(R.string.cam_check_update_des);
			break;
		case DeviceOffline:
			statusImage.setImageDrawable(getResources().getDrawable(R.drawable.update_failed));
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(R.string.cam_retry);
			messageView.setText(R.string.cam_dev_offline);
			detailView.setText(R.string.cam_dev_offline_des);
			break;
		case DoUpdating:
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(75);
			// The in-progress states after Updating change only the bar and detail text, so the
			// image, message and hidden button from Updating remain.
			detailView.setText(R.string.cam_doupdating_des);
			break;
		case Downloaded:
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(50);
			detailView.setText(R.string.cam_downloaded_des);
			break;
		case Downloading:
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(25);
			detailView.setText(R.string.cam_downloading_des);
			break;
		case Updating:
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.need_update));
			actionButton.setVisibility(View.INVISIBLE);
			messageView.setText(R.string.cam_updating);
			detailView.setText(R.string.cam_updating_des);
			// Any earlier poll is stopped first, so at most one PollingTask runs. The interval
			// passed is 1000 * 10 = 10000.
			cancelStatusTask();

			Map<String, Object> para = new HashMap<String, Object>();
			para.put("interval", 1000 * 10);
			statusTask = (PollingTask) runTask(PollingTask.class, para);
			break;
		case NeedUpdate:
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.need_update));
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(R.string.cam_update_now);
			messageView
					.setText(getString(R.string.cam_version, currentVersion));
			detailView.setText(getString(R.string.cam_update_version,
					updateVersion));
			break;
		case AlreadyLatest:
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.already_latest));
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(R.string.cam_return);
			messageView.setText(R.string.cam_already_latest);
			detailView.setText(getString(R.string.cam_version, currentVersion));
			break;
			case Updated:
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.updated));
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(R.string.cam_return);
			messageView.setText(R.string.cam_updated);
			detailView
					.setText(getString(R.string.cam_version, updateVersion));
			break;
		case ReqUpdateFailed:
			statusImage.setImageDrawable(getResources().getDrawable(R.drawable.update_failed));
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(R.string.cam_retry);
			messageView.setText(R.string.cam_requpdate_failed);
			detailView.setText("");
			break;
		case UpdateFailed:
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.update_failed));
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(R.string.cam_retry);
			messageView.setText(R.string.cam_update_failed);
			detailView.setText("");
			break;
		case DownloadFailed:
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.download_failed));
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.cam_retry);
            messageView.setText(R.string.cam_download_failed);
            detailView.setText("");
			break;
			case CheckUpdateFailed:
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.update_failed));
                actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(R.string.cam_retry);
				messageView.setText(R.string.cam_checkupdate_failed);
				detailView.setText("");
				break;
			case NoNewVersion:
				statusImage.setImageDrawable(getResources().getDrawable(R.drawable.already_latest));
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(R.string.cam_return);
				messageView.setText(R.string.cam_no_newversion);
				detailView.setText("");
				break;
            case NotUpdate:
				statusImage.setImageDrawable(getResources().getDrawable(R.drawable.already_latest));
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(R.string.cam_return);
				messageView.setText(R.string.cam_notupdate);
				detailView.setText("");
				break;

		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode)
	{
		super.onPositiveButtonClicked(requestCode);
		// Request code 21 starts the update request. The progress shown here is dismissed in
		// onUpdateRequested.
		if (requestCode == 21)
		{
			showProgress(getString(R.string.submitloading));
			startUpdate();
		}
	}
}
