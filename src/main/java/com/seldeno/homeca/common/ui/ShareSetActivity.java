/*
 * Camera sharing settings screen with a share on/off switch and a share password. The camera and
 * smoke device arrive as intent extras and the list view is bound by id. refreshData reads the
 * share flag in the background and onServiceError applies it. applyFlag writes the flag and
 * onServiceResult applies the outcome. Both UI-thread handlers show the password rows only while
 * sharing is on and then redraw the form. The password dialog (request code 7) runs
 * CameraModifyTask with dealType 16, and cameraInfo is saved in onPause.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.SmokeDevice;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.valratix.quickform.element.QBooleanElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.lib.IValueObserver;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.ui.QViewItem;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import unnamed.BaseTask;
import unnamed.CameraModifyTask;
import com.seldeno.homeca.common.module.QRootElementCreator;
import unnamed.ToastUtil;
import unnamed.VodDialogFragment;

@EActivity(R.layout.simple_listview)
public class ShareSetActivity extends BaseActivity implements VodDialogFragment.ButtonListener {

	@ViewById(R.id.listview)
	ListView listView;
	@Extra
	SmokeDevice smokeDevice;
	@Extra
	CameraInfo cameraInfo;
	
	User user;
	

	QRootElement rootElement;
	QuickFormHelper formHelper = new QuickFormHelper();
	/**
	 * The share switch. Both UI-thread handlers read or set its value and derive the password
	 * rows' visibility from it.
	 */
	QBooleanElement allowShare;
	QLabelElement shareList;
	QLabelElement passwordLabel;
	
	/**
	 * rootElement is built in the constructor so the generated subclass can add sections to it.
	 */
	public ShareSetActivity() {
		this.rootElement = QRootElementCreator.createSettingRoot();
	}
	
	@Background
	void applyFlag(boolean enabled) {
		// The network write runs on a background thread. Its result is handed to onServiceResult,
		// which is marked @UiThread and so touches views safely.
		ServiceResult result = HomecaApplication.instance.getAgentFactory().getAgentWebService().shareConfigWrite(this.cameraInfo.getCamerain(), enabled);
		this.onServiceResult(result);
	}

	@UiThread
	void onServiceResult(ServiceResult result) {
		// A result that arrives while the activity is finishing is dropped without touching the
		// form.
		if (isFinishing()) {
			return;
		}
		// The switch already holds the state the user asked for. For example, if turning it on
		// fails, true is inverted to false, the switch returns to off and the password rows are
		// hidden again.
		Boolean newState = (Boolean) allowShare.getValue();
		if (result.getResultCode() != TaskResult.OK) {
			this.showToast(R.string.op_failed);
			newState = !newState;
		}
		this.allowShare.setPureValue(newState);

		// The label and the "sharepwd" element are hidden whenever sharing ends up off.
		this.passwordLabel.setHidden(!newState);
		this.rootElement.elementWithKey("sharepwd").setHidden(!newState);
		this.formHelper.refreshListView();
	}

	@Background
	void refreshData() {
		// The result of the read is passed to onServiceError on the UI thread, whether or not the
		// read succeeded.
		ServiceResult result = HomecaApplication.instance.getAgentFactory().getAgentWebService().shareConfigRead(this.cameraInfo.getCamerain());
		this.onServiceError(result);
	}

	@UiThread
	void onServiceError(ServiceResult result) {
		// A failed read leaves the switch on. On OK, only a returned "true" in any letter case
		// keeps it on, so "TRUE" gives on and "false" gives off.
		boolean openSwitch = true;

		if (result.getResultCode() == TaskResult.OK) {
			openSwitch = ((String) result.getReturnData()).equalsIgnoreCase("true");
		}
		
		this.allowShare.setPureValue(openSwitch);
		this.passwordLabel.setHidden(!openSwitch);
		this.rootElement.elementWithKey("sharepwd").setHidden(!openSwitch);
		this.formHelper.refreshListView();
	}

	public void refreshTitle() {
		getSupportActionBar().setTitle(cameraInfo.getCamerasn());
	}

	@Override
	public void onPreExecute(BaseTask task) {
		if(task instanceof CameraModifyTask){
			this.showProgress(getString(R.string.modifyCameraInfoTaskPre));
		}else{
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle data) {
		super.onPostExecute(task, data);
		TaskResult taskResult = (TaskResult) data.getSerializable("RESULT");
		switch (taskResult) {
		case OK:
			if (task instanceof CameraModifyTask) {
				int respCode = data.getInt("INFO");
				switch (respCode) {
				case 1: // 调用成功
					ToastUtil.makeText(this, getResources().getString(R.string.modifysucc), Toast.LENGTH_SHORT).show();
					
					CameraModifyTask sa = (CameraModifyTask) task;
					// Deal type 16 is the password change started by dialog 7. On success, the new
					// password becomes the camera's access code in memory.
					if(sa.getDealType() == 16){
						cameraInfo.setAccess_code(sa.getShareAcc());
					}
					break;
				case 201: // 账号密码错误
					ToastUtil.makeText(this, getResources().getString(R.string.accountpwdinputerror), Toast.LENGTH_SHORT).show();
					break;
					
				default:
					ToastUtil.makeText(this, getResources().getString(R.string.modifyfail), Toast.LENGTH_SHORT).show();
					break;
				}
			}
			break;
		}
	}

    @Override
    public void onPause() {
        // Settings are written out before the superclass pause, so the access code changed above
        // is kept.
        this.cameraInfo.saveSet(this);
        super.onPause();
    }

    @Override
    public boolean onPositiveButtonClicked(int requestCode, View view) {
    	if(requestCode == 7){
    		EditText sharePwd = (EditText) view.findViewById(R.id.editSharePwd);
    		String psd = sharePwd.getText().toString();
    		
    		// Passwords longer than 20 characters are refused, so 21 characters show the length
    		// toast and return true without starting a task.
    		if(psd!=null && psd.length() > 20){
    			ToastUtil.makeText(this, getResources().getString(R.string.watchpwdlength), 
    					Toast.LENGTH_SHORT).show();
    			return true;
    		}
    		
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("cameraInfo", this.cameraInfo);
			params.put("dealType", 16);
			// The password travels under the "shareAcc" key, and CameraModifyTask returns it
			// through getShareAcc.
			params.put("shareAcc", psd);
			this.runTask(CameraModifyTask.class, params);
    	}

    	return false;
    }

	@Override
	public boolean onNegativeButtonClicked(int requestCode, View view) {
		return false;
	}
    
}
