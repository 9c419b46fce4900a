/*
 * Lists the personal cameras tied to the product in the crmData extra and deletes one after
 * confirmation. Tapping a row records its position and opens a dialog with request code 2. A
 * positive answer with that code builds a DelCameraParam from the current user, the product id and
 * the row's camera id, then runs DelCameraTask. Progress shows while the task runs, and an OK
 * result brings a toast and closes the screen.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.DelCameraParam;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.CrmData;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseTask;
import com.seldeno.homeca.common.newtask.DelCameraTask;
import unnamed.ToastUtil;

public class DelCameraActivity extends BaseActivity{

	ListView listView;
	List<Map<String, String>>  rows;
	CrmData  crmData;
	int  selectedPosition;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring the position keeps a confirmation that outlives recreation tied to the same
		// row.
		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState.getInt("selectedPosition");
		}
		setContentView(R.layout.delcamera);
		getSupportActionBar().setTitle(getString(R.string.delCamTitle));
		crmData = (CrmData)getIntent().getSerializableExtra("crmData");
		listView = (ListView)findViewById(R.id.listview);
		rows = new ArrayList<Map<String,String>>();
		List<CameraInfo> cameraInfos = HomecaApplication.instance.getCameraInfoList(CameraInfo.CameraType.PERSONAL);
		// Only cameras whose owner field matches the product id, ignoring case, become rows. title
		// holds the serial and subTitle holds the camera id used for deletion. With no cameras the
		// list is empty.
		if ((cameraInfos!=null) && (cameraInfos.size()>0)){
			for (CameraInfo  cameraInfo:cameraInfos){
				if ((cameraInfo.getCamerabelongto()!=null) && 
				 cameraInfo.getCamerabelongto().equalsIgnoreCase(crmData.getCrmProductID())){
					Map<String, String> devInfo = new HashMap<String, String>();
					devInfo.put("subTitle", cameraInfo.getCamerain());
					devInfo.put("title", cameraInfo.getCamerasn());
					rows.add(devInfo);
				}
			}
		}
		
			SimpleAdapter adapter = new SimpleAdapter(this, rows, R.layout.opencloud_item, new String[]{"title", "subTitle"},
					new int[] {androidx.media.R.id.title, R.id.subTitle}) {
			};
	
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectedPosition = position;
					SimpleDialogFragment.createBuilder(DelCameraActivity.this, getSupportFragmentManager())
					.setTitle(R.string.app_tip)
					.setMessage(R.string.confirm_del_bl)
					.setPositiveButtonText(R.string.done_action)
					.setNegativeButtonText(R.string.cancel_action)
					.setRequestCode(2)
					.show();
				}});
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectedPosition", selectedPosition);
	}
	public void onPositiveButtonClicked(int requestCode) {
		super.onPositiveButtonClicked(requestCode);
		if (requestCode == 2) {
			DelCameraParam delparam = new DelCameraParam();
			delparam.setUsercelid(HomecaApplication.instance.getCurrentUser().getUsername());
			delparam.setCamerabelongto(crmData.getCrmProductID());
			// Deletes using the subTitle of the row at selectedPosition, so the rows must be
			// unchanged since the tap.
			delparam.setUid(rows.get(selectedPosition).get("subTitle"));
			Map<String, Object> params = new HashMap<String, Object>(); 
			params.put("delParam", delparam);
			runTask(DelCameraTask.class, params);
		}
	}
	
	public void onPreExecute(BaseTask task) {
		if (task instanceof DelCameraTask) {
			showProgress(getString(R.string.delCamPre));
		}else {
			super.onPreExecute(task);
		}
	}
	
	public void onPostExecute(BaseTask task, Bundle result) {
		super.onPostExecute(task, result);
		TaskResult r = (TaskResult) result.getSerializable("RESULT");
		// Only an OK result from DelCameraTask is acted on. Other results get only the parent's
		// handling.
		switch (r) {
			case OK:
				if (task instanceof DelCameraTask) {
					ToastUtil.makeText(this, R.string.delCamOK, Toast.LENGTH_LONG).show();
					finish();
				}
				break;
		}
	}
}
