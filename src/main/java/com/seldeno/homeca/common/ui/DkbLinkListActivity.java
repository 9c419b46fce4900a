/*
 * Lists cameras and links the tapped one to the device named by the serialNumber extra. The click
 * sends that camera's id to FaceServerApi off the main thread, and the reply is handled back on
 * the main thread. There, code 0 counts as success and closes the screen with RESULT_OK.
 */
package com.seldeno.homeca.common.ui;

import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import unnamed.FaceServerApi;
import unnamed.ToastUtil;

@EActivity(R.layout.simple_listview)
@OptionsMenu(R.menu.menu_deletelink)
public class DkbLinkListActivity extends BaseActivity
{
	User user;

	@Extra
	String serialNumber;

	@ViewById
	ListView listview;

	List<CameraInfo> cameraList = new ArrayList<CameraInfo>();

	BaseAdapter adapter;

	@ItemClick
	public void listviewItemClicked(int position) {
		// The server call takes a list, and one tap sends a list holding exactly one camera id.
		List<String> uidlist = new ArrayList<String>();
		uidlist.add(cameraList.get(position).getCamerain());
		associateTraps(uidlist);
	}

	@Background
	void associateTraps(List<String> uidlist) {
		onAssociateResult(FaceServerApi.settrapassociate(user.getUsername(), serialNumber, uidlist));
	}

	@UiThread
	void onAssociateResult(ServiceResult2<String> result) {
		// The reply can arrive after the user has left, so a finishing screen ignores it.
		if (isFinishing()) {
			return;
		}
		dismissProgress();
		if (result.getCode() == 0) {
			ToastUtil.makeText(this, R.string.op_succeed, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		} else {
			// Falls back to a generic failure text when the server sends no message.
			ToastUtil.makeText(this, !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : getString(R.string.op_failed), Toast.LENGTH_SHORT).show();
		}
	}

	
}
