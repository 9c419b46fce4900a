/*
 * Runs the business registration screen: a real name, a unit name, a verification code, an
 * 11-digit phone number, a province from a spinner, and a photo taken with the camera and then
 * cropped. The photo goes from the camera (request 1) to a cache file, then to the system crop
 * (request 3). The cropped bitmap comes back as JPEG bytes in picture, and picInfo gets non-empty
 * text. The code button runs GetCodeTask; its OK result starts a one-second PollingTask, and
 * onProgressUpdate counts countdown down from 60 before the button is enabled again. Registration
 * sends the fields and the photo bytes through RegisterTask and shows a toast chosen by the
 * returned INFO code.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.seldeno.homeca.common.newtask.TaskResult;
import com.valratix.quickform.helper.RegexHelper;
import com.ixtevan.sjkd.lsb.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.BaseTask;
import unnamed.GetCodeTask;
import unnamed.PollingTask;
import unnamed.RegisterTask;
import unnamed.ToastUtil;

public class RegBussinessActivity extends BaseActivity implements
		OnClickListener {

	EditText truthName;
	EditText unitName;
	EditText regCode;
	EditText mobilePhone;
	Spinner provinceSpinner;
	TextView photoButton;
	EditText picInfo;
	TextView getCodeButton;
	View regButton;

	/**
	 * Polling task started after a code request; kept so onProgressUpdate can cancel it and clear
	 * it when the countdown runs out.
	 */
	PollingTask countdownTask;
	/**
	 * Seconds left before the code button is enabled again; onPostExecute sets it to 60 and each
	 * polling tick lowers it by one.
	 */
	private Integer countdown;

	private ToastUtil toast;
	
	/**
	 * JPEG bytes of the cropped photo, set in onActivityResult and sent under the "picarry" key on
	 * registration.
	 */
	private byte[] picture;
	ImageView photoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.regindustry);
		// FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		getSupportActionBar().setTitle(getString(R.string.regUser));

		truthName = (EditText) findViewById(R.id.truthname);
		unitName = (EditText) findViewById(R.id.unitname);
		this.regCode = (EditText) findViewById(R.id.code);
		mobilePhone = (EditText) findViewById(R.id.mobilephone);
		provinceSpinner = (Spinner) findViewById(R.id.provincename);
		photoView=(ImageView) findViewById(R.id.photo);
		picInfo=(EditText) findViewById(R.id.photopic);

		String[] mItems = getResources().getStringArray(R.array.provincename);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItems);
		photoButton=(TextView) findViewById(R.id.btphotopic);
		getCodeButton = (TextView) findViewById(R.id.btgetcode);

		provinceSpinner.setAdapter(adapter);

		provinceSpinner.setSelection(0, false);
		// Each province pick shows a long tip toast; the province actually sent is read from
		// getSelectedItem at registration time.
		provinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.getItemAtPosition(position);
				toast = ToastUtil.makeText(
						RegBussinessActivity.this,
						getResources().getString(R.string.businesstips),
						Toast.LENGTH_LONG);
				toast.show();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		regButton = findViewById(R.id.reg);
		
		photoButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		regButton.setOnClickListener(this);
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btphotopic:
			// The camera writes the full-size shot to the cache file given in EXTRA_OUTPUT, shared
			// through the app's file provider. Request code 1 is handled in onActivityResult, which
			// then passes the file on to cropping.
			Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE"); 
			File file = new File(getCacheDir(), "temp.jpg");
			// The authority is the package name plus ".fileprovider", and the file is
			// cache/temp.jpg; onActivityResult builds the same URI for request 1, so both must
			// stay in step.
			Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
			startActivityForResult(getImageByCamera,1);
			break;
		case R.id.btgetcode:
			// Both buttons need a valid phone number first; isPhoneValid shows its own toast when
			// it refuses.
			if (isPhoneValid()) {
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("mobilephone", this.mobilePhone.getText()
						.toString());
				parameters.put("type", "1");
				this.runTask(GetCodeTask.class, parameters);
			}
			break;
		case R.id.reg:
			if (isPhoneValid()) {
				// Checks run in the order code, real name, picture; the first empty one shows its
				// toast and returns, so one tap gives at most one message. The unit name is not
				// checked and may be sent empty.
				if (TextUtils.isEmpty(regCode.getText().toString())) {
					ToastUtil.makeText(RegBussinessActivity.this,
							R.string.errEmptyRegCode, Toast.LENGTH_SHORT)
							.show();
					return;
				}  
				if (TextUtils.isEmpty(truthName.getText().toString())) {
					ToastUtil.makeText(RegBussinessActivity.this,
							R.string.pleasetruthname, Toast.LENGTH_SHORT)
							.show();
					return;
				}  
				// picInfo is filled in only from the crop result, so this check is what requires a
				// photo before registering.
				if (TextUtils.isEmpty(picInfo.getText().toString())) {
					ToastUtil.makeText(RegBussinessActivity.this,
							R.string.pleaseupdatepic, Toast.LENGTH_SHORT)
							.show();
					return;
				}  
				String username = truthName.getText().toString();
				String unitname = unitName.getText().toString();
				String mobilephone = mobilePhone.getText().toString();
				String code = this.regCode.getText().toString();
				String province = provinceSpinner.getSelectedItem()
						.toString();
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("username", username);
				parameters.put("unitname", unitname);
				parameters.put("provicename",province);
				parameters.put("mobilephone", mobilephone);
				parameters.put("code", code);
				parameters.put("picarry", picture);
				this.runTask(RegisterTask.class, parameters);
			}
			break;
		}
	}

	/**
	 * The whole input must be exactly 11 digits: "13800000000" passes, while ten digits, a space
	 * or a plus sign fails, and a failure shows the cell phone error toast.
	 */
	private boolean isPhoneValid() {
		String strUserCelId = mobilePhone.getText().toString();// 11位手机号
		boolean flag = RegexHelper.matches(strUserCelId, "^\\d{11}$");
		if (!flag) {
			ToastUtil.makeText(RegBussinessActivity.this,
					R.string.errEmptyCellPhone, Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	@Override
	public void onProgressUpdate(BaseTask task, Bundle bundle) {
		super.onProgressUpdate(task, bundle);
		// On each polling tick, while countdown is above zero the button is disabled and shows the
		// remaining seconds. At zero the task is cancelled and cleared, and the button gets its
		// label back. The value is lowered after it is shown, so 60 appears first and the 61st
		// tick finds 0.
		if (task instanceof PollingTask) {
			if (this.countdown > 0) {
				getCodeButton.setEnabled(false);
				getCodeButton.setText(String.format(
						getString(R.string.delayGetResetCodeFormat), countdown));
			} else {
				if (this.countdownTask != null) {
					this.countdownTask.cancel(true);
					this.countdownTask = null;
				}
				getCodeButton.setEnabled(true);
				getCodeButton.setText(R.string.reggetcode);
			}
			countdown--;
		}
	}

	@Override
	public void onPreExecute(BaseTask task) {
		// The progress text depends on the task type; RegisterTask skips the base class handling,
		// while every other task, GetCodeTask included, also reaches super.onPreExecute.
		if (task instanceof GetCodeTask) {
			this.showProgress(getString(R.string.getRegCodeTaskPer));
		}

		if (task instanceof RegisterTask) {
			this.showProgress(getString(R.string.RegUserTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void onPostExecute(BaseTask task, Bundle result) {
		super.onPostExecute(task, result);
		// Only an OK result is acted on here; any other TaskResult falls to default and shows
		// nothing beyond what the base class does.
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		switch (taskResult) {
		case OK:
			if (task instanceof GetCodeTask) {
				String str = result.getString("INFO");
				// The INFO string picks which message resource is shown; any code not listed gets
				// the generic failure toast.
				if ("0".equals(str)) {
					ToastUtil.makeText(RegBussinessActivity.this,
							R.string.getResetCodeTaskSuccess,
							Toast.LENGTH_SHORT).show();
				}else if("19".equals(str)){
					ToastUtil.makeText(RegBussinessActivity.this,
							R.string.userhave,
							Toast.LENGTH_SHORT).show();
				}else if("24".equals(str)){
					ToastUtil.makeText(RegBussinessActivity.this,
							R.string.earncode,
							Toast.LENGTH_SHORT).show();
				}else if("23".equals(str)){
					ToastUtil.makeText(RegBussinessActivity.this,
							R.string.codeouttime,
							Toast.LENGTH_SHORT).show();
				}else if("22".equals(str)){
					ToastUtil.makeText(RegBussinessActivity.this,
							R.string.codeworry,
							Toast.LENGTH_SHORT).show();
				}else if("4".equals(str)){
					ToastUtil.makeText(RegBussinessActivity.this, getResources().getString(R.string.requesterror), Toast.LENGTH_LONG).show();
				}
				else {
					ToastUtil.makeText(RegBussinessActivity.this,
							R.string.getResetCodeTaskFail, Toast.LENGTH_SHORT)
							.show();
				}
				// The countdown starts after every OK GetCodeTask result, whatever INFO said; an
				// interval of 1000 ms gives one tick per second.
				countdown = 60;
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("interval", 1 * 1000);
				countdownTask = (PollingTask) this.runTask(PollingTask.class,
						parameters);
				break;
			}
			if (task instanceof RegisterTask) {
				String str = result.getString("INFO");
				if("0".equals(str)){
					ToastUtil.makeText(RegBussinessActivity.this, R.string.regbusinesssucc,
							Toast.LENGTH_SHORT).show();
				}else if("4".equals(str)){
					ToastUtil.makeText(RegBussinessActivity.this, R.string.requesterror, Toast.LENGTH_SHORT).show();
				}else {
					ToastUtil.makeText(RegBussinessActivity.this, R.string.regbusinessfail, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled camera, gallery or crop activity ends here, leaving picture and picInfo as
		// they were.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// Request 1 is handled before the null-intent check because a camera given EXTRA_OUTPUT
		// may return no intent; the image is read from the cache file instead.
		if (requestCode == 1) {//拍摄 
			File file = new File(getCacheDir() + "/temp.jpg");
			startPhotoZoom(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));//开始裁剪
		}
		if (intent == null) {
			return;
		}
		if (requestCode == 2) {//相册
			startPhotoZoom(intent.getData());//开始裁剪
		}
		if (requestCode == 3) {//裁剪处理
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// "data" holds the cropped bitmap because startPhotoZoom asks for return-data; it
				// is compressed to JPEG at quality 100.
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);// (0-100)压缩文件

				photoView.setVisibility(View.VISIBLE);
				photoView.setImageBitmap(photo);
				picture = baos.toByteArray();
				// picInfo receives the array's default string form, which serves only as a
				// non-empty marker for the registration check.
				picInfo.setText(String.valueOf(picture));
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	
    /** 
     * 裁剪图片方法实现（调用系统裁剪功能） 
     *  
     * @param uri 
     */  
    public void startPhotoZoom(Uri uri) {  
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        // The read grant lets the crop activity open the file provider URI, which it could not
        // read otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // crop=true是设置在开启的Intent中设置显示的VIEW可裁剪  
        intent.putExtra("crop", "true");  
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 4);  
        intent.putExtra("aspectY", 3);  
        // outputX outputY 是裁剪图片宽高  
        intent.putExtra("outputX", 400);  
        intent.putExtra("outputY", 300);  
        
        // return-data makes the crop activity put the bitmap in the "data" extra; request code 3
        // routes that result to the branch that stores picture.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);  
    }  
}
