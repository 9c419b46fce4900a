/*
 * Shared base for the app's activities: it shows and reuses one progress dialog, builds a single
 * popup window, forwards permission work to a PermissionHelper, and runs background tasks through
 * a TaskManager with itself as the default TaskListener. onCreate marks the window secure,
 * registers a receiver for the app-wide finish action and creates the permission helper. onResume
 * and onPause register and unregister a second receiver for the update action, so update checks
 * start only while the screen is in front. An update check runs UpdateVersionTask, whose progress
 * callbacks open a confirm dialog with request code 1001 that the button handlers answer. cleanup
 * cancels tasks and drops the base receiver and the popup.
 */
package com.seldeno.homeca.common.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.INegativeButtonDialogListener;
import com.avast.android.dialogs.iface.INeutralButtonDialogListener;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.seldeno.homeca.common.bean.HomcaDatabaseHelper;
import com.seldeno.homeca.common.bean.Version;
import com.seldeno.homeca.common.newtask.TaskFeedback;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.newtask.UpdateVersionTask;
import com.lahm.library.R;
import com.valratix.quickform.lib.QuickFormHelper;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

import unnamed.BaseTask;
import unnamed.BroadcastManager;
import unnamed.LoadingDialogFragment;
import unnamed.PermissionHelper;
import unnamed.PermissionHelper.PermissionCallback;
import unnamed.TaskListener;
import unnamed.TaskManager;
import unnamed.ToastUtil;

@EActivity
public abstract class BaseActivity extends AppCompatActivity
		implements INegativeButtonDialogListener, INeutralButtonDialogListener, IPositiveButtonDialogListener,
		TaskListener {

	/**
	 * Set only by checkRestart, from the application's reStart result.
	 */
	protected boolean							restarted;
	protected TaskManager						taskRunner			= new TaskManager();
	/**
	 * Null whenever no loading dialog is held; showProgress and dismissProgress keep it that way.
	 */
	LoadingDialogFragment						progressDialog		= null;
	private BaseBroadcastReceiver				baseReceiver;
	private VisibleBroadcastReceiver			visibleReceiver;
	private UpdateVersionTask					updateTask;
	private PopupWindow							popupWindow;
	/**
	 * Replaced in onCreate by the concrete subclass's simple name.
	 */
	private String								logTag				= "BaseActivity";

	/**
	 * Created in onCreate; the permission methods, onResume and the dialog button handlers all use
	 * it, so none of them may run before onCreate.
	 */
	PermissionHelper							permissionHelper;
	public void showProgress(String msg) {
		// Does nothing while the activity is finishing or when the message is null or empty.
		if (isFinishing()) {
			return;
		}
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		// A visible dialog just gets the new text; otherwise any stale dialog is dropped and a
		// fresh one is shown with the app name as title.
		if (progressDialog != null && progressDialog.isVisible()) {
			progressDialog.updateInfo(msg);
		} else {
			dismissProgress();
			progressDialog = LoadingDialogFragment.show(this, getString(R.string.app_name), msg);
		}
	}

	public void dismissProgress() {
		// Skipped while finishing; when it runs, the field is cleared so the next showProgress
		// opens a new dialog.
		if (isFinishing()) {
			return;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The helper sees the result before the superclass does.
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public View initPopupWindow(int resId) {
		// Closes any earlier popup first, so at most one is held.
		releasePopupWindow();
		
		View view = this.getLayoutInflater().inflate(resId, null , false);
		// Back pressed while the popup view has focus closes it and consumes the key.
		view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					releasePopupWindow();
					return true;
				}
				return false;
			}
		});
		// Built focusable and touchable, and closing on outside touches. This method only builds
		// it; showing it is left to the caller, who gets the inflated view back.
		popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		Bitmap bmp = null;
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
		popupWindow.setBackgroundDrawable(drawable);
		return view;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the views do not consume closes the popup before normal handling.
		releasePopupWindow();
		return super.onTouchEvent(event);
	}
	
	public void releasePopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void checkSelfPermission(String permission[], boolean restart, PermissionCallback callback) {
		permissionHelper.checkSelfPermission(permission, restart, callback);
	}

	public void checkSelfPermission(String tips, String permission[], boolean restart, PermissionCallback callback) {
		permissionHelper.checkSelfPermission(tips, permission, restart, callback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		logTag = this.getClass().getSimpleName();

		// QuickFormHelper gets the activity and saved state here; it also gets first pick of menu
		// items and key presses below.
		QuickFormHelper.getActivityHelper().onCreate(this, savedInstanceState);

		// Registered for the whole life of the activity; cleanup unregisters it.
		baseReceiver = new BaseBroadcastReceiver();
		IntentFilter baseSelectFilter = new IntentFilter();
		baseSelectFilter.addAction("com.seldeno.homeca.intent.finish");
		baseSelectFilter.addAction("com.seldeno.homeca.intent.notification.bind");
		BroadcastManager.getInstance(this).registerReceiver(baseReceiver, baseSelectFilter);

		permissionHelper = new PermissionHelper(this);
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		cleanup();
		// Releases the ORMLite helper only if getHelper opened one, keeping OpenHelperManager's
		// use count balanced.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new receiver is made on each resume and paired with the unregister in onPause, so
		// update broadcasts are acted on only while this activity is resumed.
		visibleReceiver = new VisibleBroadcastReceiver();
		IntentFilter baseSelectFilter = new IntentFilter();
		baseSelectFilter.addAction("com.seldeno.homeca.intent.update");
		BroadcastManager.getInstance(this).registerReceiver(visibleReceiver, baseSelectFilter);

		permissionHelper.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void cancelAll() {
		taskRunner.cancelAll();
	}

	public TaskFeedback getFeedBack() {
		return new TaskFeedback(this);
	}

	private HomcaDatabaseHelper databaseHelper;

	/** The app's local database (saved gateways, sign-in records). */
	public HomcaDatabaseHelper getHelper() {
		// Opened on first use and reused until onDestroy releases it.
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this, HomcaDatabaseHelper.class);
		}
		return databaseHelper;
	}

	public void showDialog(AlertDialog.Builder builder) {
		builder.show();
	}

	protected void cleanup() {
		// Can run twice, from onPause when finishing and again from onDestroy. Clearing
		// baseReceiver makes the second pass skip the unregister, and releasePopupWindow already
		// tolerates a null popup.
		taskRunner.cancelAll();
		if (baseReceiver != null) {
			BroadcastManager.getInstance(this).unregisterReceiver(baseReceiver);
			baseReceiver = null;
		}
		releasePopupWindow();
	}

	@Override
	protected void onPause() {
		// Only a finishing activity cleans up here; otherwise tasks and the base receiver stay
		// live while paused.
		if (isFinishing()) {
			cleanup();
		}
		BroadcastManager.getInstance(this).unregisterReceiver(visibleReceiver);
		super.onPause();
	}

	public void logOut() {
		Intent intent = new Intent(this, LoginActivity_.class);
		// Opens the login screen, then broadcasts the finish action so every activity still
		// holding its base receiver cancels its tasks and finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		BroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.seldeno.homeca.intent.finish"));
	}

	final void checkRestart() {
		restarted = HomecaApplication.instance.reStart(this.getIntent());
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// QuickFormHelper is asked first; true means it handled the item.
		if (!QuickFormHelper.getActivityHelper().onOptionsItemSelected(this, item)) {
			return super.onOptionsItemSelected(item);
		} else {
			return true;
		}
	}

	protected final void checkForUpdate() {
		// On Android 8.0 and later, if the app may not install packages, this opens the
		// unknown-sources settings page for this package and returns without checking. The check
		// starts only on a later call, once the permission is given.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (!this.getPackageManager().canRequestPackageInstalls()) {
				if (!this.getPackageManager().canRequestPackageInstalls()) {
					Uri packageUri = Uri.parse("package:" + this.getPackageName());
					Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
							packageUri);

					startActivity(intent);
				}
				return;
			}
		}

		// The permission list is empty. On granted, the update task starts with this activity as
		// listener and progress shown, and it is kept so the dialog buttons can signal or cancel
		// it.
		checkSelfPermission(new String[] {}, true, new PermissionCallback() {

			@Override
			public void granted() {
				updateTask = (UpdateVersionTask) runTask(UpdateVersionTask.class);
			}

			@Override
			public void refused() {

			}
		});

	}

	/**
	 * The shorter overloads fill in this activity as listener and true for showProg; the
	 * one-argument form passes null params.
	 */
	public BaseTask runTask(TaskListener listener, Class taskClazz, Map<String, Object> param, boolean showProg) {
		return taskRunner.runTask(taskClazz, this, listener, param, showProg);
	}

	public BaseTask runTask(TaskListener listener, Class taskClazz, Map<String, Object> param) {
		return runTask(listener, taskClazz, param, true);
	}

	public BaseTask runTask(Class taskClazz, Map<String, Object> param) {
		return runTask(this, taskClazz, param, true);
	}

	public BaseTask runTask(Class taskClazz) {
		return runTask(taskClazz, null);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (!QuickFormHelper.getActivityHelper().onKeyDown(this, keyCode, event)) {
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}

	@Override
	public void onPreExecute(BaseTask task) {
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle data) {
		// Every result reaches this. The progress dialog is dismissed first, then the string for
		// the result's error id is toasted if it is not empty, and FAILED results also toast the
		// task's MSG text.
		TaskResult result = (TaskResult) data.getSerializable("RESULT");
		dismissProgress();

		String errInfo = getString(TaskResult.getErrInfoId(result));
		if (!TextUtils.isEmpty(errInfo)) {
			showToast(errInfo);
		}

		switch (result) {
		case FAILED:
			String msg = data.getString("MSG");
			if (!TextUtils.isEmpty(msg)) {
				ToastUtil.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressUpdate(BaseTask task, Bundle values) {
		// Only UpdateVersionTask progress is handled; updates from other tasks are ignored.
		if (task instanceof UpdateVersionTask) {
			UpdateVersionTask.CurTask percent;
			TaskResult result = (TaskResult) values.getSerializable("RESULT");

			switch (result) {
			case PROCESS_QUESTION:
				dismissProgress();
				percent = (UpdateVersionTask.CurTask) values.getSerializable("PERCENT");
				switch (percent) {
				case GetVersion:
					Version version = (Version) values.getSerializable("INFO");
					// A critical update, with critcalupdate equal to "1", puts the prompt text and
					// an extra line break before the description. The message ends with the file
					// size label, the size and Mb, so a size of 12 ends in 12Mb.
					String message = ("1".equals(version.getCritcalupdate())
							? this.getResources().getString(com.ixtevan.sjkd.lsb.R.string.prompt) + "\n" : "")
							+ "\n" + version.getVersionDesc() + "\n"
							+ this.getResources().getString(com.ixtevan.sjkd.lsb.R.string.filesize)
							+ version.getFilesize() + "Mb";
					// Request code 1001 links this dialog to the update branches in the button
					// handlers.
					SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
							.setTitle(com.ixtevan.sjkd.lsb.R.string.updatepro).setMessage(message)
							.setPositiveButtonText(com.ixtevan.sjkd.lsb.R.string.done_action)
							.setNegativeButtonText(com.ixtevan.sjkd.lsb.R.string.cancel_action).setRequestCode(1001)
							.show();

					break;
				case DownLoad:

					break;
				}
				break;
			case PROCESS:
				percent = (UpdateVersionTask.CurTask) values.getSerializable("PERCENT");
				switch (percent) {
				case DownLoad:
					// Download progress updates or opens the progress dialog, with the INFO long
					// formatted into the download string.
					showProgress(getString(com.ixtevan.sjkd.lsb.R.string.downloadAppTaskPre, values.getLong("INFO")));
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCancelled(BaseTask task, Bundle data) {
		dismissProgress();
	}

	public void showToast(int strId) {
		// Ids of zero or below are ignored.
		if (strId > 0) {
			ToastUtil.makeText(this, strId, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			ToastUtil.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs on the main thread and does nothing once finishing. Result 0 means success: it toasts
	 * and closes the screen. Any other code shows the message, or the generic failure text if the
	 * message is empty.
	 */
	@UiThread
	protected void simpleResult(int result, final String message) {
		if (isFinishing()) {
			return;
		}
		dismissProgress();
		if (result == 0) {
			showToast(com.ixtevan.sjkd.lsb.R.string.op_succeed);
			finish();
		} else {
			showToast(TextUtils.isEmpty(message) ? getString(com.ixtevan.sjkd.lsb.R.string.op_failed) : message);
		}

	}
	
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Request code 1001 is the update dialog, so confirming calls signal() on the waiting
		// update task; every code is then also offered to the permission helper.
		if (requestCode == 1001 && updateTask != null) {
			updateTask.signal();
		}
		permissionHelper.onPositiveButtonClicked(requestCode);
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		// Declining the update dialog cancels the task, passing true.
		if (requestCode == 1001 && updateTask != null) {
			updateTask.cancel(true);
		}
		permissionHelper.onNegativeButtonClicked(requestCode);
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
		permissionHelper.onNeutralButtonClicked(requestCode);
	}
	
	public class BaseBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The finish action cancels this activity's tasks and closes it; the bind action is
			// matched but does nothing.
			if ("com.seldeno.homeca.intent.finish".equals(intent.getAction())) {
				taskRunner.cancelAll();
				finish();
			} else if ("com.seldeno.homeca.intent.notification.bind".equals(intent.getAction())) {

			}
		}
	}
	public class VisibleBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Starts an update check when the update action arrives while this activity is
			// resumed.
			if ("com.seldeno.homeca.intent.update".equals(intent.getAction())) {
				checkForUpdate();
			}
		}
	}
	

}
