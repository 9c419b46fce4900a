/*
 * Confirms and performs the unbind of one device. A positive click on dialog request code 1 shows
 * a progress message and starts unbindDevice, which asks the agent web service to unbind the
 * device serial number from the account's cell id. A non-OK result is reported through
 * simpleResult with the result's ordinal. On success, finishOk returns RESULT_OK, which the
 * manager screen takes as its signal to close as well.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.seldeno.homeca.common.bean.XiaoyuAcc;
import com.seldeno.homeca.common.bean.XiaoyuDevice;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_xiaoyu_modify)
public class XiaoyuModifyActivity extends BaseActivity implements IPositiveButtonDialogListener
{
  @Extra XiaoyuDevice device;
  @Extra XiaoyuAcc acc;
  @ViewById TextView deviceNameView,deviceIdView;
  @ViewById GridView gridView;
  @ViewById EditText nickNameEdit,telEdit;
  @ViewById Button deleteButton;
  
  /**
   * Not injected by annotation; it must be set before unbindDevice runs, and the subclass sets it
   * in onCreate.
   */
  IAgentWebService agentWebService;
  
  @Override
  public void onPositiveButtonClicked(int requestCode)
  {
    super.onPositiveButtonClicked(requestCode);
    if(requestCode == 1){
    	this.showProgress(this.getString(R.string.processing));
    	unbindDevice();
    }
  }
  
  @Background
  void unbindDevice()
  {
	  // Runs off the main thread; device and acc must both be non-null.
	  ServiceResult res = agentWebService.fishUnBind(acc.getUsercelid(), device.getDeviceSN());
      if(res.getResultCode() != TaskResult.OK){
   	   simpleResult(res.getResultCode().ordinal(), "");
   	   return;
      }
      finishOk();
  }
  
  @UiThread
  void finishOk()
  {
	    //发送消息告诉前面的Activity ，我退出了
        setResult(Activity.RESULT_OK);
        finish();
  }
  
  
}
