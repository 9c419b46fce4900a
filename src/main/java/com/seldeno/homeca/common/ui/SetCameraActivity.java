/*
 * Shows the settings for one camera, which arrives as a serialized CameraInfo in the "CAMERAION"
 * extra. onCreate shows or hides rows according to the camera type and the services available, and
 * sends most clicks to one shared listener. That listener opens sub-screens carrying cameraInfo,
 * opens the modify dialog, or starts tasks through runTask. Task progress and results come back
 * through onPreExecute and onPostExecute, which update cameraInfo and the title and set a result
 * Intent for the caller. The nested dialog fragment checks its input and then either sets the
 * device password through mMediaFetchWrap or runs ModifyCameraInfoTask on this activity.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.module.SigninHelper;
import unnamed.BaseTask;
import com.seldeno.homeca.common.newtask.ModifyAlarmSettingTask;
import com.seldeno.homeca.common.newtask.ModifyCameraInfoTask;
import com.seldeno.homeca.common.newtask.QueryAlarmSettingTask;
import com.seldeno.homeca.common.newtask.QuitSubscribeTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.newtask.UnregDeviceTask;
import com.seldeno.homeca.common.services.IBindDevice;
import com.seldeno.homeca.common.services.IMessageService;
import com.seldeno.homeca.common.services.ServiceResult2;
import unnamed.HideKeyboardListener;
import com.seldeno.homeca.common.util.ui.MMAlert;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;
import com.seldeno.homeca.common.wlan.SetCameraPwdTask;
import com.seldeno.homeca.common.wlan.WifiConfigNavigateActivity;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;

public class SetCameraActivity extends BaseActivity {
	private View mConfirm;
	private CheckBox mShowSmoothVideoCheck;
	private CameraInfo cameraInfo;
	private RelativeLayout mchangeDeivce;
	private RelativeLayout malarmAllset;
	private String[] smoothArr;
	private TextView mShowSmoothVideoLabel;
	IMessageService messageService;
	User user;

	/**
	 * Created in onCreate and used by ModifyCameraInfoFragment when it sets the device password
	 * (dealType 2). It is released and set to null in release().
	 */
	private MediaFetchWrap mMediaFetchWrap;
	
    /**
     * Assigned only when cameraInfo.isDkb(). refreshDkbLink, which writes it, is only reached from
     * that same branch or from the result of the DKB list, whose row is clickable only for DKB
     * cameras.
     */
    TextView dkb_link_label;
    /**
     * Bound to the main looper so results from the background thread in refreshDkbLink are written
     * to views on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

	/**
	 * The alert lists smoothArr, so index 0 and index 1 are the two choices and any other index is
	 * ignored. For example, choosing 1 ticks the box, stores code rate "1" and shows smoothArr[1]
	 * as the label.
	 */
	MMAlert.OnAlertSelectId onAlertSelectId = new MMAlert.OnAlertSelectId() {
		@Override
		public void onClick(int whichButton) {
			switch (whichButton) {
			case 0:
			case 1:
				mShowSmoothVideoCheck.setChecked(1 == whichButton);
				cameraInfo.setCodeRate(mShowSmoothVideoCheck.isChecked() ? "1": "0");
				mShowSmoothVideoLabel.setText(smoothArr[mShowSmoothVideoCheck.isChecked() ? 1: 0]);
				break;
			}
		}
	};

	/**
	 * dealType selects the dialog's mode: 1 is the nickname, 2 the device password and 3 the share
	 * password, matching SET_NICK, SET_PW and SET_SHAREPW. Any dialog already shown under the same
	 * tag is removed in the same transaction, so only one is open at a time.
	 */
	private void showModifyCameraInfoDialog(int dealType) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(ModifyCameraInfoFragment.TAG);
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		// Create and show the dialog.
		SherlockDialogFragment newFragment = ModifyCameraInfoFragment.newInstance(dealType,cameraInfo);
		newFragment.show(ft, ModifyCameraInfoFragment.TAG);
	}
	
	/**
	 * One listener serves every clickable row, chosen by view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent;
			switch (view.getId()) {
			case R.id.alarmAllset:
				intent = new Intent(SetCameraActivity.this,
						AlarmTimeCheckActivity.class);
				// Sub-screens receive the camera under the same "CAMERAION" key that onCreate
				// reads.
				intent.putExtra("CAMERAION", cameraInfo);
				startActivity(intent);
				break;
			case R.id.changeDevice:
				// The changeDevice row is visible only when bindDevice.hasCrmBind. This case
				// returns RESULT_CHANGEDEVICE with the camera to the caller and closes the screen.
				intent = new Intent();
				intent.putExtra("CAMERAION", cameraInfo);
				setResult(RESULT_CHANGEDEVICE, intent);
				finish();
				break;
			case R.id.setnick:
				showModifyCameraInfoDialog(1);
				break;
			case R.id.showSmoothVideoCheckBox:
			case R.id.showSmoothVideoCheck:
				MMAlert.showAlert(SetCameraActivity.this,
					getString(R.string.showsmoothvideo), smoothArr, null,
					onAlertSelectId);
				break;
			case R.id.setwifi:
				intent = new Intent(SetCameraActivity.this,
						WifiConfigNavigateActivity.class);
				intent.putExtra("CAMERAION", cameraInfo);
				startActivity(intent);
				break;
			case R.id.setpw:
				showModifyCameraInfoDialog(2);
				break;
			case R.id.setsharepw:
				showModifyCameraInfoDialog(3);
				break;
			case R.id.shareacc:
				intent = new Intent(SetCameraActivity.this,
						ShareListActivity.class);
				intent.putExtra("CAMERAION", cameraInfo);
				startActivity(intent);
				break;
			case R.id.broadLink:
				intent = new Intent(SetCameraActivity.this,
						BroadlinkListActivity.class);
				intent.putExtra("CAMERAION", cameraInfo);
				startActivity(intent);
				break;
				
			case R.id.quitSubscription:
				//退订
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("cameraInfo", cameraInfo);
				runTask(QuitSubscribeTask.class, params);
				break;
			case R.id.unregdevice:
                UnBindFragment_.show(SetCameraActivity.this, cameraInfo.getCamerain());
				break;
			case R.id.signin_push:
				SigninPushListActivity_.intent(SetCameraActivity.this).camerain(cameraInfo.getCamerain()).start();
				break;
			case R.id.signin_email:
				SigninEmailListActivity_.intent(SetCameraActivity.this).camerain(cameraInfo.getCamerain()).start();
				break;
			case R.id.dkb_link:
				// Started for a result with RESULT_DKB_LINK, so onActivityResult can tell when
				// this list returns.
				DkbLinkListActivity_.intent(SetCameraActivity.this).devSn(cameraInfo.getCamerain()).startForResult(RESULT_DKB_LINK);
				break;
			}
		}
	};
	
	/**
	 * Only a RESULT_OK return from the DKB link list fetches the link label again; any other
	 * result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==RESULT_DKB_LINK && resultCode==RESULT_OK) {
		    //从可关联设备返回了
		    refreshDkbLink();

		}
	}
	
	/**
	 * Runs on BackgroundExecutor because it makes a service call through
	 * SigninHelper.getassociatebytrap. Only the first linked entry is used.
	 */
	void refreshDkbLink() {
	    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try{
                    ServiceResult2<List<String>> sr2 = SigninHelper.getassociatebytrap(user
                            .getUsername(), cameraInfo.getCamerain());
                    // A non-zero code, null data or an empty list clears the label to "". For
                    // example, data ["ab12"] matching a personal camera whose camerain is "AB12"
                    // and whose camerasn is "Hall" shows "Hall". With no match, the raw "ab12" is
                    // shown.
                    if(sr2.getCode()==0 && sr2.getData()!=null && sr2.getData().size()>0) {
                        String camera = sr2.getData().get(0);
                        List<CameraInfo> cameraInfos = HomecaApplication_.getInstance().getCameraInfoList(CameraInfo.CameraType.PERSONAL);
                        // The loop variable hides the cameraInfo field; inside the loop it names
                        // each entry of the personal camera list.
                        for(CameraInfo cameraInfo:cameraInfos) {
                            if(camera.equalsIgnoreCase(cameraInfo.getCamerain())) {
                                camera = cameraInfo.getCamerasn();
                                break;
                            }
                        }
                        afterRefreshDkbLink(camera);
                    }else {
                        afterRefreshDkbLink("");
                    }
                    
                }catch(Throwable e) {
                    // Any failure is passed to the thread's default uncaught-exception handler
                    // rather than swallowed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
                
            }
	        
	    });
	}
	
	/**
	 * Only this posted Runnable touches dkb_link_label, so the view is always changed on the main
	 * thread.
	 */
	void afterRefreshDkbLink(final String linker) {
	    handler_.post(new Runnable() {

            @Override
            public void run() {
                dkb_link_label.setText(linker);
                
            }
	        
	    });

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// cameraInfo must be read from the Intent before refreshTitle and the view setup, because
		// both dereference it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setcamera);
		user = HomecaApplication.instance.getCurrentUser();
		cameraInfo = (CameraInfo) getIntent().getSerializableExtra("CAMERAION");
		refreshTitle();
		mShowSmoothVideoCheck = (CheckBox)findViewById(R.id.showSmoothVideoCheck);
		// Code rate "1" means the box is ticked. Any other value leaves it unticked.
		mShowSmoothVideoCheck.setChecked("1".equals(cameraInfo.getCodeRate(this)));
		mShowSmoothVideoCheck.setOnClickListener(listener);
		mchangeDeivce = (RelativeLayout) findViewById(R.id.changeDevice);
		malarmAllset = (RelativeLayout) findViewById(R.id.alarmAllset);
		// bindDevice and messageService are fetched here, before the visibility checks below that
		// depend on them.
		bindDevice = HomecaApplication.instance.getAgentFactory().getBindDevice();
		messageService = HomecaApplication.instance.getAgentFactory().getMessageService();
		if (bindDevice.hasCrmBind(this)) {
			mchangeDeivce.setVisibility(View.VISIBLE);
		} else {
			mchangeDeivce.setVisibility(View.GONE);
		}
		findViewById(R.id.alarmCheckBox).setOnClickListener(listener);
		findViewById(R.id.showSmoothVideoCheckBox).setOnClickListener(listener);
		findViewById(R.id.setnick).setOnClickListener(listener);
		findViewById(R.id.setsharepw).setOnClickListener(listener);
		findViewById(R.id.shareacc).setOnClickListener(listener);
		findViewById(R.id.setwifi).setOnClickListener(listener);
		findViewById(R.id.setpw).setOnClickListener(listener);
		findViewById(R.id.changeDevice).setOnClickListener(listener);
		findViewById(R.id.alarmAllset).setOnClickListener(listener);
		findViewById(R.id.broadLink).setOnClickListener(listener);
		smoothArr = getResources().getStringArray(R.array.showsmooth);

		mShowSmoothVideoLabel = (TextView) findViewById(R.id.showSmoothVideoLabel);
		// The code rate string is parsed as an index into smoothArr, so "0" selects smoothArr[0]
		// and "1" selects smoothArr[1].
		mShowSmoothVideoLabel.setText(smoothArr[Integer.parseInt(cameraInfo
				.getCodeRate(this))]);

		mMediaFetchWrap = new MediaFetchWrap(this, cameraInfo, this, null);
		
		
		//添加退订功能
		if(messageService.hasService() && user.getUserType().equals("1")){
			View quitView = (View)findViewById(R.id.quitSubscription);
			quitView.setVisibility(View.VISIBLE);
			quitView.setOnClickListener(listener);
			
		}

		// Only QDB cameras show the email and push sign-in rows, which open lists keyed by the
		// camera's camerain.
		if(cameraInfo.isQdb()) {
		    View v = findViewById(R.id.signin_email);
		    v.setVisibility(View.VISIBLE);
		    v.setOnClickListener(listener);
		    v = findViewById(R.id.signin_push);
                    v.setVisibility(View.VISIBLE);
                    v.setOnClickListener(listener);
		}
		// Only DKB cameras show the link row. The label is bound before refreshDkbLink so the
		// later post has a view to write to.
		if(cameraInfo.isDkb()) {
		    View v = findViewById(R.id.dkb_link);
                    v.setVisibility(View.VISIBLE);
                    v.setOnClickListener(listener);
                    dkb_link_label = (TextView) findViewById(R.id.dkb_link_label);
		    refreshDkbLink();
		}
		

	}


	/**
	 * Dialog for changing the nickname, the device password or the share password. The same layout
	 * is used for all three, and only the texts and the input masking differ by dealType.
	 */
	public static class ModifyCameraInfoFragment extends SherlockDialogFragment {
		public static final String TAG = "ModifyCameraInfoFragment";
		private CameraInfo cameraInfo;
		private TextView mShareAcc;
		private TextView mShareAccT;
		private TextView title;
		private TextView mPassword;
		private int dealType;
		/**
		 * The values are set as fields and also stored in the arguments Bundle. onCreate reads
		 * them back from the Bundle, so they survive when the fragment is recreated and its fields
		 * start empty.
		 */
		public static ModifyCameraInfoFragment newInstance(int dealType,
				CameraInfo cameraInfo) {
			ModifyCameraInfoFragment newFragment = new ModifyCameraInfoFragment();
			newFragment.setCameraInfo(cameraInfo);
			newFragment.setDealType(dealType);
			Bundle args = new Bundle();
			args.putInt("dealType", dealType);
			args.putSerializable("cameraInfo", cameraInfo);
			newFragment.setArguments(args);
			return newFragment;
		}

		public void setDealType(int dealType) {
			this.dealType = dealType;
		}

		/**
		 * When a check fails, a toast is shown and the dialog stays open. dismiss runs only after
		 * the input passes. A nickname must be non-empty, at most 14 characters, and free of both
		 * the ASCII colon and the full-width colon, so "Living:Room" is rejected. Passwords may
		 * have at most 20 characters.
		 */
		private void dealTask() {
			String param = mShareAcc.getText().toString();
			if (dealType == 1) {
				if(TextUtils.isEmpty(param)){
					Toast.makeText(getActivity(), getResources().getString(R.string.adddeviceerror1), Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(param.length()>14){
					Toast.makeText(getActivity(), getResources().getString(R.string.adddeviceerror3), Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(param.contains(":")||param.contains("：")){
					Toast.makeText(getActivity(), getResources().getString(R.string.adddeviceerror4), Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (dealType == 2) {
				if (param!=null&&param.length() > 20) {
					Toast.makeText(getActivity(), getResources().getString(R.string.watchpwdlength), Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (dealType == 3) {
				if (param!=null&&param.length() > 20) {
					Toast.makeText(getActivity(), getResources().getString(R.string.sharepwdlength), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Requires the host to be SetCameraActivity, because it reaches the host's
			// mMediaFetchWrap and runTask.
			SetCameraActivity baseActivity = (SetCameraActivity) getActivity();					
			if (dealType == 2) {
				baseActivity.mMediaFetchWrap.setCameraPwd(param);
			}else{			
				// Types 1 and 3 also send the text of the separate password field. A mismatch
				// there comes back as result 201 in onPostExecute.
				String pwd = mPassword.getText().toString();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("cameraInfo", cameraInfo);
				params.put("dealType", dealType);
				params.put("shareAcc", param);
				params.put("pwd", pwd);
				baseActivity.runTask(ModifyCameraInfoTask.class, params);
			}
			dismiss();
		}
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btcancel:
					dismiss();
					break;
				case R.id.btok:
					dealTask();
					break;
				}
			}
		};

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle args = getArguments();
			if (args != null) {
				dealType = args.getInt("dealType");
				cameraInfo = (CameraInfo) args.getSerializable("cameraInfo");
			}
			// STYLE_NO_FRAME draws the dialog without the standard frame, keeping the current
			// theme.
			setStyle(STYLE_NO_FRAME, getTheme());
		}
		 
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater
					.inflate(R.layout.addcamerashare, container, false);
			title = (TextView) v.findViewById(R.id.title);
			mShareAcc = (TextView) v.findViewById(R.id.sharedacc);
			mShareAccT = (TextView) v.findViewById(R.id.sharedacct);
			mPassword = (TextView) v.findViewById(R.id.accpwd);
			// Types 2 and 3 mask the main field as a password, and type 1 leaves it as plain text.
			switch (dealType) {
			case 1:
				title.setText(getString(R.string.setnick));
				mShareAccT.setText(getString(R.string.devicenick));
				break;
			case 2:
				title.setText(getString(R.string.setdevicepw));
				mShareAccT.setText(getString(R.string.devicepw));
				mShareAcc.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;
			case 3:
				title.setText(getString(R.string.setsharepw));
				mShareAccT.setText(getString(R.string.sharedpassword));
				mShareAcc.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;
			}
			v.findViewById(R.id.btcancel).setOnClickListener(listener);
			v.findViewById(R.id.btok).setOnClickListener(listener);
			// Pressing the editor action on the password field hides the keyboard.
			mPassword.setOnEditorActionListener(new HideKeyboardListener());
			return v;
		}

		public void setCameraInfo(CameraInfo cameraInfo) {
			this.cameraInfo = cameraInfo;
		}

	}

	/**
	 * Four task types get their own progress message. Every other task falls back to the base
	 * activity's default.
	 */
	@Override
	public void onPreExecute(BaseTask task) {
		if (task instanceof QueryAlarmSettingTask) {
			getFeedBack().start(getString(R.string.queryAlarmSettingTaskPre));
		}else if (task instanceof ModifyAlarmSettingTask) {
			getFeedBack().start(getString(R.string.modifyAlarmSettingTaskPre));
		}else if (task instanceof ModifyCameraInfoTask) {
			getFeedBack().start(getString(R.string.modifyCameraInfoTaskPre));	
		}else if (task instanceof SetCameraPwdTask) {
			getFeedBack().start(getString(R.string.setDevicePwTaskPre));			
		} else {
			super.onPreExecute(task);
		}

	}

	@Override
	public void onPostExecute(BaseTask task, Bundle result) {
		// Only an OK result is acted on. Other TaskResult values change nothing here beyond what
		// super does.
		super.onPostExecute(task, result);
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		switch (taskResult) {
		case OK:
			if (task instanceof SetCameraPwdTask) {
				Toast.makeText(this, R.string.SetCameraPwdOK, Toast.LENGTH_SHORT).show();
			}else if (task instanceof UnregDeviceTask) {
				Toast.makeText(this, R.string.op_succeed,Toast.LENGTH_SHORT).show();
				// After a successful unregistration, the screen closes with RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}else if (task instanceof ModifyCameraInfoTask) {
				/*
				 * 1 成功
				 * 201 帐号密码校验错误
				 */
				int modifyResult = result.getInt("INFO");
				switch (modifyResult) {
				case 1:
					Toast.makeText(this, getResources().getString(R.string.modifysucc), Toast.LENGTH_SHORT).show();
					ModifyCameraInfoTask cTask = (ModifyCameraInfoTask) task;
					// A new nickname becomes the camerasn, and refreshTitle shows it. A new share
					// password is stored as the access code. Type 2 never reaches this task,
					// because the dialog sends it to mMediaFetchWrap.
					switch (cTask.getDealType()) {
					case 1:
						cameraInfo.setCamerasn(cTask.getShareAcc());
						refreshTitle();
						break;
					case 3:
						//更新分享密码
						cameraInfo.setAccess_code(cTask.getShareAcc());
						break;
					}
					//回传给上一个页面
					Intent intent = new Intent();
					intent.putExtra("CAMERAION", cameraInfo);
					// The result is set without finishing, so the caller gets the updated camera
					// whenever this screen closes.
					setResult(RESULT_OK,intent);
					break;
				case 201:
					Toast.makeText(this, getResources().getString(R.string.accountpwdinputerror), Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(this, getResources().getString(R.string.modifyfail), Toast.LENGTH_SHORT).show();
					break;
				}
			}
			break;
		}
	}

	@Override
	protected void release() {
		// The null check and reset keep a second release call from using the wrapper again.
		if(mMediaFetchWrap != null){
			mMediaFetchWrap.release();
			mMediaFetchWrap = null;
		}
		super.release();
	}
	
	@Override
	protected void onPause() {
		// The code-rate choice made in the alert is held only in cameraInfo, so saveSet runs each
		// time the screen pauses.
		cameraInfo.saveSet(this);
		super.onPause();
	}
	
	/**
	 * Assigned in onCreate and used only to decide whether the changeDevice row is visible.
	 */
	private IBindDevice bindDevice;

	/**
	 * The action bar title shows camerasn, the same field that a successful nickname change sets.
	 */
	public void refreshTitle() {
		getSupportActionBar().setTitle(cameraInfo.getCamerasn());
	}

	/**
	 * RESULT_CHANGEDEVICE is a result code for the caller, while RESULT_DKB_LINK is a request code
	 * for the DKB list. The SET_ values match the dealType literals 1 to 3.
	 */
	public static final int RESULT_CHANGEDEVICE = 1;
	public static final int SET_NICK=1;//设置昵称
	public static final int SET_PW=2;//设置设备密码
	public static final int SET_SHAREPW=3;//设置分享密码  
	public static final int RESULT_DKB_LINK=2; //dkb可关联设备返回
}
