/*
 * Lets a user reset their password by phone: they request a reset code, then submit that code with
 * the new password typed twice. Both requests go through the IPasswordService taken from the
 * application's agent factory, with this activity as the callback. Results return through
 * onPreExecute and onPostExecute. Once a code is sent, a PollingTask ticking every 1000 ms drives
 * a 60-second countdown in onProgressUpdate, which keeps the get-code button disabled. A
 * successful change sets the stored pwdexpired flag to "0" and closes the screen.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.ChangePassword;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IPasswordService;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityHelper;
import unnamed.BaseTask;
import unnamed.HideKeyboardListener;
import unnamed.ModifyPasswordTask;
import unnamed.PollingTask;
import unnamed.ResetCodeTask;
import unnamed.StringUtil;
import unnamed.ToastUtil;

public class PasswordActivity extends BaseActivity implements View.OnClickListener{

	private EditText cellphoneInput;
	private Button getCodeButton;
    private EditText resetCodeInput,newPwdInput,reNewPwdInput;
    private Button okButton;
	/**
	 * Seconds left before another code may be requested; set to 60 when a code is sent and lowered
	 * once per polling tick.
	 */
	private Integer countdownSeconds;
	/**
	 * Kept so the polling task can be cancelled when the countdown reaches zero.
	 */
	PollingTask countdownTask;

    private IPasswordService passwordService;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.password_navigate);
        // FLAG_SECURE keeps this screen out of screenshots and shows it blank in the recent-apps
        // view.
        getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
        getSupportActionBar().setTitle(getString(R.string.findPwd));
        
		cellphoneInput = (EditText) this
				.findViewById(R.id.cellphone);
		getCodeButton = (Button) this
				.findViewById(R.id.btgetcode);

		resetCodeInput = (EditText) this
				.findViewById(R.id.resetcode);
		
		newPwdInput=(EditText) this.findViewById(R.id.newpwd);
		reNewPwdInput=(EditText) this.findViewById(R.id.renewpwd);
		
		okButton = (Button)this.findViewById(R.id.btok);
		
		
        reNewPwdInput.setOnEditorActionListener(new HideKeyboardListener());
		getCodeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		
		// Prefills the phone field only when the logged-in username passes StringUtil.isMobileNO.
		if(StringUtil.isMobileNO(HomecaApplication.instance.getCurrentUser().getUsername()))			
		{
			cellphoneInput.setText(HomecaApplication.instance.getCurrentUser().getUsername());
		}
		
		
        passwordService = HomecaApplication.instance.getAgentFactory().getPasswordService();

    }

    @Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btgetcode:
			if (TextUtils.isEmpty(cellphoneInput.getText().toString()))
			{
				ToastUtil.makeText(this,
						R.string.errEmptyCellPhone, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Exactly 11 characters are required, so a 10-character entry is rejected before any
			// request is made.
			if (cellphoneInput.getText().toString().length()!=11)
			{
				ToastUtil.makeText(this,
						R.string.errphonelength, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			passwordService.getResetCode(this, taskRunner, this, cellphoneInput.getText().toString());   
			break;
        case R.id.btok:
        	if (TextUtils.isEmpty(cellphoneInput.getText().toString()))
			{
				ToastUtil.makeText(this,
						R.string.errEmptyCellPhone, Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (TextUtils.isEmpty(resetCodeInput.getText().toString()))
			{
				ToastUtil.makeText(this,
						R.string.errEmptyResetCode, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			
			String newPwd=newPwdInput.getText().toString();
			String reNewPwd=reNewPwdInput.getText().toString();
			if (TextUtils.isEmpty(newPwd))
			{
				ToastUtil.makeText(this,
						R.string.errEmptyNewPwd, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The checks run in order, and the first failing one shows its toast and stops the
			// submit.
			if (!newPwd.equals(reNewPwd))
			{
				ToastUtil.makeText(this,
						R.string.errUnequalPwd, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			
			passwordService.changePassword(this, taskRunner, this, new ChangePassword(cellphoneInput.getText().toString(),resetCodeInput.getText().toString(),newPwd));

        	break;
		}
	}
	
    @Override
	public void onProgressUpdate(BaseTask task, Bundle bundle)
	{
		super.onProgressUpdate(task, bundle);

		if (task instanceof PollingTask)
		{

			// Trace: the first tick shows 60, each later tick shows one less, down to 1 on tick
			// 60. Tick 61 sees 0, cancels the task and restores the button.
			if (countdownSeconds > 0)
			{
				getCodeButton.setEnabled(false);
				getCodeButton.setText(String.format(
						getString(R.string.delayGetResetCodeFormat),
						countdownSeconds));
			}
			else
			{
				if (countdownTask != null)
				{
					countdownTask.cancel(true);
					countdownTask = null;
				}
				getCodeButton.setEnabled(true);
				getCodeButton.setText(R.string.findPwdGetCode);
			}

			// Lowered after display, so the label shows the value before this tick's decrement.
			countdownSeconds = countdownSeconds - 1;
		}
	}
    
    @Override
	public void onPreExecute(BaseTask task)
	{
		if (task instanceof ResetCodeTask)
		{
			showProgress(getString(R.string.getResetCodeTaskPer));
		}
		if (task instanceof ModifyPasswordTask)
		{
			showProgress(getString(R.string.changePasswordTaskPre));
		}
		else
		{
			super.onPreExecute(task);
		}
	}

    @Override
	public void onPostExecute(BaseTask _task, Bundle _bundle)
	{
        super.onPostExecute(_task, _bundle);
        Object o = _bundle.getSerializable("RESULT");
        TaskResult result = (TaskResult) o;
        switch (result)
        {
        case OK:
        	if (_task instanceof ResetCodeTask)
			{
		        ToastUtil.makeText(this,
						R.string.getResetCodeTaskSuccess, Toast.LENGTH_SHORT)
						.show();
				// 60 ticks at a 1000 ms interval keep the button locked for about one minute.
				countdownSeconds = 60;
				Map<String, Object> args = new HashMap<String, Object>();
				args.put("interval", 1000);
				countdownTask = (PollingTask) runTask(PollingTask.class,
						args);
				return;
			}
			
        	if (_task instanceof ModifyPasswordTask)
			{
				ToastUtil.makeText(this,
						R.string.changePasswordTaskSuccess, Toast.LENGTH_SHORT)
						.show();
				
				// 清除密码过期标记
				(new ActivityHelper(this)).saveKeyValue("pwdexpired", "0");
				// The screen closes only after a successful change; on other results the entered
				// values stay in place.
				this.finish();
			}
			
        	
        	break;
        default:
        	break;
        }
	}
}
